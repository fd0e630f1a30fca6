// Stand-in for the AdMob SDK's MediaContent: the image or video of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
}
