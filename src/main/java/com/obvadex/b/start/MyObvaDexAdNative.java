package com.obvadex.b.start;

import android.support.annotation.Keep;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;

/**
 * Handle of one preloaded reward or full-screen video, used as a map key by identity.
 * The app that creates it must set obvaDexAD before passing it to the preload call; the
 * preloaders read it without a null check.
 */
@Keep
public class MyObvaDexAdNative extends ObvaDexAdNative {

    public ObvaDexAD obvaDexAD;
    // Set by the preloader once the load succeeded
    public boolean isPreLoadSuccess;

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
