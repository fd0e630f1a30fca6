/*
 * Creates, caches and drives the lifecycle of one banner AdView per page. checkAndLoad returns a
 * view that already exists through the listener, or builds a new one according to
 * AdsUtil.bannerLoadMode. In firstFbThenAdmob mode, a load failure on the view built by
 * loadFbFirst falls through to loadAdmobOnly, which replaces that view and calls the listener
 * again with the new one. Whichever view exists is paused, resumed and destroyed by the host's
 * lifecycle calls. Clicks and impressions are counted in AdsUtil and logged as events named after
 * pageName.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdLoader {


    private static final String TAG = "bannerLoaderTag";
    /**
     * Appended to click and impression event names, so each page's banner events are logged
     * separately.
     */
    private final String pageName;
    /**
     * Horizontal space in dp that getAdSize subtracts from the screen width.
     */
    private final int distance;

    /**
     * Each load method destroys and nulls both views before building its own, so at most one of
     * these two fields is set at a time.
     */
    private AdView fbAdView;
    private AdView admobAdView;
    /**
     * Receives each AdView as soon as it is built; it is kept in a field so the failure fallback
     * can deliver its replacement view later.
     */
    private AdViewOnCompleteListernner listernner;

    public BannerAdLoader(String pageName, int distance) {
        this.pageName = pageName;
        this.distance = distance;
    }

    /**
     * Destroys whichever views exist and drops the listener, so a fallback load that runs
     * afterwards reports to no one.
     */
    public void destroy() {
        log("destroy");
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (admobAdView != null) {
            admobAdView.destroy();
        }
        listernner = null;
    }

    /**
     * Either view, or neither, may have been built, hence a null guard on each.
     */
    public void onPause() {
        log("pause");
        if (fbAdView != null) {
            fbAdView.pause();
        }
        if (admobAdView != null) {
            admobAdView.pause();
        }
    }

    public void onResume() {
        log("resume");
        if (fbAdView != null) {
            fbAdView.resume();
        }

        if (admobAdView != null) {
            admobAdView.resume();
        }

    }

    /**
     * The listener is stored first so the cached path and both load paths report to it. An
     * existing view is returned without a new request, and fbAdView is checked first. Both
     * firstFbThenAdmob and fbOnly start with loadFbFirst and differ only in whether a failure
     * falls back; any other mode goes straight to loadAdmobOnly.
     */
    public void checkAndLoad(Activity activity, AdViewOnCompleteListernner listernner) {
        log("check load");
        this.listernner = listernner;
        if (fbAdView != null) {
            log("fb  not null returned aview");
            this.listernner.onAdviewCreated(fbAdView);
            return;
        }
        else if (admobAdView != null) {
            log("admob not null returned adview");
            this.listernner.onAdviewCreated(admobAdView);
            return;
        }

        if (AdsUtil.bannerLoadMode == AdsUtil.BannerLoadMode.firstFbThenAdmob) {
            loadFbFirst(activity);
        } else if (AdsUtil.bannerLoadMode == AdsUtil.BannerLoadMode.fbOnly) {
            loadFbFirst(activity);
        } else {
            loadAdmobOnly(activity);
        }


    }

    /**
     * Tears down any existing view, then builds a fixed-size BANNER with the ADMOB_BANNER_AUTO
     * unit. The listener is told as soon as the request is sent, not when the ad has loaded.
     */
    private void loadAdmobOnly(Activity activity) {
        log("load admob only");
        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }
        if (admobAdView != null) {
            admobAdView.destroy();
            admobAdView = null;
        }


        admobAdView = new AdView(activity);
        admobAdView.setAdUnitId(AdUnints.ADMOB_BANNER_AUTO);
        admobAdView.setAdSize(AdSize.BANNER);

        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Records the click in AdsUtil and logs an event such as "BnrClkPgHm" when
                // pageName is "PgHm".
                AdsUtil.setBannerClick(activity.getApplicationContext());
                AppSetting.logEvent(activity.getApplicationContext(), "Bnr" + "Clk" + pageName);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("adbmo loaded");

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdsUtil.setBannerImpression(activity.getApplicationContext());
                AppSetting.logEvent(activity.getApplicationContext(), "Bnr" + "Imp" + pageName);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        admobAdView.loadAd(adRequest);
        // This path also runs from the failure callback, which can come after destroy has cleared
        // the listener.
        if (listernner != null) {
            listernner.onAdviewCreated(admobAdView);
        }
    }


    /**
     * Same teardown as loadAdmobOnly, but uses the ADMOB_BANNER_FB_ONLY unit; any fallback comes
     * only from the failure callback below.
     */
    private void loadFbFirst(Activity activity) {
        log("load fb");
        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }
        if (admobAdView != null) {
            admobAdView.destroy();
            admobAdView = null;
        }

        fbAdView = new AdView(activity);
        fbAdView.setAdUnitId(AdUnints.ADMOB_BANNER_FB_ONLY);
        fbAdView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();

        fbAdView.loadAd(adRequest);
        fbAdView.setAdListener(new AdListener() {


            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                log("fb load failed");
                // Only firstFbThenAdmob falls back. In fbOnly mode a failure leaves this unfilled
                // view in place; otherwise the fallback destroys it and hands the listener a new
                // view.
                if (AdsUtil.bannerLoadMode == AdsUtil.BannerLoadMode.firstFbThenAdmob) {
                    loadAdmobOnly(activity);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("fb loaded");

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdsUtil.setBannerClick(activity.getApplicationContext());
                AppSetting.logEvent(activity.getApplicationContext(), "Bnr" + "Clk" + pageName);

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdsUtil.setBannerImpression(activity.getApplicationContext());
                AppSetting.logEvent(activity.getApplicationContext(), "Bnr" + "Imp" + pageName);
            }
        });
        // Relies on checkAndLoad having set the listener just before this call.
        listernner.onAdviewCreated(fbAdView);

    }


    /**
     * Builds an anchored adaptive size from the screen width minus distance, in dp. For example,
     * at 1080 px wide and density 3, if dpToPix returns 48 px, the ad width is (1080 - 48) / 3 =
     * 344 dp.
     */
    private AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        widthPixels -= AppSetting.dpToPix(activity.getApplicationContext(), distance);
        float density = activity.getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixels / density);

        // Determine the adaptive ad height based on the ad width (in dp).
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    private void log(String s) {
    }
}
