/*
 * Lists saved ringtone files, with a banner ad and a full-screen ad shown before some screen
 * changes. recyclerView shows a loading layout and scans two folders under the app's external
 * files directory on a background thread. Zero-length files are deleted, and the rest are shown
 * through AdapterSaved, or the empty layout if none are found. A banner is loaded after either
 * layout when the ad rates and consent allow it, and its pause, resume and destroy follow the
 * activity lifecycle. The options menu refreshes the scan or deletes all files after a
 * confirmation dialog.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.models.SavedModel;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdViewOnCompleteListernner;
import my.name.ringtone.maker.callernameringtonemaker.utilities.AdsUtil;
import my.name.ringtone.maker.callernameringtonemaker.utilities.BannerAdLoader;
import my.name.ringtone.maker.callernameringtonemaker.utilities.GoogleConsentManager;
import my.name.ringtone.maker.callernameringtonemaker.utilities.savedInterface;

public class SavedRingtones extends AppCompatActivity implements savedInterface {
    private static final String TAG = SavedRingtones.class.getSimpleName();
    private final BannerAdLoader _bannerLoader = new BannerAdLoader("PgSvd", 16);
    private Menu _menu;
    /**
     * True only between onResume and onPause. A banner that finishes loading while the screen is
     * in front is resumed at once; otherwise onResume resumes it later.
     */
    private boolean _resume = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar();
        recyclerView();
    }

    private void loadBanner() {

        // No banner is requested while the average CTR kept in AdsUtil is above its allowed
        // maximum.
        if (AdsUtil.maximumCtrAllowedForLoadingAllAds < AdsUtil.allAdsAverageCtr) {
            Log.w(TAG, "ctr is higher than allowed");
            return;
        }

        // A banner needs both the AdsUtil flag for this screen and ad-request consent; otherwise
        // the container is hidden so it takes no space.
        if (AdsUtil.bannerSaved && GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()){
            Log.w(TAG, "loading banner");
            _bannerLoader.checkAndLoad(this, new AdViewOnCompleteListernner() {
                @Override
                public void onAdviewCreated(AdView adView) {

                    LinearLayout adContainer = findViewById(R.id.banner_container);

                    // A view can have only one parent, and adding it to a second one throws
                    // IllegalStateException. The AdView is therefore detached from any previous
                    // container first.
                    if (adView.getParent() != null)
                        ((ViewGroup) adView.getParent()).removeAllViews();

                    if (adContainer != null) {
                        if (adView.getParent() != null)
                            ((ViewGroup) adView.getParent()).removeAllViews();
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }

                    if (_resume)
                        _bannerLoader.onResume();

                }
            });
        }else{
            if (findViewById(R.id.banner_container) != null){
                findViewById(R.id.banner_container).setVisibility(View.GONE);
            }
            Log.w(TAG, "can't load banner");
        }
    }

    private int getPixel(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {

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

    private void actionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.saved_ringtones));
        }
    }

    private void recyclerView() {

        // recyclerView runs on create and on every refresh. The banner is paused because
        // setContentView replaces the layout that held it.
        _bannerLoader.onPause();
        setContentView(R.layout.loading_screen);

        new Thread(() -> {

            try {
                // The scan waits 500 ms first; an interrupt only ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }

            // listFiles returns null when the folder does not exist, so each array is null-checked
            // before the loop.
            File[] files = new File(getExternalFilesDir(null), "Name ringtone").listFiles();
            File[] files1 = new File(getExternalFilesDir(null), "MyNameTone").listFiles();

            List<SavedModel> allFiles = new ArrayList<>();

            if (files != null) {
                try {
                    for (File temp : files) {
                        if (temp.isFile()) {
                            // Empty files are deleted instead of listed. Sizes are truncated to
                            // whole kilobytes: 5000 bytes shows "4Kb" and 500 bytes shows "0Kb".
                            if (temp.length() == 0) {
                                temp.delete();
                            }else{
                                int size = (int) (temp.length() / 1024);
                                allFiles.add(new SavedModel(temp.getName(), "", size + "Kb", temp.getPath()));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (files1 != null) {
                try {
                    for (File temp : files1) {
                        if (temp.isFile()) {
                            if (temp.length() == 0) {
                                temp.delete();
                            }else{
                                int size = (int) (temp.length() / 1024);

                                allFiles.add(new SavedModel(temp.getName(), "", size + "Kb", temp.getPath()));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (allFiles.size() == 0) {

                // Views may only be changed on the main thread, so both outcomes are posted there
                // from the scanning thread.
                runOnUiThread(() -> {
                    // _menu is null until onCreateOptionsMenu runs. The second menu item is hidden
                    // when there are no files.
                    if (_menu != null && _menu.getItem(0) != null)
                        _menu.getItem(1).setVisible(false);
                    setEmptyLayout();
                });


            } else {

                runOnUiThread( () -> {
                    // saved_layout replaces the loading screen. loadBanner runs afterwards so
                    // banner_container exists when it is looked up.
                    setContentView(R.layout.saved_layout);
                    RecyclerView _mRecyclerView = findViewById(R.id.recyclerView);
                    _mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                    AdapterSaved adapterSaved = new AdapterSaved(this, allFiles);
                    _mRecyclerView.setAdapter(adapterSaved);
                    loadBanner();
                });

            }

        }).start();

    }

    private void setEmptyLayout() {

        setContentView(R.layout.empty);

        // Opens NewCreateRingtone, through a full-screen ad for tag "SvCrtNw" when one is ready,
        // otherwise directly.
        findViewById(R.id.create_new).setOnClickListener(view -> {

            Intent intent = new Intent(SavedRingtones.this, NewCreateRingtone.class);

            String middlePart = "SvCrtNw";
            if (FullAdHandler.isAdReady(this, middlePart)) {
                FullAdHandler.showAd(this, intent, middlePart);
            } else {
                startActivity(intent);
            }

        });

        loadBanner();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.saved_activity, menu);
        // The menu is kept so later code can hide items after the list turns out empty or is
        // deleted.
        _menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            showDeleteAlert();
            FullAdHandler.updateEnabledAd();
        } else if (item.getItemId() == R.id.refresh) {
            recyclerView();
            FullAdHandler.updateEnabledAd();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDeleteAlert() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.deleteall))
                .setMessage(getString(R.string.confirmdeleteall))
                .setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {

                    // deleteAll only starts a background thread, so the empty layout is shown
                    // without waiting for the files to go.
                    deleteAll();
                    setEmptyLayout();
                    if (_menu != null && _menu.getItem(0) != null)
                        _menu.getItem(1).setVisible(false);

                    FullAdHandler.updateEnabledAd();

                })
                .setNegativeButton(getString(R.string.no), (dialogInterface, i) -> {
                    dialogInterface.cancel();
                })
                .create().show();
    }

    private void deleteAll() {

        /* running the delete process on a different thread */
        new Thread(() -> {

            // Only direct children of the two listed folders are deleted. File.delete() returns
            // false for a non-empty subfolder, and that result is ignored.
            for (String folder : new String[]{"Name ringtone", getString(R.string.app_name)}) {
                File[] files = new File(getExternalFilesDir(null), folder).listFiles();

                if (files != null) {
                    for (File temp : files)
                        temp.delete();
                }
            }

        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _resume = false;
        // The banner is paused and resumed with the activity. The listener in loadBanner also
        // checks _resume for banners that arrive later.
        _bannerLoader.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _resume = true;
        _bannerLoader.onResume();
    }

    @Override
    public void send(Intent intent) {
        String middlePart = "SvItm";
        if (FullAdHandler.isAdReady(this, middlePart)) {
            FullAdHandler.showAd(this, intent, middlePart);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner loader is released once the activity is destroyed.
        _bannerLoader.destroy();
    }
}
