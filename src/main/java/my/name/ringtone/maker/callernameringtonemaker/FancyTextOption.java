/*
 * Shows one piece of fancy text passed in the launching intent, plus up to five similar variants,
 * and offers copy, WhatsApp share and generic share for each of them. The main text uses dedicated
 * buttons, while each variant opens a popup menu with the same three actions. WhatsApp
 * availability is checked once in onCreate, and the result hides the WhatsApp button and the
 * WhatsApp popup entry. Every action also calls FullAdHandler.updateEnabledAd.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

public class FancyTextOption extends AppCompatActivity {

    private TextView _copy;
    /**
     * Set once in onCreate and read later by showMenu, so the popup follows the state the app saw
     * when the screen opened.
     */
    private boolean _isAppInstalled = false;
    private FrameLayout _nativeContainer;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_text_option);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.fancy_text));
        }
        _isAppInstalled = isAppInstalled();
        TextView textView = findViewById(R.id.final_text);
        // The text extra may be absent. In that case text is null, and copy and share act on null.
        String text = getIntent().getStringExtra("text");
        textView.setText(text);
        _nativeContainer = findViewById(R.id.native_container);

        _copy = findViewById(R.id.copy);
        TextView whats = findViewById(R.id.whatsApp);
        TextView share = findViewById(R.id.share);

        // If any similar view or extra lookup throws, the exception is swallowed here. The copy,
        // WhatsApp and share buttons below are still wired up.
        try {
            TextView similar1 = findViewById(R.id.similar1);
            TextView similar2 = findViewById(R.id.similar2);
            TextView similar3 = findViewById(R.id.similar3);
            TextView similar4 = findViewById(R.id.similar4);
            TextView similar5 = findViewById(R.id.similar5);
            similar1.setText(getIntent().getStringExtra("similar1"));
            similar2.setText(getIntent().getStringExtra("similar2"));
            similar3.setText(getIntent().getStringExtra("similar3"));
            similar4.setText(getIntent().getStringExtra("similar4"));
            similar5.setText(getIntent().getStringExtra("similar5"));

            // Each listener reads the view's text at click time, so what gets copied or shared is
            // whatever the view shows now.
            similar1.setOnClickListener(v -> showMenu(similar1, similar1.getText().toString()));
            similar2.setOnClickListener(v -> showMenu(similar2, similar2.getText().toString()));
            similar3.setOnClickListener(v -> showMenu(similar3, similar3.getText().toString()));
            similar4.setOnClickListener(v -> showMenu(similar4, similar4.getText().toString()));
            similar5.setOnClickListener(v -> showMenu(similar5, similar5.getText().toString()));
        } catch (Exception e) {

        }

        _copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a successful copy, the button keeps its copied label and check icon for as
                // long as the screen stays open.
                if (copyText(text)) {
                    _copy.setText(getString(R.string.copied));
                    _copy.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.baseline_check_24, 0, 0, 0);
                    FullAdHandler.updateEnabledAd();
                }
            }
        });
        if (!_isAppInstalled)
            whats.setVisibility(View.GONE);
        whats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWhats(text);
                FullAdHandler.updateEnabledAd();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareText(text);
                FullAdHandler.updateEnabledAd();
            }
        });
    }


    private void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareWhats(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Limiting the intent to the WhatsApp package means that if no matching activity resolves,
        // startActivity throws. The catch then shows the not-found toast.
        intent.setPackage("com.whatsapp");
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "App not found", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean copyText(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The copied text also serves as the clip's label.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception _e) {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void showMenu(View v, String ans) {
        PopupMenu popup = new PopupMenu(FancyTextOption.this, v);
        // getItem(1) is the second entry in the menu resource's order, so the WhatsApp entry must
        // stay in that slot for the hiding to work.
        popup.inflate(R.menu.drop_down_menu);
        // hide the WhatsApp entry when WhatsApp isn't installed
        if (!_isAppInstalled)
            popup.getMenu().getItem(1).setVisible(false);
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Called for every menu item, including when no branch below matches.
                FullAdHandler.updateEnabledAd();
                if (item.getItemId() == R.id.copy) {
                    if (copyText(ans))
                        Toast.makeText(getApplicationContext(), getString(R.string.copied), Toast.LENGTH_SHORT).show();
                } else if (item.getItemId() == R.id.whatsapp) {
                    shareWhats(ans);
                } else if (item.getItemId() == R.id.share) {
                    shareText(ans);
                }
                return false;
            }
        });
    }

    private boolean isAppInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            // Any installed version counts. A NameNotFoundException means the package is not
            // visible to this app, and the method returns false.
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Called before the back handling, so it runs even though this screen is about to close.
        FullAdHandler.updateEnabledAd();
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    private AdSize getAdSize() {
        // Use the screen width in dp as the ad width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Dividing pixels by density gives the width in dp. For example, 1080 px at density 2.75
        // gives 392 dp, cast down from 392.7.
        int adWidthPixels = (int) (displayMetrics.widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthPixels);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
