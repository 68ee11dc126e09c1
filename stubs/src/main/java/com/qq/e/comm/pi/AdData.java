// Stand-in for the GDT SDK's ad data, returned by NativeExpressADView.getBoundData().
package com.qq.e.comm.pi;

public interface AdData {
    /** 2 = video. */
    int getAdPatternType();
}
