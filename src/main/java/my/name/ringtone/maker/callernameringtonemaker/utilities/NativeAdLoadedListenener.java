/*
 * Callback pair through which a native ad loader reports a load or a failure message.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import com.google.android.gms.ads.nativead.NativeAd;

public interface NativeAdLoadedListenener {
    public void onLoaded(NativeAd admobNative);
    public void onFailed(String msg);
}
