// Stand-in for the GDT SDK's self-render event listener.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADError(AdError error);

    void onADExposed();

    void onADStatusChanged();

    void onADClicked();
}
