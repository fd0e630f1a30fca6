/*
 * Shows a list of stored text entries for one language, loaded from the app database on a
 * background thread while a loading layout is visible, then handed to textlistAdapter in a
 * RecyclerView. The starting language comes from intent extras or a saved preference, and the
 * language button's popup reloads the list through the same getall path. Back and up both finish
 * this screen and open NewCreateRingtone.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;

import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.databases.Task;

public class TextList extends AppCompatActivity {


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getlname();
    }





    /**
     * Converts a dp value to pixels for the current density; for example, 16 dp at density 2.0
     * gives 32 px, and the int cast drops any fraction.
     */
    private int getPixel(int _d) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _d, metrics);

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

    /**
     * When the "lang" extra is 1, the "lang2" extra decides: 1 gives hindi, and anything else,
     * including a missing extra, gives english. Otherwise the saved "type" preference decides in
     * the same way, so the initial "hindi" is always overwritten.
     */
    private void getlname() {
        String l_name = "hindi";
        if (getIntent().getIntExtra("lang", 0) == 1) {
            int langChoice = getIntent().getIntExtra("lang2", 0);
            if (langChoice == 1) {
                l_name = "hindi";
            } else {
                l_name = "english";
            }
        } else {
            int type = gettype();
            if (type == 1) {
                l_name = "hindi";
            } else
                l_name = "english";
        }
        getall(l_name);
    }

    /**
     * Also runs from the popup menu; each call shows the loading layout again and replaces the
     * whole content view with a fresh adapter once the query returns.
     */
    private void getall(String _lname) {
        setContentView(R.layout.loading_screen);
        new Thread(() -> {

            try {
                // The half-second pause happens on the worker thread, so the loading layout stays
                // visible at least that long without blocking the UI.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<Task> lists = DatabaseClient.getInstance(this).getmAppDatabase().taskInterface().getTask(_lname);
            // A placeholder row (text "none", language "first") is put at index 0 and the last row
            // is dropped, keeping the count unchanged: 10 rows in gives the placeholder plus the
            // first 9. On an empty result the placeholder is added and then removed again, leaving
            // an empty list.
            Task add = new Task();
            add.set_isAlready(false);
            add.set_language("first");
            add.set_text("none");
            lists.add(0, add);
            lists.remove(lists.size() - 1);


            // Views are touched only inside this block posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {

                setContentView(R.layout.activity_text_list);
                textlistAdapter _list_adapter = new textlistAdapter(TextList.this, lists, _lname, findViewById(R.id.linear));
                // elevations installs the toolbar from the newly set layout, so it must run after
                // setContentView.
                elevations();
                RecyclerView recyclerView = findViewById(R.id.recyclerView);

                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(_list_adapter);


                findViewById(R.id.language).setOnClickListener(_view -> {
                    showpopupmenu(_view);
                    FullAdHandler.updateEnabledAd();

                });
                ((TextView) findViewById(R.id.language)).setText(_lname.equals("english") ? getString(R.string.english) : getString(R.string.hindi));

            });

        }).start();


    }

    /**
     * Saved language type; 0 when nothing was ever stored.
     */
    private int gettype() {
        SharedPreferences sharedPreferences = getSharedPreferences("lang", MODE_PRIVATE);
        return sharedPreferences.getInt("type", 0);

    }


    /**
     * The title is cleared first and set to the "add" string only once a support action bar
     * exists; any exception from installing the toolbar is logged and leaves the title empty.
     */
    private void elevations() {
        setTitle("");
        try {
            setSupportActionBar(findViewById(R.id.toolbar));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle(getString(R.string.add));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        FullAdHandler.updateEnabledAd();

        // Both up and back reopen NewCreateRingtone after finishing this screen.
        startActivity(new Intent(this, NewCreateRingtone.class));
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {

        finish();
        startActivity(new Intent(this, NewCreateRingtone.class));


        super.onBackPressed();
    }

    private void showpopupmenu(View _view) {
        PopupMenu popupMenu = new PopupMenu(TextList.this, _view);


        popupMenu.getMenuInflater().inflate(R.menu.languagemenu, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.english) {
                getall("english");
            } else if (itemId == R.id.hindi) {
                getall("hindi");
            }
            // Returning false leaves the click unconsumed; the reload has already started by this
            // point.
            return false;
        });

    }

    /**
     * Anchored adaptive banner size for the full screen width in dp: 1080 px at density 2.75 gives
     * 392 dp after the int cast.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = getResources().getDisplayMetrics().density;

        // screen width in dp
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}
