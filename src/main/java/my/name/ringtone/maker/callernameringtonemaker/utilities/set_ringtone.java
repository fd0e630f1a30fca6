/*
 * Registers an audio file with the Android media store and makes the result the device's default
 * ringtone, through several alternative routines that differ in target collection, metadata and
 * whether the file's bytes are copied. The routines build a ContentValues row and, except below
 * SDK P in setringtonemultiple, insert it through the caller's content resolver. They pass the
 * returned URI to RingtoneManager.setActualDefaultRingtoneUri only when it is non-null.
 * setringtonemultiple picks its route by SDK level and names the entry from a counter read from
 * SharedPreferences via getname and getcount. The methods share no fields, so they can be called
 * in any order.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import my.name.ringtone.maker.callernameringtonemaker.R;

public class set_ringtone {

    /**
     * Returns true only when a row was inserted and made the default ringtone.
     */
    public boolean set2(File file, Context mContext) {
        Log.i("settingtonelogs", "set 2 start");
        // The row points at the existing file through the DATA path column and no bytes are
        // copied, so the entry refers to the file in place.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        //Insert it into the database

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // getContentUriForPath picks the internal or external audio collection from the file's
        // path, so where the file lives decides where the row lands.
        try {
            // This stays null if the content URI or the insert comes back null; the default is then
            // left as it was.
            Uri newUri = null;
            if (uri != null) {
                Log.i("settingtonelogs", "uri not null");
                newUri = mContext.getContentResolver().insert(uri, values);
                if (newUri != null) {
                    Log.i("settingtonelogs", "uri 1 not null");

                } else {
                    Log.i("settingtonelogs", "uri 1 null");
                }

            } else {
                Log.i("settingtonelogs", "uri null");
            }
            // The existence check only adds log lines; it runs after the insert and does not
            // affect the return value.
            if (file.exists()) {
                Log.i("settingtonelogs", "path = " + file.getPath());
                Log.i("settingtonelogs", "ringtone file exists name = " + file.getName());
            }
            if (newUri == null) return false;
            Log.i("settingtonelogs", "setting ringtone");
            RingtoneManager.setActualDefaultRingtoneUri(
                    mContext, RingtoneManager.TYPE_RINGTONE, newUri);

            return true;
        } catch (Exception e) {
            // Any exception from the insert or from changing the system default ends here and
            // yields false.
            Log.i("settingtonelogs", e.toString());
            return false;
        }
    }

    /**
     * Returns false when no row comes back or anything throws; exceptions are logged.
     */
    public boolean set3(File file, Context mContext) {

        // The row marks the entry as a ringtone only, with the file name as title and the app name
        // as artist.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        //Insert it into the database
        Log.i("settingtonelogs","the absolute path of the file is :" + file.getAbsolutePath());
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

        try {
            // Unlike set2, the row goes straight into the external audio collection whatever the
            // file's path, while the DATA column still ties it to the file on disk.
            Uri ringtoneuri = mContext.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            Log.i("settingtonelogs","the ringtone uri is :" + ringtoneuri);
            if (ringtoneuri == null) return false;
            RingtoneManager.setActualDefaultRingtoneUri(
                    mContext, RingtoneManager.TYPE_RINGTONE, ringtoneuri
            );
            Log.i("settingtonelogs","ringtone set successful");
        } catch (Exception e){
            Log.i("settingtonelogs", e.toString());
            return false;
        }
        // Reached only after the default was changed without an exception.
        return true;
    }


    /**
     * Works on a fixed "a.mp3" in the external storage root with fixed metadata. Nothing is
     * caught, so failures reach the caller; a null insert leaves the default as it was.
     */
    public void set4(Activity activity){
        Log.i("set4", "started");
        // The file is taken from the root of primary external storage, not from the caller.
        File k = new File(Environment.getExternalStorageDirectory(), "a.mp3");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "My Song title");
        values.put(MediaStore.MediaColumns.SIZE, 215454);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Artists.ARTIST, "Madonna");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        //Insert it into the database
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        // The collection is chosen from that fixed file path before inserting.
        Uri newUri = activity.getContentResolver().insert(uri,values);
        if (newUri == null) return;
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri);
        Log.i("set4","ended");
    }

    /**
     * The entry is flagged as ringtone, notification and alarm at once, and becomes the default
     * for ringtoneType. Returns false when the byte copy hits an IOException or no row comes back.
     */
    public boolean setAsRingtone(File soundFile,int ringtoneType,Context mContext) {

            // The whole file is read into one buffer of this size, so memory use grows with the
            // file, e.g. a 300 KB file gives a 307200-byte array.
            int size = (int) soundFile.length();
            ContentValues values  = new ContentValues();
            // No DATA column is set, so the row carries no file path and its content comes only
            // from the bytes copied below.
            values.put(MediaStore.MediaColumns.TITLE, "title");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
            values.put(MediaStore.Audio.Media.ARTIST,mContext.getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // If this insert returns null, opening the output stream throws and control moves to
            // the fallback insert in the outer catch.
            Uri uri = mContext.getContentResolver().insert(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try {

                // Copy the file's bytes into the inserted media entry
                try (OutputStream outputStream = mContext.getContentResolver().openOutputStream(uri)) {

                    byte[] buffer = new byte[size];

                    try {
                        // Create a new file input stream
                        FileInputStream fileInputStream = new FileInputStream(soundFile);
                        BufferedInputStream bis = new BufferedInputStream(fileInputStream);
                        bis.read(buffer, 0, buffer.length);
                        bis.close();
                        outputStream.write(buffer);
                        outputStream.close();
                        outputStream.flush();

                    } catch (IOException e) {
                        // An IOException while reading or writing returns false at once, skipping
                        // the fallback insert and leaving the default unchanged.
                        return false;
                    }
                }
            } catch (Exception e) {
                // Fall through and register the file by its path instead
                uri = mContext.getContentResolver().insert(
                        MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath()), values);
            }
            // By this point the first insert's URI is non-null whenever the copy succeeded, so a
            // null here comes from the fallback insert.
            if (uri == null) return false;
            // ringtoneType selects which default changes, e.g. RingtoneManager.TYPE_RINGTONE,
            // TYPE_NOTIFICATION or TYPE_ALARM.
            RingtoneManager.setActualDefaultRingtoneUri(mContext, ringtoneType, uri);

        return true;
        }

    /**
     * Sets file as the default for ringtoneType by one of three routes chosen by SDK level. From
     * Q, a new media row receives a copy of the bytes. On P, the row points at the file path after
     * any old row for that path is deleted. Below P, the default is set to the file URI directly.
     * Returns true only when the default was set without an exception.
     */
    public boolean setringtonemultiple(Context context, File file,int ringtoneType) {

        try {
            Log.i("setringtonelogs","started sdtting ringotne. file path " + file.getAbsolutePath());
            ContentValues contentValues = new ContentValues();
            // The title and, on newer SDKs, DISPLAY_NAME both come from getname reading the same
            // stored count, so they match, e.g. a stored count of 4 gives 5_MyNameTone.
            putvalues(contentValues, context);
            // Type 1 is the only case settype handles; it marks the row as a ringtone.
            settype(1, contentValues);
            Uri newUri;

            if (android.os.Build.VERSION
                    .SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getname(context));
                // Above API 33 the row is placed under the shared Ringtones directory by
                // RELATIVE_PATH; the FileProvider URI is only logged and never put in the row.
                if (android.os.Build.VERSION
                        .SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU){
                    Log.i("setringtonelogs","verison grater android 13");
                    // FileProvider.getUriForFile throws IllegalArgumentException when the file
                    // lies outside the provider's configured paths; the outer catch turns that
                    // into false.
                    Uri contentUri = FileProvider.getUriForFile(
                            context,context.getPackageName() + ".provider",file
                    );
                    Log.i("setringtonelogs","string uri " + contentUri.toString());
                    Log.i("setringtonelogs","path uri " + contentUri.getPath());

                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,Environment.DIRECTORY_RINGTONES);

                } else {
                    Log.i("setringtonelogs","verison less android 14");
                    contentValues.put(MediaStore.Audio.Media.DATA,Uri.fromFile(file).toString());
                }
                contentValues.put(MediaStore.Audio.Media.SIZE,file.length());
                contentValues.put(MediaStore.Audio.Media.ARTIST,context.getString(R.string.app_name));
                // Both branches make the same insert into the external collection and differ only
                // in their log lines.
                if (android.os.Build.VERSION
                        .SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU){

                    Log.i("setringtonelogs","uri insert start for 14 or more");
                    newUri = context
                            .getContentResolver()
                            .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // A null insert result makes opening the stream below fail, which returns false.
                    Log.i("setringtonelogs","uri insert end: got uri " + newUri);
                } else {
                    Log.i("setringtonelogs","uri insert start below 14");
                    newUri = context
                            .getContentResolver()
                            .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                    Log.i("setringtonelogs","uri insert end: got uri " + newUri);
                }



                // Copy the file's bytes into the inserted media entry
                try (OutputStream outputStream = context.getContentResolver().openOutputStream(newUri)) {

                    // The file is copied in one read and one write through a buffer of its full
                    // length.
                    int size = (int) file.length();
                    byte[] buffer = new byte[size];

                    try {

                        // Create a new file input stream
                        Log.i("setringtonelogs","writing ringotne");
                        FileInputStream fileInputStream = new FileInputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(fileInputStream);
                        bis.read(buffer, 0, buffer.length);
                        bis.close();
                        outputStream.write(buffer);
                        outputStream.close();
                        outputStream.flush();
                        Log.i("setringtonelogs","writing success");

                    } catch (IOException e) {
                        Log.i("setringtonelogs","wrinting error " + e.getLocalizedMessage());

                        return false;
                    }
                } catch (Exception e) {
                    Log.i("setringtonelogs","open output stream error " + e.toString());
                    return false;
                }

                // Reached only when the copy completed, so the new media row, not the original
                // file, becomes the default.
                RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
                Log.i("setringtonelogs","set success");
                return true;
            } else if (android.os.Build.VERSION
                    .SDK_INT >= android.os.Build.VERSION_CODES.P) {

                // On API 28 the row refers to the file by its absolute path instead of receiving a
                // copy of its bytes.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getname(context));
                contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                try {
                    // Any earlier row whose DATA equals this path is deleted first, so repeated
                    // calls for the same file replace its entry.
                    context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    Uri newUri2 = context.getContentResolver().insert(uri, contentValues);
                    if (newUri2 == null) return false;
                    RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri2);
                    // After the default is set, the same values are inserted once more into the
                    // same collection, and this result is not checked.
                    context.getContentResolver().insert(
                            MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()),contentValues);

                    return true;
                } catch (Exception e) {



                    // Any exception from the delete, either insert or setting the default yields
                    // false.
                    return false;
                }

            } else {
                contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, Uri.fromFile(file));
                    Log.i("setringtonelogs", "success");
                    return true;
                } catch (Exception e) {
                    Log.i("setringtonelogs", "error " + e.toString());
                    return false;
                }
            }
        } catch (IllegalArgumentException error) {
            // Only IllegalArgumentException is caught here; other unchecked exceptions thrown
            // outside the inner try blocks reach the caller.
            Log.e("setringtonelogs",error.toString());
            return false;
        }
    }

    /**
     * Fills the title and MPEG audio MIME type before any SDK-specific column is added.
     */
    private void putvalues(ContentValues contentValues, Context context) {
        contentValues.put(MediaStore.MediaColumns.TITLE, getname(context));
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
    }

    private String getname(Context context) {
        // The stored count plus one prefixes the name, so with no stored count the name is
        // 1_MyNameTone.
        return (getcount(context) + 1) + "_MyNameTone";
    }

    private void settype(int type, ContentValues contentValues) {
        // Type values other than 1 leave the row without any IS_ flag.
        switch (type) {
            case 1:
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
        }
    }

    private int getcount(Context context) {
        // Reads the private saved_count preference file, where the key count defaults to 0 when
        // absent.
        SharedPreferences sharedPreferences = context.getSharedPreferences("saved_count", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("count", 0);
    }
}
