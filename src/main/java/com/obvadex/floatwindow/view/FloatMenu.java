/*
 * Shows a floating panel that fills its text view with the log file contents and switches back to
 * the floating ball when touched. The layout and its child views are found by resource name at
 * runtime. The show and hide calls go through the view manager held by the float window manager
 * singleton. Callers attach the close icon's handler through setMCloseViewClick.
 */
package com.obvadex.floatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.floatwindow.manager.FloatWindowManager;
import com.obvadex.floatwindow.manager.ViewManager;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.mediation.util.ResourceHelper;
import com.obvadex.sdkutils.ObvaDexLogUtil;

public class FloatMenu extends LinearLayout {

    public TextView textView;
    public final ImageView mCloseView;
    public Context mContext;

    public FloatMenu(Context context) {
        super(context);

        mContext = context;

        // The layout is inflated with a null root, so it is not attached until addView below puts
        // it inside this LinearLayout.
        View view = inflate(mContext, ResourceHelper.getLayoutId("dn_float_menu", mContext), null);
        textView = view.findViewById(ResourceHelper.getViewId("dnLogTv", mContext));
        mCloseView = view.findViewById(ResourceHelper.getViewId("dnCloseLogIv", mContext));
        // Touching the panel shows the ball and hides this menu. Returning false leaves the touch
        // unconsumed, so the view's own touch handling still runs.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewManager viewManager = FloatWindowManager.getInstance().getmViewManager();
                viewManager.showFloatBall();
                viewManager.hideFloatMenu();
                return false;
            }
        });
        addView(view);
    }

    /**
     * Only the inflated child is removed; this layout stays wherever the view manager placed it.
     */
    public void close() {
        removeAllViews();
    }

    /**
     * Returns the text it displayed: the log contents, or a fixed notice when the log is empty. It
     * returns an empty string when textView is null or readLog throws before assigning.
     */
    public String initData() {
        String data = "";
        if (textView != null) {
            try {
                data = LogFileUtils.readLog();
                if (!TextUtils.isEmpty(data)) {
                    textView.setText(data);
                } else {
                    data = "已经清空数据！";
                    textView.setText(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ObvaDexLogUtil.d("textView is null");
        }
        return data;
    }

    /**
     * Does nothing if the layout has no close icon with that id.
     */
    public void setMCloseViewClick(OnClickListener listener) {
        if (mCloseView != null)
            mCloseView.setOnClickListener(listener);
    }
}
