/*
 * Stand-in for the Google Mobile Ads SDK class of the same name (not available here): the request
 * AndroidLauncher builds with its network extras; no ad network reads it here.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
