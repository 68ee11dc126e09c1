// Stand-in for the ad SDK interface com.kwad.sdk.api.KsSplashScreenAd.
package com.kwad.sdk.api;

/** The project calls no member of a loaded splash ad. */
public interface KsSplashScreenAd {
}
