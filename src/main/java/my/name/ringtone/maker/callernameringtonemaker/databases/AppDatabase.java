/*
 * Declares the Room database over the Task table at schema version 1 and supplies the
 * TaskInterface used to query and change it.
 */
package my.name.ringtone.maker.callernameringtonemaker.databases;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import my.name.ringtone.maker.callernameringtonemaker.utilities.TaskInterface;

@Database(entities = {Task.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    //Creating the database interface
    public abstract TaskInterface taskInterface();
}
