/*
 * Shows the about screen: a transparent, untitled action bar with an up arrow, the round launcher
 * icon loaded through Glide, the build's version name, and the designed-and-developed credit with
 * a trailing space.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        if (getSupportActionBar() != null) {
            setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Glide.with(this).load(R.mipmap.ic_launcher_round).into((ImageView) findViewById(R.id.image));

        ((TextView) findViewById(R.id.version)).setText(BuildConfig.VERSION_NAME);

        String _string = getString(R.string.designedanddeveloped) + " ";
        ((TextView) findViewById(R.id.designed)).setText(_string);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs back handling before the default up behaviour, so pressing up closes this screen
        // the same way the back button does.
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }
}
