// Stand-in for the AdMob SDK's LoadAdError: no ad network exists here, so every request gets no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError() {
        super("No ad: no ad network is available here");
    }
}
