/*
 * Tests setting a made file as the phone's ringtone. LastPage's Set button first asks for the
 * write-settings right, then copies the file to the Ringtones folder, inserts a media row, writes
 * the bytes into it and makes it the default. MediaStoreProvider holds the media store in memory
 * under MediaStore.AUTHORITY, so each row and the bytes written into it through the resolver can
 * be checked; it can also be told to take no row or to throw. A counter in the "saved_count"
 * preferences names each copy and rises only when a copy is applied. The mover and set_ringtone
 * helpers are also called directly to check their boolean results.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import static my.name.ringtone.maker.callernameringtonemaker.AppHost.tone;
import static my.name.ringtone.maker.callernameringtonemaker.AppHost.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.utilities.mover;
import my.name.ringtone.maker.callernameringtonemaker.utilities.set_ringtone;

/** LastPage's Set makes the made ringtone the phone's ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneTest {

    /** The phone's media store: keeps the inserted rows and the bytes written into each. When
     * full it takes no row (insert gives null); a refusal set here is thrown instead. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Inserted values in insert order; the row at index n - 1 has id n.
         */
        final List<ContentValues> rows = new ArrayList<>();
        /**
         * Byte sinks paired with rows by index.
         */
        final List<ByteArrayOutputStream> files = new ArrayList<>();
        /**
         * When true, insert returns null and keeps nothing.
         */
        boolean full;
        /**
         * Checked before full, so when both are set the exception wins.
         */
        RuntimeException refusal;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            if (refusal != null) throw refusal;
            if (full) return null;
            rows.add(values);
            files.add(new ByteArrayOutputStream());
            // Ids start at 1, so the first insert into EXTERNAL_CONTENT_URI gives the …/1 the
            // tests expect.
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            // Opening an output stream on the row through the resolver then writes into this
            // buffer.
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, files.get(rows.size() - 1));
            return row;
        }

        /**
         * Undoes the 1-based id: row id 1 reads files index 0.
         */
        byte[] file(Uri row) { return files.get((int) ContentUris.parseId(row) - 1).toByteArray(); }

        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registered under the media store authority so the app's resolver calls reach this provider.
     */
    static MediaStoreProvider mediaStore() {
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
    }

    private Application app;
    private MediaStoreProvider media;

    @Before
    public void setUp() throws Exception {
        AppHost.startProviders();
        app = RuntimeEnvironment.getApplication();
        media = mediaStore();
        // Every test starts without the right, as on a fresh install.
        writeSettings(app, AppOpsManager.MODE_DEFAULT);
        // LastPage's suggestions read the phrase rows.
        AppHost.seed();
    }

    /** LastPage on a saved ringtone, as SavedRingtones opens it. */
    static ActivityController<LastPage> openMade(Context app, File made) {
        // fromsaved together with path makes LastPage use the given file instead of synthesizing.
        Intent intent = new Intent(app, LastPage.class).putExtra("finaltext", made.getName())
                .putExtra("fromsaved", true).putExtra("path", made.getPath());
        ActivityController<LastPage> c = Robolectric.buildActivity(LastPage.class, intent).setup();
        AppHost.until(() -> shown(c.get()));
        return c;
    }

    /** The "Modify system settings" right, as the phone's settings screen keeps it (a fresh install: MODE_DEFAULT). */
    static void writeSettings(Context app, int mode) {
        // Sets the op for this process's uid and the app's package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** The result screen is up with its suggestions filled. */
    static boolean shown(LastPage last) {
        // The view is null until the laid-out result screen is up.
        TextView similar = last.findViewById(R.id.similar1);
        return similar != null && similar.getText().length() > 0;
    }

    private int count() {
        // 0 when nothing has been applied yet.
        return app.getSharedPreferences("saved_count", Context.MODE_PRIVATE).getInt("count", 0);
    }

    @Test
    public void setAsRingtone() throws Exception {
        File made = wav(new File(app.getExternalFilesDir(null), "MyNameTone/Ravi calling.mp3"), tone(2000, 3000), 22050);
        ActivityController<LastPage> c = openMade(app, made);
        // The first applied copy takes counter value 1 in its name.
        File copy = new File(app.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), "1_MyNameTone_new.mp3");

        c.get().findViewById(R.id.set).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Set asks for the right first and copies nothing yet.
        assertEquals(app.getString(R.string.modifypermission_required), shadowOf(ask).getMessage().toString());
        assertFalse(copy.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the settings screen launch gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());

        // The user grants the right on the settings screen and comes back.
        writeSettings(app, AppOpsManager.MODE_ALLOWED);
        // Coming back from settings is modelled by pause then resume, and the set goes ahead on
        // resume.
        c.pause().resume();
        // Advances the main looper by 4 seconds so delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        byte[] bytes = Files.readAllBytes(made.toPath());
        // The copy is byte for byte the made file.
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        // The row's display name is the copy's name without "_new.mp3".
        assertEquals("1_MyNameTone", media.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_RINGTONES, media.rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("MyNameTone", media.rows.get(0).getAsString(MediaStore.Audio.Media.ARTIST));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The default points at id 1 of the external audio URI, the first inserted row.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1), ringtone);
        assertArrayEquals(bytes, media.file(ringtone));
        // The counter rises to 1 only after the ringtone is applied.
        assertEquals(1, count());

        // A success screen follows that names the source file.
        Activity success = AppHost.follow(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(success instanceof SuccessActivity);
        assertTrue(AppHost.texts(success).contains("Ravi calling.mp3"));
    }

    /** mover names each copy after the counter, and a failed copy neither applies nor counts. */
    @Test
    public void counterNamesCopiesAndRisesOnlyOnSuccess() throws Exception {
        File made = wav(new File(app.getExternalFilesDir(null), "MyNameTone/a.mp3"), tone(100, 1000), 22050);
        File ringtones = app.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        assertTrue(new mover().move_and_set(0, 0, made, app));
        assertTrue(new mover().move_and_set(0, 0, made, app));
        // The second successful call takes counter value 2 for its name.
        assertTrue(new File(ringtones, "2_MyNameTone_new.mp3").exists());
        assertEquals("2_MyNameTone", media.rows.get(1).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(2, count());

        // A missing source file returns false.
        assertFalse(new mover().move_and_set(0, 0, new File(made.getParentFile(), "gone.mp3"), app));
        File empty = new File(made.getParentFile(), "empty.mp3");
        assertTrue(empty.createNewFile());
        // An empty source file also returns false and inserts no row.
        assertFalse(new mover().move_and_set(0, 0, empty, app));
        assertEquals(2, media.rows.size());
        assertEquals(2, count());
    }

    /** setAsRingtone puts the file's bytes in its row and makes that row the default of the asked type. */
    @Test
    public void setAsRingtoneMakesTheAskedDefault() throws Exception {
        File made = wav(new File(app.getExternalFilesDir(null), "MyNameTone/a.mp3"), tone(100, 1000), 22050);
        // The type argument decides which default changes, here the notification sound.
        assertTrue(new set_ringtone().setAsRingtone(made, RingtoneManager.TYPE_NOTIFICATION, app));
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1), sound);
        assertArrayEquals(Files.readAllBytes(made.toPath()), media.file(sound));
    }

    /** A store that takes no row, or refuses it, leaves the user's ringtone as it was and each setter says so. */
    @Test
    public void refusedRowKeepsTheRingtoneAndReportsFailure() throws Exception {
        File made = wav(new File(app.getExternalFilesDir(null), "MyNameTone/a.mp3"), tone(100, 1000), 22050);
        Uri mine = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7);
        // A ringtone at id 7 is set beforehand so the check at the end can see it was left alone.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, mine.toString());
        // From here insert returns null for every setter.
        media.full = true;
        assertFalse(new mover().move_and_set(0, 0, made, app));
        assertEquals(0, count());
        assertFalse(new set_ringtone().set2(made, app));
        assertFalse(new set_ringtone().set3(made, app));
        assertFalse(new set_ringtone().setAsRingtone(made, RingtoneManager.TYPE_RINGTONE, app));
        // Now insert throws, and set3 still reports false instead of letting it escape.
        media.refusal = new IllegalArgumentException("no row for these values");
        assertFalse(new set_ringtone().set3(made, app));
        // Neither kind of failure changed the ringtone setting.
        assertEquals(mine, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
