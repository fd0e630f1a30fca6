/*
 * Asks the user for a name, then builds ringtone phrases around it from database word lists and
 * shows them in a list. A tapped phrase opens LastPage, through a full-screen ad when one is
 * ready. Each rebuild swaps the content view to a loading screen, reads a prefix list and a phrase
 * list on a background thread, then swaps back to the list layout on the UI thread. The language
 * menu and the search dialog both rebuild through recyclerView. A banner loader is paused and
 * resumed with the activity, and the _resume flag decides whether a banner that arrives late
 * should be resumed.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.models.findInterface;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.BannerAdLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;

public class FindRingtone extends AppCompatActivity implements findInterface {

    private static final String TAG = "FindRingtone";

    /**
     * 0 means english and 1 means hindi. recyclerView sets it, and the search dialog reads it back
     * to rebuild in the same language.
     */
    private int _languageId;
    private String _name;
    /**
     * True only between onResume and onPause. A banner that finishes loading while the screen is
     * paused is therefore left paused.
     */
    private boolean _resume = false;
    private final BannerAdLoader _bannerAdLoader = new BannerAdLoader("PgFnd", 0);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar();

        setup1();

    }

    private void loadBanner() {

        // When the average CTR check fails, the method returns before touching the banner
        // container's visibility.
        if (AdsUtil.allAdsAverageCtr > AdsUtil.maximumCtrAllowedForLoadingAllAds) {
            Log.w(TAG, "average ctr is higher than required");
            return;
        }

        // Hides the container when banners are off for this screen or consent does not allow ad
        // requests.
        if (!AdsUtil.bannerFindRingtone || !GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
            if (findViewById(R.id.banner_container) != null)
                findViewById(R.id.banner_container).setVisibility(View.GONE);
            Log.w(TAG, "can't load banner");
            return;
        }

        Log.w(TAG, "loading banner");
        LinearLayout linearLayout = findViewById(R.id.banner_container);
        if (linearLayout != null)
            linearLayout.setVisibility(View.VISIBLE);
        // The callback can run after a later setContentView, so it looks up the container again
        // instead of reusing linearLayout. The ad view is also detached from any previous parent,
        // because adding a view that still has a parent throws IllegalStateException.
        _bannerAdLoader.checkAndLoad(this, (adView) -> {
            LinearLayout _linearLayout = findViewById(R.id.banner_container);
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            if (_linearLayout != null) {
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeAllViews();
                _linearLayout.removeAllViews();
                _linearLayout.addView(adView);
            }
            if (_resume)
                _bannerAdLoader.onResume();
        });
    }

    private int getPixel(int dp) {
        // Converts dp to pixels using the screen density; for example, 16 dp at density 2.0 gives
        // 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setup1() {
        setContentView(R.layout.find_ringtone_enter_name);
        EditText input = findViewById(R.id.input);
        findViewById(R.id.search).setOnClickListener(v -> {
            // Only an empty field is rejected. A name made of spaces passes and is built into the
            // phrases as is.
            if (!input.getText().toString().isEmpty()) {
                _name = input.getText().toString();
                recyclerView("english", 0);
                FullAdHandler.updateEnabledAd();
            } else
                input.setError(getString(R.string.enter_your_name));
        });

        // The name screen has its own banner container, so the banner is loaded here; recyclerView
        // loads it again for the list layout.
        loadBanner();
    }

    private boolean canLoadAd() {
        SharedPreferences preferences = getSharedPreferences("agree", MODE_PRIVATE);
        long savedTime = preferences.getLong("adtime", 0);
        long now = System.currentTimeMillis();
        Log.i("lon_cr", "saved-" + savedTime + " current-" + now + " diff" + (savedTime - now));
        // Allows an ad only when more than 25 seconds have passed since the saved adtime, and a
        // missing key reads as 0, which always passes. For example, saved 1000 and now 27000 give
        // 26000, which is over 25000, so the result is true.
        return (now - savedTime) > 25000;
    }

    @Override
    protected void onPause() {
        super.onPause();
        _resume = false;
        _bannerAdLoader.onPause();
    }

    private void showLanguageMenu() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.language_dialog);
        // The window size is set after setContentView so the dialog spans the screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.hindi).setOnClickListener(v -> {
            recyclerView("hindi", 1);
            dialog.cancel();
            FullAdHandler.updateEnabledAd();
        });
        dialog.findViewById(R.id.english).setOnClickListener(v -> {
            recyclerView("english", 0);
            dialog.cancel();
            FullAdHandler.updateEnabledAd();
        });
    }

    private void showSearchDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.search_ringtone_dialog_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.search).setOnClickListener(v -> {
            // Only 0 and 1 are ever stored in _languageId, so lang is always english or hindi
            // here.
            String lang = "";
            if (_languageId == 0)
                lang = "english";
            else if (_languageId == 1)
                lang = "hindi";
            // Unlike the name screen, this dialog does not check for an empty entry, so a blank
            // name is accepted.
            _name = ((EditText) dialog.findViewById(R.id.input)).getText().toString();
            recyclerView(lang, _languageId);
            dialog.cancel();
            FullAdHandler.updateEnabledAd();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        _resume = true;
        _bannerAdLoader.onResume();
    }

    private void recyclerView(String listName, int languageid) {
        // The banner is paused before its container is discarded by the layout swap, and
        // loadBanner runs again once the list is shown.
        _bannerAdLoader.onPause();
        setContentView(R.layout.loading_screen);
        _languageId = languageid;
        new Thread(() -> {
            try {
                // The loading screen stays up for at least 500 ms, and an interrupt only logs and
                // carries on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<String> fList = new ArrayList<>();
            // Prefixes come from the list named with a _prefix suffix, for example hindi_prefix
            // for hindi.
            String[] prefixes = DatabaseClient.getInstance(getApplicationContext()).getmAppDatabase().taskInterface().getSome(listName + "_prefix");
            String[] phrases = DatabaseClient.getInstance(getApplicationContext()).getmAppDatabase().taskInterface().getSome(listName);
            for (int i = 0; i < phrases.length; i++) {
                StringBuilder _nameStringBuilder = new StringBuilder();
                // A prefix is used only when one exists at the same index and the phrase does not
                // contain Hey. For example, prefix P, name Ann and phrase X give P Ann X, while a
                // Hey phrase gives a leading space and then Ann and the phrase.
                if (prefixes.length > i && !phrases[i].contains("Hey"))
                    _nameStringBuilder.append(prefixes[i]);
                String s = _nameStringBuilder.append(" ").append(_name).append(" ").append(phrases[i]).toString();
                fList.add(s);
            }

            // The last built entry is always dropped.
            if (fList.size() > 0)
                fList.remove(fList.size() - 1);

            // Views may only be touched on the UI thread, so the swap to the list layout is posted
            // back there.
            runOnUiThread(() -> {
                setContentView(R.layout.activity_find_ringtone);
                RecyclerView recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(new AdapterFindRingtones(this, fList, _name, languageid));
                loadBanner();
            });
        }).start();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reports RESULT_OK to the caller on up, the same as onBackPressed does for back.
        setResult(RESULT_OK);
        FullAdHandler.updateEnabledAd();

        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.language, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {
        if (_item.getItemId() == R.id.language) {
            showLanguageMenu();
        } else if (_item.getItemId() == R.id.search) {
            showSearchDialog();
        }

        return super.onOptionsItemSelected(_item);
    }

    /**
     * Offers hindi as the positive button and english as the negative one; the neutral button only
     * closes the dialog.
     */
    private void languageMenu() {
        new AlertDialog.Builder(FindRingtone.this).setMessage(getString(R.string.change_language)).setPositiveButton(getString(R.string.hindi), (dialog, which) -> {
            dialog.cancel();
            recyclerView("hindi", 1);
        }).setNegativeButton(getString(R.string.english), (dialog, which) -> {
            dialog.cancel();
            recyclerView("english", 0);
        }).setNeutralButton("Cance", (dialog, which) -> {
            dialog.cancel();
        }).create().show();
    }

    private void actionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }
    }

    /**
     * Called by AdapterFindRingtones when a row is tapped. If FullAdHandler reports an ad ready
     * for FndItm, the intent goes to showAd; otherwise LastPage starts directly.
     */
    @Override
    public void send(String name, String finaltext, int language) {
        Intent _intent = new Intent(FindRingtone.this, LastPage.class).putExtra("finaltext", finaltext).putExtra("name", name).putExtra("language", language);
        if (FullAdHandler.isAdReady(this, "FndItm")) {
            FullAdHandler.showAd(this, _intent, "FndItm");
        } else {
            startActivity(_intent);
        }
    }

    /**
     * Builds the same LastPage intent with the same extras as send.
     */
    private Intent getDataIntent(String name, String finaltext, int language) {
        return new Intent(FindRingtone.this, LastPage.class).putExtra("finaltext", finaltext).putExtra("name", name).putExtra("language", language);
    }

    /**
     * Shows a dialog that cannot be cancelled, then after one second closes it and opens LastPage.
     */
    private void showInterstitial(int languageId, String val, String name) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.showing_ad_dialog);
        dialog.setCancelable(false);
        dialog.show();
        new Handler().postDelayed(() -> {
            dialog.cancel();
            startActivity(getDataIntent(name, val, languageId));
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the banner loader after the activity's own teardown.
        _bannerAdLoader.destroy();

    }

    private void saveAdShown() {
        SharedPreferences preferences = getSharedPreferences("agree", MODE_PRIVATE);
        // Saves the current time, which canLoadAd compares against to enforce its 25-second gap.
        preferences.edit().putLong("adtime", System.currentTimeMillis()).apply();
    }
}
