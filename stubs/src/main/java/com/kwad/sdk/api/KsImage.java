// Stand-in for the ad SDK interface com.kwad.sdk.api.KsImage.
package com.kwad.sdk.api;

public interface KsImage {

    String getImageUrl();
}
