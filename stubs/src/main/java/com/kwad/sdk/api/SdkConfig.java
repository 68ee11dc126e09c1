// Stand-in for the ad SDK class com.kwad.sdk.api.SdkConfig.
package com.kwad.sdk.api;

/** Opaque: the stand-in's init reads nothing from it. */
public class SdkConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
