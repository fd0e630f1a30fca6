/*
 * Lists the help strings in a RecyclerView and, when the CTR cap, the help-banner flag and ad
 * consent all allow it, loads a banner into the banner container; if the flag or consent says no,
 * the container is hidden. The activity forwards its pause, resume and destroy to the banner
 * loader, and keeps _resume so that an ad arriving late can still be resumed. Both ways back set
 * RESULT_OK, and the up arrow also calls FullAdHandler.updateEnabledAd.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.BannerAdLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;
import my.name.ringtone.maker.callernameringtonemaker.utilities.ShortNames;

/**
 * Shows the help text through AdapterHelp, with a banner when help-page banners are enabled.
 */
public class HelpActivity extends AppCompatActivity {
    private static final String TAG = HelpActivity.class.getSimpleName();
    private final BannerAdLoader _bannerLoader = new BannerAdLoader(ShortNames.pageHelp, 16);
    /**
     * True between onResume and onPause; the banner callback reads it, because that callback can
     * run after onResume has already been forwarded.
     */
    private boolean _resume = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.help));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AdapterHelp(getResources().getStringArray(R.array.help_array), this));

        loadBanner();
    }

    private void loadBanner() {
        // Skips all banner work, leaving the container as laid out, when the average CTR exceeds
        // the cap: with a cap of 100 and an average of 7, 100 < 7 is false and loading goes on.
        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr) {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }

        if (AdsUtil.bannerHelp && GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
            _bannerLoader.checkAndLoad(this, adView -> {
                LinearLayout adContainer = findViewById(R.id.banner_container);
                // An Android view that still has a parent can't be added to another, so the ad
                // view is detached first.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeAllViews();
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
                // The ad may arrive after onResume was already forwarded to the loader, so the
                // resume is repeated while the screen is in front.
                if (_resume)
                    _bannerLoader.onResume();
            });
        } else {
            findViewById(R.id.banner_container).setVisibility(View.GONE);
            Log.w(TAG, "can't load banner");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK);
        FullAdHandler.updateEnabledAd();

        // The superclass's onBackPressed skips this class's override, so the result is set above
        // instead.
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _resume = false;
        _bannerLoader.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _resume = true;
        _bannerLoader.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _bannerLoader.destroy();
    }
}
