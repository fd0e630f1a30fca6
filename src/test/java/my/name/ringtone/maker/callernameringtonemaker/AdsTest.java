/*
 * Runs the home screen in Robolectric for a user who has agreed. It checks the ad settings and
 * stored counters after launch, the interstitial gates on home's buttons, and how the small native
 * loader hands over a kept ad. AdsUtil and FullAdHandler hold static ad state, so setUp resets the
 * setup flag and the counter store, and @After drops any loaded interstitial. Interstitials are
 * put in place by writing FullAdHandler's private fields, and the test subclass records the
 * callback and the activity instead of showing anything.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import my.name.ringtone.maker.callernameringtonemaker.utilities.AdUnints;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AppSetting;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeAdLoadedListenener;
import my.name.ringtone.maker.callernameringtonemaker.utilities.ShareprefManager;
import my.name.ringtone.maker.callernameringtonemaker.utilities.SmallNativeAdmobLoader;

/** Home's ads after consent: remote defaults, the fallback chain, the counters and the interstitial gates. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new process: ads not yet set up, the counters' store not yet opened.
        AppSetting.adsInit = false;
        // Reopens the counters' store, so that it reads what each test writes to "new_pref" before
        // launch.
        ShareprefManager.getInstance().destroy();
        app = AppHost.agreed();
    }

    @After
    public void dropLoadedAd() {
        // FullAdHandler keeps the interstitial in static fields, so a loaded ad would otherwise
        // carry into the next test.
        FullAdHandler.destroy();
    }

    /** Launches home and waits (bounded) until its ad chain has put a view in the banner container. */
    private NewHomepage launchHomeUntilBanner() throws Exception {
        NewHomepage home = Robolectric.buildActivity(NewHomepage.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Returns only once the banner container has a child, and fails if none arrives within
        // AppHost.until's bound.
        AppHost.until(() -> ((ViewGroup) home.findViewById(R.id.banner_container)).getChildCount() > 0);
        return home;
    }

    @Test
    public void homeFetchesDefaultsFallsBackToBannerAndKeepsCounters() throws Exception {
        // What an earlier session left: 40 ad impressions, 3 clicks.
        app.getSharedPreferences("new_pref", 0).edit().putInt("all_ads_impr", 40).putInt("all_ads_clicks", 3).commit();
        NewHomepage home = launchHomeUntilBanner();

        assertTrue(AdsUtil.intEnabled);
        assertFalse(AdsUtil.disableIntOnFirstClick);
        assertFalse(AdsUtil.firstIntRequireDefaultVisits);
        assertEquals(-1, AdsUtil.intRequiresAllAdsImpressionBeforeLoading);
        assertEquals(100, AdsUtil.maximumCtrAllowedForLoadingAllAds);
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdUnints.ADMOB_INT);
        assertTrue(AdsUtil.nativeLargeHome && AdsUtil.bannerHome && AdsUtil.intOnCatHome && AdsUtil.intOnSavedItem);
        assertEquals(40, AdsUtil.allAdsImpression);
        // 3 clicks over 40 impressions is 7.5 percent, and the expected average is the whole
        // number 7.
        assertEquals(7, AdsUtil.allAdsAverageCtr);

        // The native slot stays hidden and the banner fills its container; this launch is expected
        // to take that fallback.
        assertEquals(View.GONE, home.findViewById(R.id.native_container).getVisibility());
        ViewGroup banner = home.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        AdsUtil.setBannerImpression(home);
        AdsUtil.setBannerClick(home);
        AdsUtil.setBannerImpression(home);
        SharedPreferences counters = app.getSharedPreferences("new_pref", 0);
        // One click between two impressions gives 40 + 2 = 42 impressions and 3 + 1 = 4 clicks,
        // while the banner's own impression count starts from zero and reaches 2.
        assertEquals(42, counters.getInt("all_ads_impr", 0));
        assertEquals(4, counters.getInt("all_ads_clicks", 0));
        assertEquals(2, counters.getInt("banner_impression", 0));
        assertEquals(1, counters.getInt("impr_wihout_clk", 0));
        assertTrue(counters.getBoolean("first_click_registered", false));

        // A language change restarts home, and the new home loads its ads again.
        shadowOf(home).clickMenuItem(R.id.language);
        ShadowDialog.getLatestDialog().findViewById(R.id.hindi).performClick();
        AppHost.idle();
        // follow starts the new home from the intent the old one issued, and the wait below fails
        // unless that home loads a banner too.
        Activity hindiHome = AppHost.follow(shadowOf(home).getNextStartedActivity());
        AppHost.until(() -> ((ViewGroup) hindiHome.findViewById(R.id.banner_container)).getChildCount() > 0);
    }

    @Test
    public void interstitialShowsOnlyWhereAndWhenItsRulesAllow() throws Exception {
        NewHomepage home = launchHomeUntilBanner();
        // Three visits are counted but no ad is loaded yet, so no place is ready and the create
        // button opens its page at once.
        for (int i = 0; i < 3; i++) FullAdHandler.updateEnabledAd();
        assertFalse(FullAdHandler.isAdReady(home, "CatHm"));
        home.findViewById(R.id.create_new).performClick();
        assertEquals(NewCreateRingtone.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Interstitial ad = adLoaded();
        assertTrue(FullAdHandler.isAdReady(home, "CatHm"));
        assertTrue(FullAdHandler.isAdReady(home, "SvItm"));
        // A loaded ad is ready for "CatHm" and "SvItm" but not for "FnlSer", and a click right
        // afterwards leaves "CatHm" ready.
        assertFalse(FullAdHandler.isAdReady(home, "FnlSer"));
        FullAdHandler.setClicked(home);
        assertTrue(FullAdHandler.isAdReady(home, "CatHm"));

        home.findViewById(R.id.help).performClick();
        // With an ad ready, the help button shows a dialog and holds back its next screen until
        // the ad is dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        AppHost.idle();
        assertSame(home, ad.shownIn);
        ad.callback.onAdDismissedFullScreenContent();
        AppHost.idle();
        // Dismissing the ad lets the held navigation go ahead and closes the dialog.
        assertEquals(FindRingtone.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ad = adLoaded();
        // Right after a show, a new ad is not ready for "CatHm" until two more updateEnabledAd
        // visits are counted.
        assertFalse(FullAdHandler.isAdReady(home, "CatHm"));
        FullAdHandler.updateEnabledAd();
        assertFalse(FullAdHandler.isAdReady(home, "CatHm"));
        FullAdHandler.updateEnabledAd();
        assertTrue(FullAdHandler.isAdReady(home, "CatHm"));
        home.findViewById(R.id.more).performClick();
        AppHost.idle();
        // A failed show still lets the more button open HelpActivity.
        ad.callback.onAdFailedToShowFullScreenContent(new AdError("no fill"));
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        adLoaded();
        AdsUtil.setNativeImpression(home);
        AdsUtil.setNativeClicks(home);
        AdsUtil.setNativeClicks(home);
        // Two native clicks against one impression keep the interstitial back, and two more
        // impressions make it ready again.
        assertFalse(FullAdHandler.isAdReady(home, "CatHm"));
        AdsUtil.setNativeImpression(home);
        AdsUtil.setNativeImpression(home);
        assertTrue(FullAdHandler.isAdReady(home, "CatHm"));
    }

    /**
     * A native ad the loader kept (here one that came after destroy, when no listener was left)
     * goes to the listener of the next load.
     */
    @Test
    public void keptSmallNativeGoesToTheNextListener() {
        SmallNativeAdmobLoader loader = new SmallNativeAdmobLoader("PgHm");
        NativeAd ad = new NativeAd() {
            @Override public String getHeadline() { return "Ad"; }
            @Override public String getCallToAction() { return null; }
            @Override public String getAdvertiser() { return null; }
            @Override public Image getIcon() { return null; }
            @Override public MediaContent getMediaContent() { return null; }
            @Override public void destroy() {}
        };
        // The ad goes straight into the loader's field, as if it had arrived with no listener
        // waiting; the assertion follows without idling, so load must hand the ad over at once.
        loader.admobNative = ad;
        NativeAd[] got = new NativeAd[1];
        loader.load(Robolectric.buildActivity(Activity.class).get(), new NativeAdLoadedListenener() {
            @Override public void onLoaded(NativeAd loaded) { got[0] = loaded; }
            @Override public void onFailed(String msg) {}
        });
        assertSame(ad, got[0]);
    }

    /**
     * Plays the ad network handing over a loaded interstitial (as its onAdLoaded would): the
     * stand-in never loads one, so it is put where FullAdHandler's load callback keeps it.
     */
    private static Interstitial adLoaded() throws Exception {
        // Marks the ad as loaded and showable in FullAdHandler, as its load callback would.
        Interstitial ad = new Interstitial();
        set("_interstitialAd", ad);
        set("_canShowAd", true);
        return ad;
    }

    private static void set(String name, Object value) throws Exception {
        // Both fields are private statics of FullAdHandler, hence the reflection and the null
        // target in set.
        Field field = FullAdHandler.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static class Interstitial extends InterstitialAd {
        FullScreenContentCallback callback;
        Activity shownIn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            // Kept so the test can fire dismissal or failure itself.
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Records the activity the ad was shown in instead of displaying anything.
            shownIn = activity;
        }
    }
}
