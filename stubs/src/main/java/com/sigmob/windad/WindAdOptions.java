// Stand-in for the ad SDK class com.sigmob.windad.WindAdOptions.
package com.sigmob.windad;

public class WindAdOptions {

    public WindAdOptions(String appId, String appKey) {
    }
}
