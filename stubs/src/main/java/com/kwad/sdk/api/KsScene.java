// Stand-in for the ad SDK class com.kwad.sdk.api.KsScene.
package com.kwad.sdk.api;

public class KsScene {

    /** 0 counts as no slot id. */
    final long posId;
    /** Number of ads asked for, 1 unless set. */
    final int adNum;

    KsScene(Builder builder) {
        this.posId = builder.posId;
        this.adNum = builder.adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
