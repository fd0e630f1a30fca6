/*
 * Loads one native ad with AdLoader, shows a sized placeholder in the container while it loads,
 * then inflates a large or small NativeAdView layout and fills it. loadAd is gated by state: a
 * failure is remembered and reported straight back on later calls, a load in progress makes
 * further calls return silently, and a loaded ad is reused by binding it into the given container.
 * The loaded ad is held here until destroy releases it. Clicks and impressions are counted in
 * AdsUtil and logged with a size prefix and pageName.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import my.name.ringtone.maker.callernameringtonemaker.R;

public class CustomNativeLoaderLarge {


    private static final String TAG = "customNativeLoaderLarge";
    /**
     * Public and also returned by getAdmobNative; a non-null value means a loaded ad that can be
     * bound again.
     */
    public NativeAd admobNative;
    private final boolean large;
    /**
     * "L" or "S", the first part of event names, so large and small natives log separately.
     */
    private final String prefix;
    private final String pageName;
    /**
     * Set while a request is in flight and cleared by the loaded and failed callbacks.
     */
    private boolean loading = false;
    /**
     * Never cleared in this class, so a loader makes no new request after one failure.
     */
    private boolean nativeFailed = false;

    public CustomNativeLoaderLarge(String pageName, boolean large) {
        this.pageName = pageName;
        this.large = large;
        prefix = large ? "L" : "S";
    }

    private NativeAdLoadedListenener listenener;

    /**
     * Checks run in a fixed order: failure, in-flight load, cached ad, then container. A null
     * container stops a new load before any state changes.
     */
    public void loadAd(Activity activity, LinearLayout container, NativeAdLoadedListenener listenener) {
        Log.w(TAG, "load");
        Log.w(TAG, "load called " + pageName + "==========");
        this.listenener = listenener;
        if (nativeFailed) {
            listenener.onFailed("native already failed");
            return;
        }
        if (loading) {
            Log.w(TAG, "loadinng already");
            return;
        }
        // A cached ad returns without calling the listener; with a null container it is kept but
        // not shown.
        if (admobNative != null) {
            if (container != null) {
                container.removeAllViews();
                setNativeAd(activity, container);
            }
            Log.w(TAG, "already loded returend native ad");
            return;
        }
        if (container == null) {
            Log.w(TAG, "congtainer null");
            return;
        }
        loading = true;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ad_loading_layout_for_container, null);
        // Placeholder height is 300 dp for large and 140 dp for small, so the container holds
        // space while the request runs.
        int size = large ? 300 : 140;
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppSetting.dpToPix(activity.getApplicationContext(), size)));
        container.removeAllViews();
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        AdLoader.Builder builder = new AdLoader.Builder(activity, AdUnints.ADMOB_NATIVE_ALL);
        // The listener gets onLoaded(null), not the ad, and is called before the activity check.
        // If the activity is destroyed or finishing by then, the ad is destroyed and dropped
        // instead of shown.
        builder.forNativeAd(nativeAd -> {
            loading = false;
            Log.w(TAG, "loaded");
            admobNative = nativeAd;
            if (this.listenener != null) {
                this.listenener.onLoaded(null);
            }
            boolean destroyed = false;
            if (activity != null)
                destroyed = activity.isDestroyed();
            if (destroyed || activity.isFinishing()) {
                if (nativeAd != null)
                    nativeAd.destroy();
                admobNative = null;
                return;
            }
            setNativeAd(activity, container);
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Clears the placeholder and hides the container, so a failed slot takes no space.
                container.removeAllViews();
                container.setVisibility(View.GONE);
                loading = false;
                nativeFailed = true;
                Log.w(TAG, "failed " + adError.getMessage());
                if (CustomNativeLoaderLarge.this.listenener != null) {
                    CustomNativeLoaderLarge.this.listenener.onFailed(adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Event name is prefix + "ntvImp" + pageName, for example "LntvImpPgHm" for a
                // large ad with pageName "PgHm".
                AppSetting.logEvent(activity.getApplicationContext(), prefix + "ntv" + "Imp" + pageName);
                AdsUtil.setNativeImpression(activity.getApplicationContext());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AppSetting.logEvent(activity.getApplicationContext(), prefix + "ntv" + "Clk" + pageName);
                AdsUtil.setNativeClicks(activity.getApplicationContext());
            }
        }).build();

        adLoader.loadAd(adRequest);
    }

    /**
     * Does nothing without a loaded ad. It picks native_large_layout or custom_ntv_with_bid_small
     * by the large flag and replaces the container's contents, including the placeholder.
     */
    private void setNativeAd(Activity activity, LinearLayout container) {
        if (admobNative == null) {
            return;
        }
        NativeAdView bannerView;

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        if (large)
            bannerView = (NativeAdView) layoutInflater.inflate(R.layout.native_large_layout, container, false);
        else
            bannerView = (NativeAdView) layoutInflater.inflate(R.layout.custom_ntv_with_bid_small, container, false);
        populateNativeAdView(admobNative, bannerView);
        container.removeAllViews();
        container.addView(bannerView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the ad and the listener; loading and nativeFailed are kept, so a loader that failed
     * stays failed.
     */
    public void destroy() {

        if (admobNative != null) {
            admobNative.destroy();
        }

        admobNative = null;


        listenener = null;
    }


    /**
     * Registers each asset view before filling it. A missing call to action or advertiser becomes
     * INVISIBLE and keeps its space, while missing media or a missing icon becomes GONE.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        Log.w(TAG, "populate views");
        MediaView mediaView = adView.findViewById(R.id.ad_media);


        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getMediaContent() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        } else {
            adView.getMediaView().setVisibility(View.GONE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);

    }

    public NativeAd getAdmobNative() {
        return admobNative;
    }

}
