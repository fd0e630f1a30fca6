/*
 * Holds one process-wide Room database named "MyTexts", built from the application context on the
 * first getInstance call; the synchronized method keeps two concurrent first calls from building
 * two databases.
 */
package my.name.ringtone.maker.callernameringtonemaker.databases;

import android.content.Context;

import androidx.room.Room;

public class DatabaseClient {

    private static DatabaseClient mInstance;

    private final AppDatabase mAppDatabase;

    private DatabaseClient(Context mCtx) {
        mAppDatabase = Room.databaseBuilder(mCtx.getApplicationContext(), AppDatabase.class, "MyTexts").build();
    }

    public static synchronized DatabaseClient getInstance(Context mCtx) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(mCtx);
        }
        return mInstance;
    }

    public AppDatabase getmAppDatabase() {
        return mAppDatabase;
    }
}
