// Stand-in for the GDT SDK's template ad size: accepted and not used.
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
