/*
 * Loads one AdMob native ad per instance for a fixed page key, keeps it, and hands it to a
 * listener. load checks three things in order: a request already in flight, an ad already held,
 * and whether the AdsUtil flag for the page key allows loading. Only then does it start an
 * AdLoader. The load callbacks clear the loading flag and report to the stored listener, and
 * impressions and clicks are logged with the page key as a suffix. destroy releases the ad and
 * drops the listener, so a later load starts a new request.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class SmallNativeAdmobLoader {
    private static final String TAG = "SmallAdmobNativeTag";

    /**
     * Set only when a load succeeds. While it is non-null, load returns it at once instead of
     * requesting again.
     */
    public NativeAd admobNative;
    /**
     * Guards against parallel requests. It is set just before the request and cleared in both the
     * success and failure callbacks.
     */
    private boolean loading = false;
    private final String pageName;
    /**
     * The callbacks read this field, not the load parameter, so the listener that destroy sets to
     * null gets no late result.
     */
    private NativeAdLoadedListenener listenener;

    public SmallNativeAdmobLoader(String pageName) {
        this.pageName = pageName;
    }

    // Whether the small native ad is enabled for the given page key
    private boolean canLoadHere(String pageName) {
        // A switch on a null String throws NullPointerException. Any key not listed falls through
        // to false, so load reports failure for it.
        switch (pageName) {
            case "PgHm":
                return AdsUtil.nativeBannerHome;
            case "PgFnl":
                return AdsUtil.nativeBannerFinal;
            case "PgCrRt":
                return AdsUtil.nativeBannerCreateRing;
            case "PgSuc":
                return AdsUtil.nativeBannerSuccess;
            case "PgMu":
                return AdsUtil.nativeBannerMusic;
        }
        return false;
    }

    public void load(Activity activity, NativeAdLoadedListenener loadedListenener) {
        Log.w(TAG, "load called " + pageName + "==========");
        // A second caller during a request returns here and its listener is never called.
        if (loading) {
            Log.w(TAG, "loadinng already");
            return;
        }
        // The held ad is returned before the page flag is checked, so it is still delivered even
        // if that flag is now false.
        if (admobNative != null) {
            loadedListenener.onLoaded(admobNative);
            Log.w(TAG, "already loded returend native ad");
            return;
        }
        if (!canLoadHere(pageName)) {
            Log.w(TAG, "cant load here");
            loadedListenener.onFailed("can't load here " + pageName);
            return;
        }
        loading = true;
        this.listenener = loadedListenener;
        Log.w(TAG, "started loadign");
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        AdLoader adLoader =
                new AdLoader.Builder(activity, AdUnints.ADMOB_NATIVE_IMAGE_ONLY)
                        .forNativeAd(nativeAd -> {
                            loading = false;
                            Log.w(TAG, "loaded " + pageName);
                            // The ad is stored before the listener runs, so getAdmobNative already
                            // returns it inside onLoaded.
                            admobNative = nativeAd;
                            if (listenener != null) {
                                listenener.onLoaded(nativeAd);
                            }
                        })
                        .withNativeAdOptions(options)
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                if (activity != null) {
                                    // The event name is the prefix plus the page key, for example
                                    // "ntvImpPgHm" for the home key.
                                    AppSetting.logEvent(activity.getApplicationContext(), "ntvImp" + pageName);

                                }
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if (activity != null) {
                                    AppSetting.logEvent(activity.getApplicationContext(), "ntvClk" + pageName);

                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // Clearing the flag lets a later load call try again.
                                loading = false;
                                Log.w(TAG, "failed " + loadAdError.getMessage());
                                if (listenener != null) {
                                    listenener.onFailed(loadAdError.getMessage());
                                }
                            }
                        }).build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    public void destroy() {
        if (admobNative != null) {
            admobNative.destroy();
        }
        // Set to null after destroy so that the next load requests a new ad rather than returning
        // the destroyed one.
        admobNative = null;
        listenener = null;
    }

    public NativeAd getAdmobNative() {
        return admobNative;
    }
}
