/*
 * Shows the settings screen as a list and restarts the app's home screen when the language
 * changes. onCreate sets the layout and action bar, then builds the list 200 ms later: parallel
 * title and icon arrays plus the saved language index go to NewSettingAdapter. The adapter calls
 * send through setting_interface after it has stored a new language. send then closes this task's
 * activities and opens NewHomepage, so the screens are created again through attachBaseContext.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import my.name.ringtone.maker.callernameringtonemaker.utilities.setting_interface;

public class NewSetting extends AppCompatActivity implements setting_interface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        actionBar();

        //init recycler view

        new Handler().postDelayed(this::init_recyclerview, 200);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is the one returned by LocalHelper.setLocale, so resources such as
        // R.string.setting resolve through it.
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    private void actionBar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.setting));
        }

    }

    private void init_recyclerview() {

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Titles and icons are indexed in parallel, and the adapter picks each row's type and
        // click target by its index: 0 and 1 are permission rows, 2 is the language spinner, 3 to
        // 6 open fixed screens. Reordering or inserting entries changes which action each row
        // runs.
        String titles[] = {
                "Contact Permission",
                "Modify System Setting",
                getString(R.string.change_language),
                "Privacy policy",
                "Google fonts license",
                getString(R.string.contact_us),
                "About"
        };

        int icons[] = {
                R.drawable.ic_permission,
                R.drawable.ic_permission,
                R.drawable.ic_font_download_black_24dp,
                R.drawable.ic_baseline_lock_24,
                R.drawable.ic_baseline_vpn_key_24,
                R.drawable.ic_baseline_email_24,
                R.drawable.ic_baseline_info_24
        };

        SharedPreferences sharedPreferences = getSharedPreferences("agree", MODE_PRIVATE);
        // A missing value reads as 0, which the adapter's spinner shows as English; index 1 is
        // Hindi.
        int lan = sharedPreferences.getInt("language", 0);

        NewSettingAdapter adapter = new NewSettingAdapter(this, titles, icons, lan);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // RESULT_OK is set before finishing, so the caller gets the same result from the up arrow
        // and from back.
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
    public void send(int i) {
        finishAffinity();
        Intent intent = new Intent(this, NewHomepage.class);
        startActivity(intent);
    }
}
