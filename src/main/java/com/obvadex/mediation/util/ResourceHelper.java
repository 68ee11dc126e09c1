package com.obvadex.mediation.util;

import android.content.Context;

/**
 * 资源id获取工具
 */
public class ResourceHelper {

    /**
     * Type names passed to getIdentifier. Each must match the resource type name exactly.
     */
    public static final String colorType = "color";
    public static final String drawableType = "drawable";
    public static final String stringType = "string";
    public static final String layoutType = "layout";
    public static final String idType = "id";
    public static final String styleType = "style";



    /**通过colorName获取颜色id
     * @param colorName 色值名
     * @param context 上下文
     * @return 返回该色值的资源id
     */
    public static int getColorId(String colorName, Context context) {
        // getIdentifier returns 0 when the app package has no resource of that name and type, so
        // callers must check for 0. The lookup is by name at runtime.
        return context.getResources().getIdentifier(colorName, colorType, context.getPackageName());
    }
    /**通过drawableName获取图片id
     * @param drawableName 图片名
     * @param context 上下文
     * @return 返回该图片的资源id
     */
    public static int getDrawableId(String drawableName, Context context) {
        return context.getResources().getIdentifier(drawableName, drawableType, context.getPackageName());
    }
    /**通过layoutName获取布局id
     * @param layoutName 布局名
     * @param context 上下文
     * @return 返回布局id
     */
    public static int getLayoutId(String layoutName, Context context) {
        return context.getResources().getIdentifier(layoutName, layoutType, context.getPackageName());
    }
    /**通过viewName获取id
     * @param viewName 控件名
     * @param context 上下文
     * @return 返回控件id
     */
    public static int getViewId(String viewName, Context context) {
        return context.getResources().getIdentifier(viewName, idType, context.getPackageName());
    }
    /**通过Name获取id
     * @param stringName 要获取id的名字
     * @param context 上下文
     * @return 返回刚才字符串的id
     */
    public static int getStringId(String stringName, Context context) {
        return context.getResources().getIdentifier(stringName, stringType, context.getPackageName());
    }

    /**
     * Looks up a style resource by its name.
     */
    public static int getStyleId(String styleName, Context context) {
        return context.getResources().getIdentifier(styleName, styleType, context.getPackageName());
    }

    /**通过Name获取字符串
     * @param stringName 要获取的字符串名字
     * @param context 上下文
     * @return 返回该字符串的内容
     */
    public static String getString(String stringName, Context context) {
        // An unknown name yields id 0, and Resources.getString then throws NotFoundException.
        return context.getResources().getString(getStringId(stringName, context));
    }


}
