/*
 * Shows one string resource as the page text under a string-resource title, in the locale
 * LocalHelper picks. The no-argument constructor, which Android uses to create the activity, gives
 * the privacy policy, and subclasses pass other resource ids through the protected constructor.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy as plain text; nothing is fetched.
 */
public class privacy_policy extends AppCompatActivity {
    private final int _title;
    private final int _text;

    public privacy_policy() {
        this(R.string.privacy_policy, R.string.privacy_policy_text);
    }

    /** Pages that show another plain text (License) pass their title and text. */
    protected privacy_policy(int title, int text) {
        _title = title;
        _text = text;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Runs only inside the check, so without an action bar the page keeps its default
            // title.
            setTitle(getString(_title));
        }
        ((TextView) findViewById(R.id.page_text)).setText(_text);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes the page through the Back path, then lets AppCompat handle the up navigation as
        // well.
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }
}
