/*
 * Builds the Room open helper for one table, table1, at schema version 1. On first creation it
 * makes table1 and Room's master table holding the identity hash, and on each open it hands the
 * database to the invalidation tracker. onValidateSchema rebuilds the expected columns and
 * compares them with what SQLite reports, failing with both descriptions on any difference.
 * taskInterface lazily creates one DAO per database instance, and clearAllTables empties table1
 * off the main thread.
 */
package my.name.ringtone.maker.callernameringtonemaker.databases;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import my.name.ringtone.maker.callernameringtonemaker.utilities.TaskInterface;
import my.name.ringtone.maker.callernameringtonemaker.utilities.TaskInterface_Impl;

/** Written in the shape of Room's generated code; no annotation processor runs. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile TaskInterface _taskInterface;

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The version and the two "0000" hashes go with the hash written to room_master_table; Room
    // compares the stored hash with these when it opens the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `table1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_language` TEXT, `_text` TEXT, `_isAlready` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0000')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `table1`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTable1 = new HashMap<String, TableInfo.Column>(4);
        // Each column gives its type, its NOT NULL flag and its primary-key position: id is the
        // only key column, at position 1, and _isAlready is the only other NOT NULL column, as in
        // the CREATE statement above.
        _columnsTable1.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTable1.put("_language", new TableInfo.Column("_language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTable1.put("_text", new TableInfo.Column("_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTable1.put("_isAlready", new TableInfo.Column("_isAlready", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTable1 = new TableInfo("table1", _columnsTable1, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTable1 = TableInfo.read(db, "table1");
        // A change to the CREATE statement without the same change here, or the reverse, makes
        // validation fail on open.
        if (!_infoTable1.equals(_existingTable1)) {
          return new RoomOpenHelper.ValidationResult(false, "table1(my.name.ringtone.maker.callernameringtonemaker.databases.Task).\n"
                  + " Expected:\n" + _infoTable1 + "\n"
                  + " Found:\n" + _existingTable1);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0000", "0000");
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build());
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers table1 as the single table whose writes the tracker reports.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "table1");
  }

  @Override
  public void clearAllTables() {
    // Room forbids this call on the main thread and throws there.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      _db.execSQL("DELETE FROM `table1`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // After the delete is committed, a full WAL checkpoint runs, and VACUUM runs only when no
      // outer transaction is open, because VACUUM can't run inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TaskInterface taskInterface() {
    // Double-checked locking: the volatile field lets the fast path skip the lock, and the second
    // null check inside the lock keeps two threads from each building a DAO.
    if (_taskInterface != null) {
      return _taskInterface;
    } else {
      synchronized(this) {
        if(_taskInterface == null) {
          _taskInterface = new TaskInterface_Impl(this);
        }
        return _taskInterface;
      }
    }
  }
}
