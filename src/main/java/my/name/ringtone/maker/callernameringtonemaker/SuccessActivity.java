/*
 * Shows the ringtone file whose path arrives in the "path" intent extra, lets the user play or
 * stop it, and offers buttons to create another or return home. onCreate defers all view setup to
 * a posted Runnable. play(), the click handlers and the lifecycle callbacks share one MediaPlayer
 * field, which they release and set to null when finished with it. When consent allows, an ad is
 * placed in native_container through a fallback chain: large native, then small native, then
 * native banner, then a plain banner, with each step gated on the shared CTR and impression
 * figures in AdsUtil.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.IOException;

import my.name.ringtone.maker.callernameringtonemaker.utilities.AdViewOnCompleteListernner;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.BannerAdLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.CustomNativeLoaderLarge;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeAdLoadedListenener;
import my.name.ringtone.maker.callernameringtonemaker.utilities.NativeBannerLoader;

public class SuccessActivity extends AppCompatActivity {

    private static final String TAG = SuccessActivity.class.getSimpleName();
    /**
     * The icon switches between ic_play and ic_pause to mirror the player state; it is only
     * assigned after a non-null path has been read.
     */
    private ImageView _play;
    /**
     * Absolute path of the generated ringtone, read from the "path" extra and also used to show
     * the file name.
     */
    private String _finalFile;
    /**
     * Null whenever nothing is loaded; completion, the home button and onDestroy release it and
     * set it back to null, and play() releases any leftover one before building the next.
     */
    private MediaPlayer _player;
    private final BannerAdLoader _bannerLoader = new BannerAdLoader("PgSuc", 16);

    /**
     * loaderLarge and loaderSmall are the same loader class with the same tag, differing only in
     * the boolean flag.
     */
    private final CustomNativeLoaderLarge loaderLarge = new CustomNativeLoaderLarge("PgSuc", true);
    private final CustomNativeLoaderLarge loaderSmall = new CustomNativeLoaderLarge("PgSuc", false);
    private final NativeBannerLoader nativeBannerLoader = new NativeBannerLoader("PgSuc");


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the language LocalHelper picks.
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    /**
     * Always plays from the start. Any earlier player, including one merely stopped by the play
     * button or onPause, is released first. A fresh player is then prepared synchronously on the
     * main thread and started. An IOException from setDataSource or prepare is only logged,
     * leaving _player created but not started and the icon unchanged.
     */
    private void play() {
        try {

            if (_player != null) {
                _player.release();
                _player = null;

            }
            _player = new MediaPlayer();
            _player.setDataSource(_finalFile);
            _player.prepare();
            _player.start();

            _play.setImageResource(R.drawable.ic_pause);

            // When the file ends naturally, the icon goes back to play and the player is reset and
            // released, so the next tap takes the else branch and builds a new one.
            _player.setOnCompletionListener(_l -> {
                if (findViewById(R.id.play) != null) {
                    _play.setImageResource(R.drawable.ic_play);
                }
                if (_player != null) {
                    _player.reset();
                    _player.release();
                    _player = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is posted to the main looper so it runs after onCreate returns; the isFinishing
        // check skips it if the activity was closed in between.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (isFinishing())
                    return;
                setContentView(R.layout.activity_success);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle(getString(R.string.successful));
                }

                _finalFile = getIntent().getStringExtra("path");
                // Without a path nothing below runs: the name label, the three buttons and the ad
                // all stay unset.
                if (_finalFile == null) {
                    return;
                }

                ((TextView) findViewById(R.id.ringtone_name)).setText(new File(_finalFile).getName());
                _play = findViewById(R.id.play);
                _play.setOnClickListener(_v -> {
                    // Stopping keeps the player object, and play() rebuilds from the beginning on
                    // the next tap, so playback never resumes mid-file.
                    if (_player != null && _player.isPlaying()) {
                        _player.stop();
                        _play.setImageResource(R.drawable.ic_play);
                    } else {
                        play();
                    }

                    FullAdHandler.updateEnabledAd();


                });

                findViewById(R.id.create_again).setOnClickListener(_v -> {
                    // Hands RESULT_OK back to the activity that started this one before closing.
                    setResult(RESULT_OK);

                    finish();
                    FullAdHandler.updateEnabledAd();

                });

                findViewById(R.id.home).setOnClickListener(_v -> {
                    if (_player != null && _player.isPlaying()) {
                        _player.stop();
                    }

                    // Released before finishAffinity so no playback outlives the closed screens.
                    if (_player != null) {
                        _player.release();
                        _player = null;
                    }

                    // finishAffinity closes this activity and those beneath it in the task with
                    // the same affinity, then NewHomepage is started.
                    finishAffinity();
                    startActivity(new Intent(SuccessActivity.this, NewHomepage.class));
                    FullAdHandler.updateEnabledAd();
                });

                // Ads are requested only after the consent manager reports that requests may be
                // made.
                if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds())
                    loadNativeLarge();
            }


        });
    }

    /**
     * Third step of the chain: shows a native banner when AdsUtil.nativeBannerSuccess is set,
     * otherwise goes straight to the plain banner; a failed load hides the container and also
     * falls back to the banner.
     */
    private void loadNativeBanner() {
        // Global stop shared by every step: when the average CTR across all ads exceeds the
        // allowed maximum, nothing is loaded. For example, a maximum of 0.05 and an average of
        // 0.07 returns here.
        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr) {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }

        if (!AdsUtil.nativeBannerSuccess) {
            Log.w(TAG, "cannot load native banner");
            loadBanner();
            return;
        }

        Log.w(TAG, "loading native banner");
        nativeBannerLoader.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd ad) {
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

    /**
     * Second step: the small native ad, or the native banner when nativeSmallSuccess is false; a
     * failed small load skips the native banner and goes directly to the plain banner.
     */
    private void loadNativeSmall() {

        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr) {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }

        if (!AdsUtil.nativeSmallSuccess) {
            Log.w(TAG, "cannot load native small");
            loadNativeBanner();
            return;
        }

        Log.w(TAG, "loading native small");
        loaderSmall.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd ad) {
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
     * Entry of the chain. The large native ad is tried only if the impression count has reached
     * the required minimum, the average CTR is at or below the large-ad limit, and
     * nativeLargeSuccess is set; failing any of these drops to loadNativeSmall.
     */
    private void loadNativeLarge() {

        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr) {
            Log.w(TAG, "maximum allowed ctr cpndiotion not met");
            return;
        }

        // Example: a requirement of 5 with 3 impressions so far gives 5 > 3, so the small native
        // is tried instead.
        if (AdsUtil.largeNativeRequiresAllAdsImpressionBeforeShowing > AdsUtil.allAdsImpression) {
            Log.w(TAG, "cannot load native large. impression is less.");
            loadNativeSmall();
            return;

        }

        if (AdsUtil.largeNativeRequireAllAdAverageCtrBelow < AdsUtil.allAdsAverageCtr) {
            Log.w(TAG, "average ctr is higher than required by large native ad");
            loadNativeSmall();
            return;
        }

        if (!AdsUtil.nativeLargeSuccess) {
            Log.w(TAG, "cannot load native large");
            loadNativeSmall();
            return;
        }

        loaderLarge.loadAd(this, findViewById(R.id.native_container), new NativeAdLoadedListenener() {
            @Override
            public void onLoaded(NativeAd ad) {
                Log.w(TAG, "native large loaded");
            }

            @Override
            public void onFailed(String error) {
                Log.w(TAG, "native large failed");
                findViewById(R.id.native_container).setVisibility(View.GONE);
                loadBanner();
            }
        });


    }

    /**
     * Last step, with no further fallback: if bannerSuccess is false the container is hidden and
     * no ad is shown.
     */
    private void loadBanner() {
        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr) {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }
        if (!AdsUtil.bannerSuccess) {

            if (findViewById(R.id.native_container) != null)
                findViewById(R.id.native_container).setVisibility(View.GONE);

            Log.w(TAG, "can't load banner");
            return;
        }

        Log.w(TAG, "loading banner");
        _bannerLoader.checkAndLoad(this, new AdViewOnCompleteListernner() {
            @Override
            public void onAdviewCreated(AdView view) {
                LinearLayout container = findViewById(R.id.native_container);
                if (container != null) {
                    // A view can have only one parent, so if the AdView is still attached
                    // elsewhere its old parent is emptied first; otherwise addView would throw
                    // IllegalStateException.
                    if (view.getParent() != null)
                        ((ViewGroup) view.getParent()).removeAllViews();
                    // Clears any earlier native layout from the container before the banner takes
                    // its place.
                    container.removeAllViews();
                    container.addView(view);
                    container.setVisibility(View.VISIBLE);
                    Log.w(TAG, "container not null");
                } else
                    Log.w(TAG, "container null");

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground; the stopped player is released by
        // the next play() or by onDestroy.
        if (_player != null && _player.isPlaying()) {
            _player.stop();
            _play.setImageResource(R.drawable.ic_play);
        }
        _bannerLoader.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _bannerLoader.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops and releases the player here as well, covering exits that do not go through the
        // home button.
        if (_player != null && _player.isPlaying())
            _player.stop();

        if (_player != null) {
            _player.release();
            _player = null;
        }

        // Each ad loader is torn down together with the activity.
        _bannerLoader.destroy();

        if (loaderLarge != null)
            loaderLarge.destroy();

        if (loaderSmall != null)
            loaderSmall.destroy();

        if (nativeBannerLoader != null)
            nativeBannerLoader.destroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();

    }
}
