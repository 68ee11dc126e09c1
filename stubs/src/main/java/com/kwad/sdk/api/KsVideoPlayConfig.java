// Stand-in for the ad SDK class com.kwad.sdk.api.KsVideoPlayConfig.
package com.kwad.sdk.api;

/** Opaque: shows play the same with or without it. */
public class KsVideoPlayConfig {

    public static class Builder {

        public Builder showLandscape(boolean showLandscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
