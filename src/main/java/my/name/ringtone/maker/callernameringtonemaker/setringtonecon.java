/*
 * Lists the device's contacts that have phone numbers and applies the audio file named by the
 * "path" extra as a ringtone through mover. init shows a loading screen, checks the contact
 * permissions, reads contacts on a worker thread and then shows them with listAdapter. Picking an
 * entry arrives through send and goes to check, which may first ask for write-settings access.
 * settingDialog then runs move_and_set and shows the result two seconds later. After a success the
 * dialog closes one second after that, and an ad may follow.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.models.contacts;
import my.name.ringtone.maker.callernameringtonemaker.utilities.con_interface;
import my.name.ringtone.maker.callernameringtonemaker.utilities.mover;

public class setringtonecon extends AppCompatActivity implements con_interface {

    /**
     * True between onResume and onPause, so the ad after a success shows only while this activity
     * is in front.
     */
    private boolean _isResume = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the locale chosen by LocalHelper before any resources are read.
        super.attachBaseContext(LocalHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionbar();
        init();
    }

    /**
     * Converts dp to pixels by screen density: at density 2, 10 dp gives 20.
     */
    private int getPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void actionbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            setTitle("");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void init() {
        // The loading layout shows while contacts are read. conListSetup replaces it on the UI
        // thread.
        setContentView(R.layout.loading_screen);


        if (contactPermissionAllowed()) {
            new Thread(() -> {
                List<contacts> _contacts = get();
                runOnUiThread(() -> conListSetup(_contacts));
            }).start();
        } else {

            setContentView(R.layout.ask_permission);
            ((TextView) findViewById(R.id.textView)).setText(getString(R.string.contact_permission_required));

            findViewById(R.id.btn).setOnClickListener(view -> {

                // Runtime requests exist only from M on. Below M, contactPermissionAllowed already
                // returns true, so this branch is not reached there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1234);
                }

            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches the code passed to requestPermissions. Only the first result, READ_CONTACTS, is
        // checked, and init then re-checks both permissions.
        if (requestCode == 1234) {

            if (grantResults.length > 0) {
                if (grantResults[0] == PERMISSION_GRANTED) {
                    init();
                }
            }
        }


    }

    private boolean contactPermissionAllowed() {
        // Before M, permissions are granted at install, so both count as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else
            return checkSelfPermission(Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PERMISSION_GRANTED;
    }


    private ArrayList<contacts> get() {
        ArrayList<contacts> _list = new ArrayList<>();
        // The first entry stands for all contacts and carries a fixed number instead of a real
        // one.
        _list.add(new contacts(getString(R.string.all_contact), 22222L));

        try {
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {

                    while (cur.moveToNext()) {
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        String _name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // Only contacts flagged as having a phone number are queried for their
                        // numbers.
                        if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                            Cursor pCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);

                            String phoneNo = "";
                            // Each number row overwrites the one before, so a contact with several
                            // numbers keeps the last.
                            while (pCur.moveToNext()) {
                                phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            }
                            // Spaces and dashes are removed, so "555-123 4567" becomes
                            // "5551234567". Other characters, such as parentheses, make parsing
                            // fail, and that contact is skipped.
                            if (phoneNo.contains(" ")) {
                                phoneNo = phoneNo.replace(" ", "");
                            }
                            if (phoneNo.contains("-")) {
                                phoneNo = phoneNo.replace("-", "");
                            }
                            try {
                                long phone = Long.valueOf(phoneNo);
                                _list.add(new contacts(_name, phone));
                            } catch (NumberFormatException e) {

                            }


                            pCur.close();
                        }

                    }
                }
            }
            if (cur != null)
                cur.close();

        } catch (Exception e) {

        }


        // On any error the contacts read so far are still returned, always led by the all-contacts
        // entry.
        return _list;
    }

    private void conListSetup(List<contacts> _list) {
        setContentView(R.layout.activity_setringtonecon);
        findViewById(R.id.setringotnetext).setBackgroundColor(getResources().getColor(R.color.btnbgblue));

        ListView mylist = findViewById(R.id.listview);
        // The launching intent must carry a "path" extra. Without it, new File(null) throws
        // NullPointerException.
        listAdapter _adapter = new listAdapter(_list, this, _list, new File(getIntent().getStringExtra("path")));
        if (_list != null && mylist != null) {
            mylist.setAdapter(_adapter);
        }

    }

    /**
     * Says that write-settings access is needed. Allow opens the system screen and Cancel just
     * closes the dialog.
     */
    private void showSettingPermissionDialog() {


        AlertDialog.Builder _alert = new AlertDialog.Builder(this);

        _alert.setTitle(getString(R.string.permissions))
                .setMessage(getString(R.string.modifypermission_required))
                .setPositiveButton("Allow", (dialogInterface, i) -> {
                    request_set_ringtone_permission();

                })
                .setNegativeButton("Cancel", (dialogInterface, i) -> {
                    dialogInterface.cancel();
                })
        ;
        _alert.create().show();

    }

    private void request_set_ringtone_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, this opens the write-settings screen for this app, named by its package
            // URI.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            Intent intent = new Intent(Manifest.permission.WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    private void check(File _f, long number, int position, String _name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, position 0 needs write-settings access. Without it the dialog appears
            // instead, and nothing is set.
            if (position == 0 && !Settings.System.canWrite(this)) {
                showSettingPermissionDialog();
            } else {
                settingDialog(_f, number, position, _name);
            }
        } else {
            settingDialog(_f, number, position, _name);
        }

    }

    private void settingDialog(File _f, long number, int position, String _name) {
        Dialog _show = new Dialog(this);

        _show.setContentView(R.layout.set_ringtone_dialog2);
        _show.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        String _string = getString(R.string.setting_to) + " " + _name;
        ((TextView) _show.findViewById(R.id.settingname)).setText(_string);
        // The dialog cannot be dismissed, so it stays up through the move and both fixed delays.
        _show.setCancelable(false);
        _show.show();
        mover _move = new mover();
        // move_and_set runs synchronously on the UI thread, and its result decides what the dialog
        // shows two seconds later.
        boolean flag = _move.move_and_set(position, number, _f, this);


        new Handler(Looper.getMainLooper()).postDelayed(() -> {


            // On success the progress views are hidden and the check image shown, and the dialog
            // closes one second later. On failure a toast shows and the dialog closes at once.
            if (flag) {
                _show.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                _show.findViewById(R.id.textView).setVisibility(View.INVISIBLE);
                _show.findViewById(R.id.imageView).setVisibility(View.VISIBLE);

                ((TextView) _show.findViewById(R.id.settingname)).setText(getString(R.string.successful));

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (_show.isShowing()) {
                        _show.cancel();
                        if (FullAdHandler.isAdReady(this,"")) {
                            // An ad shows only if one is ready and the activity is still resumed.
                            if (_isResume) {
                                FullAdHandler.showAd(setringtonecon.this,null,"CntSuc");
                            }
                        }

                    }


                }, 1000);
            } else {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                ((TextView) _show.findViewById(R.id.settingname)).setText(getString(R.string.errotry));
                if (_show.isShowing())
                    _show.cancel();
            }

        }, 2000);

    }

    /**
     * Shows a blocking dialog for one second, then starts the given intent.
     */
    private void showInterstitial(Intent _intent) {

        Dialog _dialog = new Dialog(this);
        _dialog.setContentView(R.layout.showing_ad_dialog);
        _dialog.setCancelable(false);
        _dialog.show();


        new Handler().postDelayed(() -> {
            _dialog.cancel();
            startActivity(_intent);
        }, 1000);
    }

    @Override
    protected void onPause() {
        _isResume=false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        _isResume=true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void send(File _file, long number, int position, String _name) {
        // Called by the contact list when an entry is picked. Permission handling and setting
        // start here.
        check(_file, number, position, _name);
    }


}
