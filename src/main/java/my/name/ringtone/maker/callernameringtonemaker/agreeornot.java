/*
 * First-run agreement screen: after a 200 ms loading layout it shows the agreement layout and
 * links both underlined texts to the privacy policy screen. On agreement it stores a flag, creates
 * the notification channel on Android 8 and later, and opens the home screen.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class agreeornot extends AppCompatActivity {





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_screen);

        // The delayed post lets the loading layout draw before the heavier layout is inflated.
        new Handler().postDelayed(() -> {
            LinearLayout linearLayout = new LinearLayout(this);
            // The stub sits in a detached LinearLayout only to trigger inflation. Its listener
            // runs inside inflate() and calls setContentView, so the findViewById calls below
            // already see the activity's own copy of the layout.
            ViewStub viewStub = new ViewStub(this);
            linearLayout.addView(viewStub);
            viewStub.setLayoutResource(R.layout.activity_agreeornot);
            viewStub.setOnInflateListener((stub, view) -> {

                setContentView(R.layout.activity_agreeornot);

                try {
                    ImageView imageView = findViewById(R.id.image);
                    Glide.with(agreeornot.this).load(R.mipmap.ic_launcher_round).into(imageView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            viewStub.inflate();

            SpannableString content = new SpannableString("Privacy policy & Terms ");
            // The span 0..23 covers the whole 23-character string including the trailing space;
            // 0..12 below does the same for "Learn more..".
            content.setSpan(new UnderlineSpan(), 0, 23, 0);
            TextView policclc = findViewById(R.id.policyclick);
            policclc.setText(content);
            SpannableString learnmore = new SpannableString("Learn more..");
            learnmore.setSpan(new UnderlineSpan(), 0, 12, 0);

            TextView learnmoreclick = findViewById(R.id.learnmoreclick);
            learnmoreclick.setText(learnmore);

            policclc.setOnClickListener(_v -> {
                startActivity(new Intent(this, privacy_policy.class));
            });
            learnmoreclick.setOnClickListener(_v -> {
                startActivity(new Intent(this, privacy_policy.class));
            });

            findViewById(R.id.agreeBtn).setOnClickListener(_v -> {
                saveUserAgreed();
                // The "time" extra passes the moment of agreement to the home screen.
                startActivity(new Intent(this, NewHomepage.class).putExtra("time", System.currentTimeMillis()));
                finish();
            });


            getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        }, 200);


    }

    private void saveUserAgreed() {
        SharedPreferences pref = getSharedPreferences("agree", MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the next screen starts.
        pref.edit().putBoolean("agree", true).commit();
        // Notification channels exist only from API 26; creating one again with the same ID does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("NameTone", "Create you own name ringtone", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Name ringtone maker");
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
}
