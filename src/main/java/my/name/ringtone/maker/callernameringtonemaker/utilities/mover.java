/*
 * Copies an audio file into the app's ringtones folder under a numbered name and applies it either
 * through set_ringtone or through getter_model with a number. Each call empties the hidden .temp
 * folder, copies the file, rejects a missing or empty copy, applies it, and bumps a counter on
 * success. The counter is kept in the "saved_count" preferences and sets the output name, so each
 * success moves the next call on to a new file name.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import my.name.ringtone.maker.callernameringtonemaker.R;
import my.name.ringtone.maker.callernameringtonemaker.models.getter_model;

public class mover {
    /**
     * Holds the result of the latest call and is overwritten on every path before it is returned.
     */
    private boolean res = false;

    public boolean move_and_set(int specify, final long _data, File _file, final Context mContext) {
        // This folder is emptied below, but the copy itself is written to the ringtones folder,
        // not here.
        File parent = new File(mContext.getExternalFilesDir(null), mContext.getString(R.string.app_name) + "/.temp");
        if (!parent.exists()) {
            parent.mkdirs();
        }
        Log.i("moverlogs", "original file " + _file.getPath());
        // The name comes from the counter: with a count of 3 it is "4_MyNameTone_new.mp3". An
        // existing file of that name is overwritten by the copy.
        final File _output_file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), getname(mContext));
        try {
            File[] fls=parent.listFiles();
            if(fls!=null){
                Log.i("moverlogs","toset files count "+fls.length);
                for (File tempFile : fls) {
                    // Only direct entries are deleted. A non-empty subfolder fails to delete and
                    // is only logged.
                    if(tempFile.delete()){
                        Log.i("moverlogs","to set file deleted");
                    }else{
                        Log.i("moverlogs","to set file not deleted");
                    }
                }
            }
        } catch (Exception e) {
            Log.i("moverlogs", "to set delete error " + e.toString());
            e.printStackTrace();
        }

        move(_file, _output_file);
        if (_output_file.exists()) {
            Log.i("moverlogs", "new file length " + _output_file.length());
            Log.i("speclog",specify+"");
            // An empty copy returns false at once, so the counter is not bumped.
            if (_output_file.length() == 0) {
                return false;
            } else {
                // specify 0 applies the file with set_ringtone. Any other value hands _data, as a
                // string, to getter_model.
                if(specify==0){
                    res = new set_ringtone().setringtonemultiple(mContext, _output_file, 1);
                    Log.i("moverlogs", "set top" + res);
                }else{
                    res = new getter_model().run(mContext, String.valueOf(_data), _output_file);
                }
            }

        } else {
            Log.i("moverlogs", "error");
            res = false;
        }
        Log.i("moverlogs", "set below" + res);
        // The counter grows only on success, so a failed attempt reuses the same file name next
        // time.
        if (res) {
            savecount(mContext);
        }

        return res;
    }

    /**
     * Copies in 1 KB chunks; errors are logged and a copy cut short is deleted, so the caller
     * judges success by the output file's existence and length.
     */
    private void move(File _file, File _output_file) {
        try (InputStream in = new FileInputStream(_file);
             FileOutputStream out = new FileOutputStream(_output_file)) {
            Log.i("moverlogs","moving ringtone");
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (FileNotFoundException fileNotFoundException) {
            Log.i("moverlogs", fileNotFoundException.toString());
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
            Log.i("moverlogs", ioException.toString());
            _output_file.delete();
        }

    }

    private void savecount(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("saved_count", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The count is read and then written back one higher. apply writes to disk in the
        // background.
        editor.putInt("count", getcount(mContext) + 1);
        editor.apply();
    }

    private int getcount(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("saved_count", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("count", 0);
    }

    private String getname(Context mContext) {
        return (getcount(mContext) + 1) + "_MyNameTone_new.mp3";
    }
}
