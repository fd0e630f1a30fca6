/*
 * Home screen activity that sends the user to agreement or language screens until both are stored,
 * then gathers ad consent, starts the ad and Firebase services, and shows navigation buttons with
 * one ad slot. onCreate defers its routing through a posted runnable, and waitingScreen then reads
 * preferences, starts consent and builds the home layout. Consent success calls init_ads, which
 * starts a Remote Config fetch and a timer that waits up to five seconds for it before walking a
 * fallback chain from large native ad to small native, native banner and banner. Persistent flags
 * live in the "agree" preferences file, and a language change tears the ads down and restarts the
 * task.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;

import my.name.ringtone.maker.callernameringtonemaker.utilities.AdViewOnCompleteListernner;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AppSetting;
import my.name.ringtone.maker.callernameringtonemaker.utilities.BannerAdLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomNativeLoaderLarge;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeAdLoadedListenener;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeBannerLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.util1;

public class NewHomepage extends AppCompatActivity {
    /**
     * File count seen at the last check; onResume compares the current count against it to decide
     * whether to show the new-file badge.
     */
    private int _current_list = 0;
    /**
     * Stored open count read in initPrefs; findViews writes this value plus one, so the field
     * itself keeps the count from before this open.
     */
    private int _app_opens = 0;
    private boolean _create_clicked = false;
    private boolean _music_new_shown = false;
    /**
     * Set only once the home layout is inflated, so onResume never calls findViewById for home
     * views while the loading screen or no layout is showing.
     */
    private boolean _content_visible = false;
    private boolean _page_visited = false;
    private boolean _done = false;
    private boolean _Loading_ad = false;
    private boolean _show_delay = true;
    private boolean _ad_failed = false;
    private long _loaded_time = 0;
    private boolean _banner_loaded = false;
    /**
     * Written on an executor thread once Remote Config values are applied and read on the UI
     * thread by the countdown timer, hence volatile.
     */
    private volatile boolean remoteFetchComplete = false;

    /**
     * Each loader is tagged with the "PgHm" placement; the small and large native loaders differ
     * only in their boolean argument.
     */
    private final NativeBannerLoader nativeBannerLoader = new NativeBannerLoader("PgHm");
    private final CustomNativeLoaderLarge loaderSmall = new CustomNativeLoaderLarge("PgHm", false);
    private final CustomNativeLoaderLarge loaderLarge = new CustomNativeLoaderLarge("PgHm", true);
    private final BannerAdLoader _bannerLoader = new BannerAdLoader("PgHm", 16);
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. Only screens opened through this launcher report
     * back here, and only a RESULT_OK return calls checkAd.
     */
    private final ActivityResultLauncher<Intent> _launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
        if (result.getResultCode() == RESULT_OK) {
            checkAd();
        }
    });

    private static final String TAG = "NewHomepageLog";
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LocalHelper before any resources are
        // resolved, so a restart after a language change picks up the new strings.
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routing runs in a posted runnable with a 1 ms delay, so onCreate returns before the
        // activity may finish itself and start another screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The agreement check comes first: a user who has not agreed never reaches the
                // language screen or the home screen. Finishing before starting keeps this
                // activity out of the back stack.
                if (!getSharedPreferences("agree", MODE_PRIVATE).getBoolean("agree", false))
                {
                    finish();
                    startActivity(new Intent(NewHomepage.this, agreeornot.class));
                }
                else if (!getSharedPreferences("agree", MODE_PRIVATE).getBoolean("language_shown", false))
                {
                    finish();
                    startActivity(new Intent(NewHomepage.this, LanguageActivity.class));
                }
                else {
                    // Both flags set: only this path sets up consent, ads and the home layout.
                    waitingScreen();
                }
            }
        }, 1);

    }

    /**
     * Consent is gathered asynchronously, and init_ads may also run right away from consent saved
     * in an earlier session; init_ads guards itself with AppSetting.adsInit, so calling it from
     * both places sets ads up once.
     */
    private void showConsent() {
        GoogleConsentManager.getInstance(getApplicationContext())
                .gatherConsent(this, consentError -> {
                    if (consentError != null) {
                        // Consent not obtained in current session.
                        Log.w(TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
                    }

                    if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
                        init_ads();
                    }

                    // When privacy options are required, rebuilding the menu makes
                    // onCreateOptionsMenu show the action_more item.
                    if (GoogleConsentManager.getInstance(getApplicationContext()).isPrivacyOptionsRequired()) {
                        // Regenerate options menu to include a privacy setting.
                        invalidateOptionsMenu();
                    }
                });
        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
            init_ads();
        }
    }
    private void waitingScreen() {
        // The loading layout is replaced by findViews at the end of this same method, so it only
        // shows until that call sets the home layout.
        setContentView(R.layout.loading_screen);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mainbackground)));

        // Preferences must be read before findViews, which uses _create_clicked and _app_opens.
        initPrefs();

        showConsent();

        findViews();
    }

    /**
     * AppSetting.adsInit is static, so this runs once until destroyAd clears it; a home restarted
     * after a language change sets its ads up again. Any exception ends the remaining steps
     * without a log.
     */
    private void init_ads()
    {
        if(AppSetting.adsInit)
            return;

        AppSetting.adsInit = true;
        try {
            Log.w(TAG, "init ads");

            AudienceNetworkAds.initialize(this);

            // Registers the listed devices as test devices for Google Mobile Ads requests; this
            // must be set before ads are requested.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(Arrays.asList("83C4DC53AA9F31CFAC9B37C45113D940",
                                    "D34905361AC87167ADC3B8834FFC9608",
                                    "F8CB4887AF607491869402706892463A"))
                            .build());

            // MobileAds.initialize runs on a new thread, and it is skipped when the activity is
            // already finishing; its completion callback posts an empty runnable to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Initialize the Google Mobile Ads SDK on a background thread.
                    if(isFinishing())
                        return;
                    MobileAds.initialize(NewHomepage.this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            NewHomepage.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
                }
            }).start();
            FirebaseAnalytics.getInstance(getApplicationContext()).setUserProperty("allow_personalized_ads", "true");
            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);

            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(86400)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // The listener is bound to this activity, so it is removed when the activity stops. A
            // failed fetch leaves remoteFetchComplete false, and the timer then falls back to its
            // five-second timeout.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                task.getResult();
                                {
                                    // AdsUtil.initValues runs on a single-thread executor off the
                                    // UI thread; the flag is set only after it returns, so the
                                    // timer never loads ads from half-applied values.
                                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Firebase Remote Config is fully loaded and initialized

                                            if(isFinishing())
                                                return;

                                            AdsUtil.initValues(getApplicationContext());

                                            remoteFetchComplete = true;
                                            Log.w(TAG, "firebase complete");
                                        }
                                    });
                                }
                            }
                        }
                    });
            // Called straight after the fetch request, so the wait starts at once instead of after
            // the fetch completes.
            waitForFirebaseAndLoad();
        }catch (Exception e)
        {

        }

    }

    private void waitForFirebaseAndLoad() {
        Log.w(TAG, "waiting started for firebase to complete");
        // Create a countdown timer that ticks every 500ms for up to 5 seconds.
        new CountDownTimer(5000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.w(TAG, "waiting for firebase to complete");
                // Cancelling here also suppresses onFinish, so no ad loads start for a finishing
                // activity.
                if(isFinishing()) {
                    cancel(); // stop timer if activity is finishing
                    return;
                }
                // Check if fetch is complete
                if(remoteFetchComplete) {
                    Log.w(TAG, "firebase completed. waitng cancelled");
                    cancel(); // stop timer when ready
                    loadNativeLarge();
                    FullAdHandler.init(NewHomepage.this);
                }
            }

            @Override
            public void onFinish() {
                Log.w(TAG, "waiting finished for firebase");
                // Load anyway if timeout
                loadNativeLarge();
                FullAdHandler.init(NewHomepage.this);
            }
        }.start();
    }

    /**
     * Common path for the home buttons: records the first visit once in preferences, then hands
     * the intent to FullAdHandler when a "CatHm" full-screen ad is ready, otherwise starts the
     * screen directly.
     */
    private void checkForAd(Intent start_intent)
    {
        if(!_page_visited) {
            _page_visited = true;
            getSharedPreferences("agree", Context.MODE_PRIVATE).edit().putBoolean("page_visited", _page_visited).apply();
        }
        if(FullAdHandler.isAdReady(this, "CatHm"))
            FullAdHandler.showAd(this, start_intent, "CatHm");
        else
            startActivity(start_intent);
    }
    /**
     * Shows a non-cancelable dialog for one second, then closes it and starts the given screen.
     */
    private void showInterstitial(Intent intent) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.showing_ad_dialog);
        dialog.setCancelable(false);
        dialog.show();
        new Handler().postDelayed(() -> {
            dialog.cancel();
            startActivity(intent);
        }, 1000);
    }
    private void initPrefs() {
        final SharedPreferences preferences = getSharedPreferences("agree", MODE_PRIVATE);
        // _canLoadFInt is static, so the stored value is shared by every instance of this
        // activity.
        _canLoadFInt = preferences.getBoolean("can_load_int", true);
        _app_opens = preferences.getInt("app_open", 0);
        _create_clicked = preferences.getBoolean("create_clicked", false);
        _music_new_shown = preferences.getBoolean("music_new_shown", false);
        _page_visited = preferences.getBoolean("page_visited", false);
    }

    private void findViews() {
        Log.w(TAG, "fidn views");
        setContentView(R.layout.activity_new_homepage);

        _content_visible = true;

        // Example: a stored count of 3 is rewritten as 4 each time the home layout is built, while
        // _app_opens stays 3.
        getSharedPreferences("agree", MODE_PRIVATE).edit().putInt("app_open", _app_opens + 1).apply();

        // Runs each time the home layout is built.
        new util1().addToDatabase(getApplicationContext());

        // The saved button stays hidden until the create button has been tapped once in any
        // session.
        if(_create_clicked)
            findViewById(R.id.saved).setVisibility(View.VISIBLE);

        // The first tap stores create_clicked and reveals the saved button after a 1 s delay.
        // Every button below calls FullAdHandler.updateEnabledAd after its navigation call.
        findViewById(R.id.create_new).setOnClickListener(v -> {
            checkForAd(new Intent(this, NewCreateRingtone.class));
            if(!_create_clicked) {
                _create_clicked = true;
                getSharedPreferences("agree", MODE_PRIVATE).edit().putBoolean("create_clicked", _create_clicked).apply();
                new Handler().postDelayed(() -> findViewById(R.id.saved).setVisibility(View.VISIBLE), 1000);
            }

            FullAdHandler.updateEnabledAd();
        });

        findViewById(R.id.saved).setOnClickListener(v -> {
            // MoreActivity receives show_list and the stored language index, where 0 is English
            // and 1 is Hindi as written by showLanguageMenu.
            checkForAd(new Intent(this, MoreActivity.class).putExtra("show_list", true).putExtra("language", getSharedPreferences("agree", MODE_PRIVATE).getInt("language", 0)));
            // The music badge is hidden on the first tap and music_new_shown is stored, so
            // onResume no longer shows it again.
            if(!_music_new_shown) {
                findViewById(R.id.new_icon_music).setVisibility(View.GONE);
                _music_new_shown = true;
                getSharedPreferences("agree", MODE_PRIVATE).edit().putBoolean("music_new_shown", _music_new_shown).apply();
            }

            FullAdHandler.updateEnabledAd();

        });

        findViewById(R.id.help).setOnClickListener(v -> {
            checkForAd(new Intent(this, FindRingtone.class));
            FullAdHandler.updateEnabledAd();
        });
        findViewById(R.id.share).setOnClickListener(v -> {
            // The share view opens SavedRingtones and hides the new-file badge that onResume
            // shows.
            checkForAd(new Intent(this, SavedRingtones.class));
            findViewById(R.id.new_icon).setVisibility(View.GONE);
            FullAdHandler.updateEnabledAd();
        });
        findViewById(R.id.more).setOnClickListener(v -> {
            checkForAd(new Intent(this, HelpActivity.class));
            FullAdHandler.updateEnabledAd();
        });

        // Only this button skips checkForAd; it goes to the share chooser without any full-screen
        // ad or visit tracking.
        findViewById(R.id.extra_container).setOnClickListener(v -> share());
        findViewById(R.id.search_container).setOnClickListener(v -> {
            checkForAd(new Intent(this, privacy_policy.class));
            FullAdHandler.updateEnabledAd();
        });


        // Sets the baseline for onResume after the layout exists, so files present at startup
        // never trigger the badge.
        _current_list = getListCount();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_bannerLoader != null)
            _bannerLoader.onPause();
    }

    @Override
    protected void onResume() {
        // Example: baseline 2, the user saves a ringtone elsewhere and returns; 3 > 2 shows the
        // badge and the baseline becomes 3. The count updates even before the layout is visible,
        // so it stays current.
        int count = getListCount();
        if(_content_visible && count > _current_list)
            findViewById(R.id.new_icon).setVisibility(View.VISIBLE);
        // The music badge returns on each resume until the saved button is tapped once after
        // create was clicked.
        if(_content_visible && _create_clicked && !_music_new_shown)
            findViewById(R.id.new_icon_music).setVisibility(View.VISIBLE);
        _current_list = count;
        super.onResume();
        if (_bannerLoader != null)
            _bannerLoader.onResume();
    }

    // Called when a launched page returns OK; only logs the current ad state.
    private void checkAd() {

        long now = System.currentTimeMillis();
        Log.e("HomePageLog", "checing ad done: " + _done + "  loading: " + _Loading_ad + " time: " + (now - _loaded_time));
        if(_ad_failed) {
            Log.e("HomePageLog", "ad failed loading native again");
            return;
        } else if (_banner_loaded) {
            Log.i("HomePageLog", " banner loaded returned");
            return;
        }
        // The refresh condition needs more than _CHECK_TIME ms since _loaded_time, e.g. 12000 ms
        // elapsed against 10000.
        if(_done && !_Loading_ad && (now - _loaded_time) > _CHECK_TIME)
        {
            Log.i("HomePageLog", "meet condition refreshing ad");
        }
    }


    private void loadNativeBanner()
    {
        // This global CTR gate appears in every loader: when the average CTR exceeds the allowed
        // maximum, e.g. 6 against 5, no ad of any kind is requested for this screen.
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }
        // With native banners disabled, the regular banner is tried instead; a failed native
        // banner also hides the native container and falls back to the banner.
        if(!AdsUtil.nativeBannerHome)
        {
            Log.w(TAG, "cannot load native banner");
            loadBanner();
            return;
        }
        Log.w(TAG, "loading native banner");
        nativeBannerLoader.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                Log.w(TAG, "native banenr loaded");
            }

            @Override
            public void onFailed(String error) {
                Log.w(TAG, "native banner failed");
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }

    private void loadNativeSmall()
    {
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }
        // When small natives are disabled, the chain moves to the native banner; a failed small
        // native skips the native banner and goes straight to the regular banner.
        if(!AdsUtil.nativeSmallHome)
        {
            Log.w(TAG, "cannot load native small");
            loadNativeBanner();
            return;
        }
        Log.w(TAG, "loading native small");
        loaderSmall.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                Log.w(TAG, "native small laoded");

            }

            @Override
            public void onFailed(String error) {
                Log.w(TAG, "native small failed");
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }


    /**
     * Entry point of the fallback chain, called once per wait by the timer. Each of the next three
     * checks that fails drops to the small native ad, while the first check stops all ad loading.
     */
    private void loadNativeLarge()
    {
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG, "maximum allowed ctr cpndiotion not met");
            return;
        }
        // The large ad needs at least the configured number of total impressions first, e.g. a
        // requirement of 10 with 7 recorded drops to the small ad.
        if(AdsUtil.largeNativeRequiresAllAdsImpressionBeforeShowing > AdsUtil.allAdsImpression)
        {
            Log.w(TAG, "cannot load native large. impression is less.");
            loadNativeSmall();
            return;
        }
        if(AdsUtil.largeNativeRequireAllAdAverageCtrBelow < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG, "average ctr is higher than required by large native ad");
            loadNativeSmall();
            return;
        }
        if(!AdsUtil.nativeLargeHome)
        {
            Log.w(TAG, "cannot load native large");
            loadNativeSmall();
            return;
        }
        Log.w(TAG, "loading native large");
        loaderLarge.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                Log.w(TAG, "native large loaded");
            }

            @Override
            public void onFailed(String error) {
                Log.w(TAG, "native large failed");
                // The container is hidden before the banner fallback so an empty native slot does
                // not take space.
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });
    }

    private void loadBanner()
    {
        if(AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr)
        {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }
        // With banners disabled the banner container is hidden, and the chain ends with no ad
        // shown.
        if(!AdsUtil.bannerHome)
        {
            if(findViewById(R.id.banner_container)!= null)
            {
                findViewById(R.id.banner_container).setVisibility(View.GONE);
            }
            Log.w(TAG, "can't load banner");
            return;
        }
        Log.w(TAG, "loading banner");
        _bannerLoader.checkAndLoad(this, new AdViewOnCompleteListernner() {
            @Override
            public void onAdviewCreated(AdView adView) {
                LinearLayout bannerContainer = findViewById(R.id.banner_container);
                if (bannerContainer != null) {

                    // An AdView that still has a parent must be detached before addView, which
                    // throws when the child already has a parent; removeAllViews on the old parent
                    // also removes its other children.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);

                }
            }
        });
    }

    private int getListCount() {

        // Counts entries in the app-named folder under the app-specific external files directory;
        // listFiles returns null when the folder is missing or unreadable, which is counted as 0.
        File[] list = new File(this.getExternalFilesDir(null), getString(R.string.app_name)).listFiles   ();


        if (list != null)
            return list.length;
        else
            return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // action_more is the privacy options entry and is shown only while the consent manager
        // reports that privacy options are required.
        MenuItem moreMenu = menu.findItem(R.id.action_more);
        moreMenu.setVisible(GoogleConsentManager.getInstance(getApplicationContext()).isPrivacyOptionsRequired());
        return super.onCreateOptionsMenu(menu);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            // Settings, help and search go through _launcher so that a RESULT_OK return calls
            // checkAd; the privacy page uses startActivity and never reports back.
            _launcher.launch(new Intent(this, NewSetting.class));
            FullAdHandler.updateEnabledAd();

        } else if (item.getItemId() == R.id.help) {
            _launcher.launch(new Intent(this, HelpActivity.class));
            FullAdHandler.updateEnabledAd();

        } else if (item.getItemId() == R.id.feedback) {
            emailUs();
        } else if (item.getItemId() == R.id.exit) {
            finish();
        } else if (item.getItemId() == R.id.privacy) {
            startActivity(new Intent(this, privacy_policy.class));
            FullAdHandler.updateEnabledAd();
        } else if (item.getItemId() == R.id.language) {
            showLanguageMenu();
        }else if (item.getItemId() == R.id.search) {
            _launcher.launch(new Intent(this, FindRingtone.class));
            FullAdHandler.updateEnabledAd();
        }
        //to show privacy
        else if (item.getItemId() == R.id.action_more) {
            GoogleConsentManager.getInstance(getApplicationContext())
                    .showPrivacyOptionsForm(this, formError -> {
                        if (formError != null) {
                            Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        return super.onOptionsItemSelected(item);
    }

    private void emailUs() {
        try {
            // A SENDTO intent with a mailto URI limits the chooser to email apps. The body appends
            // the platform Build.VERSION.CODENAME string.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@example.com", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "app version: " + Build.VERSION.CODENAME + "\n");
            // Failures such as no email app being installed are caught and printed, so the menu
            // tap never crashes the activity.
            startActivity(intent);
        }catch (Exception e)
        {
            try {
                e.printStackTrace();
            }catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }


    }
    private void more()
    {
        // Opens a store developer page with ACTION_VIEW; a missing handler is caught and printed.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        try
        {
            startActivity(i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void share()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the localized share_text followed by a store link built from this
        // app's package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        try
        {
            startActivity(sendIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so every ad object is released whenever this activity goes
        // away, including the finish before a language restart.
        destroyAd();
    }

    /**
     * Minimum time in milliseconds between ad refreshes, compared against elapsed time in checkAd.
     */
    public static int _CHECK_TIME = 10000;
    public static boolean _TEST_AD;
    public static boolean _canLoadFInt = true;

    private void destroyAd()
    {
        // Clearing the static flag lets the next home instance run init_ads again; without it a
        // restarted home would skip ad and Firebase setup.
        AppSetting.adsInit = false;
        FullAdHandler.destroy();
        if (nativeBannerLoader != null)
            nativeBannerLoader.destroy();
        if(_bannerLoader != null)
            _bannerLoader.destroy();
        if(loaderLarge != null)
            loaderLarge.destroy();
        if(loaderSmall != null)
            loaderSmall.destroy();
    }

    /**
     * Each choice stores the language index with commit, which writes synchronously, so the new
     * value is on disk before the restart. It also sets LocalHelper._language_code for
     * attachBaseContext.
     */
    private void showLanguageMenu() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.language_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.findViewById(R.id.hindi).setOnClickListener(v -> {
            dialog.cancel();
            getSharedPreferences("agree", MODE_PRIVATE).edit().putInt("language", 1).commit();
            LocalHelper._language_code = "hi";
            // Ads are torn down here before the restart; onDestroy calls destroyAd again once this
            // activity is actually destroyed.
            destroyAd();
            finishAndStartDelay();
            FullAdHandler.updateEnabledAd();

        });
        dialog.findViewById(R.id.english).setOnClickListener(v -> {
            dialog.cancel();
            getSharedPreferences("agree", MODE_PRIVATE).edit().putInt("language", 0).commit();
            LocalHelper._language_code = "en";
            destroyAd();
            finishAndStartDelay();
            FullAdHandler.updateEnabledAd();
        });

    }

    /**
     * Posting with zero delay runs the restart after the current click handling returns;
     * finishAffinity closes this activity and those below it in the task, and the new home applies
     * the stored locale in attachBaseContext.
     */
    private void finishAndStartDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            finishAffinity();
            startActivity(new Intent(this, NewHomepage.class));
        }, 0);
    }


}
