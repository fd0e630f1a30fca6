/*
 * Startup screen for choosing Hindi or English: each button stores the choice (1 for Hindi, 0 for
 * English) and a shown flag in the "agree" preferences, sets LocalHelper._language_code, closes
 * itself, opens NewHomepage with the from_language extra, and counts a visit toward
 * FullAdHandler's show condition.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LanguageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_startup);
        findViewById(R.id.hindi).setOnClickListener(view -> {
            SharedPreferences.Editor editor = getSharedPreferences("agree",Context.MODE_PRIVATE).edit();
            editor.putInt("language",1);
            editor.putBoolean("language_shown",true);
            LocalHelper._language_code = "hi";
            // commit writes synchronously, so the choice is stored before the activity finishes.
            editor.commit();
            finish();
            startActivity(new Intent(this, NewHomepage.class).putExtra("from_language",true));
            // Each choice adds one to the visit count that isAdReady checks.
            FullAdHandler.updateEnabledAd();
        });
        findViewById(R.id.english).setOnClickListener(view -> {
            SharedPreferences.Editor editor = getSharedPreferences("agree",Context.MODE_PRIVATE).edit();
            editor.putInt("language",0);
            editor.putBoolean("language_shown",true);
            LocalHelper._language_code = "en";
            editor.commit();
            finish();
            startActivity(new Intent(this, NewHomepage.class).putExtra("from_language",true));
            FullAdHandler.updateEnabledAd();
        });
    }
}
