/*
 * Runs the contact-ringtone flow end to end against an in-test contacts provider and the media
 * store provider from SetRingtoneTest. The contacts provider answers three query shapes and
 * records each CUSTOM_RINGTONE update by the last segment of its URI. It throws SecurityException
 * until READ_CONTACTS or WRITE_CONTACTS is granted, so the screen has to ask first. The test opens
 * LastPage for a made file and follows its contact button. It then grants exactly what the screen
 * requested, sets the tone on one contact and then on All contacts, and checks the provider map,
 * the media row and the default ringtone.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** setringtonecon gives a contact (or everyone) the made ringtone. */
@RunWith(RobolectricTestRunner.class)
public class ContactRingtoneTest {

    /** The phone's contacts app: id, name, number (null: none). */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Rows are id, name and number. Bina's null number gives HAS_PHONE_NUMBER 0 and can never
         * match a phone lookup, so the picker should leave her out.
         */
        static final String[][] PEOPLE = {{"1", "Asha", "+91 98-765"}, {"2", "Bina", null}, {"3", "Ravi", "555-123 4567"}};
        /**
         * Filled only by update(): it maps a contact id to its ringtone string, and the test reads
         * it back.
         */
        final Map<String, String> ringtones = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Chooses its answer by URI: a phone_lookup path, the phone numbers table, or anything
         * else, which lists every contact. Projection and sort order are ignored, and selection
         * arguments are read only for the phone table.
         */
        @Override public Cursor query(Uri uri, String[] p, String selection, String[] args, String o) {
            need(Manifest.permission.READ_CONTACTS);
            List<String> path = uri.getPathSegments();
            MatrixCursor c;
            if (path.get(0).equals("phone_lookup")) {
                c = new MatrixCursor(new String[]{PhoneLookup._ID, PhoneLookup.LOOKUP_KEY});
                for (String[] man : PEOPLE)
                    if (man[2] != null && man[2].replaceAll("\\D", "").equals(path.get(1))) c.addRow(new Object[]{man[0], "key" + man[0]});
            } else if (uri.equals(Phone.CONTENT_URI)) {
                c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
                // Only args[0] is read and matched against the id; the selection text itself is
                // not parsed.
                for (String[] man : PEOPLE) if (man[0].equals(args[0])) c.addRow(new Object[]{man[0], man[2]});
            } else {
                c = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
                // HAS_PHONE_NUMBER is 1 for a stored number and 0 for null.
                for (String[] man : PEOPLE) c.addRow(new Object[]{man[0], man[1], man[2] == null ? 0 : 1});
            }
            return c;
        }

        /** Updates through a lookup URI (contacts/lookup/key/id). */
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) {
            need(Manifest.permission.WRITE_CONTACTS);
            // For contacts/lookup/key/id the last segment is the id, so Ravi's update lands under
            // "3". A repeat for the same id overwrites the entry, and 1 row is reported whatever
            // the URI.
            ringtones.put(uri.getLastPathSegment(), values.getAsString(Contacts.CUSTOM_RINGTONE));
            return 1;
        }

        /** As the phone's provider does, refuses a caller without the permission. */
        private void need(String permission) {
            // Checks the app's own grants, which the test changes through
            // shadowOf(app).grantPermissions; until then every query and update throws.
            if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("Permission Denial: requires " + permission);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    private Application app;
    private ContactsProvider contacts;
    private SetRingtoneTest.MediaStoreProvider media;

    @Before
    public void setUp() throws Exception {
        // All of this is in place before any screen starts: providers, the media store,
        // WRITE_SETTINGS allowed and the contacts provider, with seeding last.
        AppHost.startProviders();
        app = RuntimeEnvironment.getApplication();
        media = SetRingtoneTest.mediaStore();
        SetRingtoneTest.writeSettings(app, AppOpsManager.MODE_ALLOWED);
        // Registered under ContactsContract.AUTHORITY, so the app's resolver calls for contacts
        // reach this provider.
        contacts = Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY).get();
        AppHost.seed();
    }

    @Test
    public void setForContact() throws Exception {
        // Writes a tone file into MyNameTone under the app's external files dir, named like a made
        // ringtone.
        File made = AppHost.wav(new File(app.getExternalFilesDir(null), "MyNameTone/Ravi calling.mp3"),
                AppHost.tone(2000, 3000), 22050);
        LastPage last = SetRingtoneTest.openMade(app, made).get();
        last.findViewById(R.id.contact).performClick();
        Intent intent = shadowOf(last).getNextStartedActivity();
        // The contact button passes the made file on by its path.
        assertEquals(made.getPath(), intent.getStringExtra("path"));

        Activity screen = AppHost.follow(intent);
        assertTrue(AppHost.texts(screen).contains(app.getString(R.string.contact_permission_required)));
        screen.findViewById(R.id.btn).performClick();

        // The user allows what the screen asked for, and the phone grants nothing more.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // Grants only the requested permissions. The zeros in the result array equal
        // PERMISSION_GRANTED, so the screen sees every request accepted.
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(1234, asked, new int[asked.length]);
        AppHost.until(() -> screen.findViewById(R.id.listview) != null);
        ListView list = screen.findViewById(R.id.listview);
        // Robolectric lays out no ListView children until populateItems is called.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        // All contacts comes first, and Bina, who has no number, is not offered.
        assertEquals(List.of("All contacts", "Asha", "Ravi"), names);

        // Position 2 is Ravi, contact id 3.
        list.getChildAt(2).findViewById(R.id.set).performClick();
        // Advances the main looper four seconds so that posted work runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        File ringtones = app.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        // Exactly one entry: Ravi's id mapped to a file URI for 1_MyNameTone_new.mp3 in the app's
        // Ringtones folder.
        assertEquals(Map.of("3", Uri.fromFile(new File(ringtones, "1_MyNameTone_new.mp3")).toString()), contacts.ringtones);

        list.getChildAt(0).findViewById(R.id.set).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // All contacts adds no per-contact entry; its effect shows in the media store and the
        // default ringtone instead.
        assertEquals(1, contacts.ringtones.size());
        // The first media row is named 2_MyNameTone, and the default ringtone points at media id 1
        // in external audio.
        assertEquals("2_MyNameTone", media.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
