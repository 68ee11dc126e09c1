// Stand-in for the ad SDK class com.kwad.sdk.api.KsAdVideoPlayConfig.
package com.kwad.sdk.api;

/** Opaque: feed ads show the same with or without it. */
public class KsAdVideoPlayConfig {

    public static class Builder {

        public Builder videoSoundEnable(boolean videoSoundEnable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean dataFlowAutoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
