/*
 * Room-style data access for Task rows in table1. The constructor builds three statement adapters,
 * for insert, delete and update, that bind Task fields to SQL parameters. Each write method runs
 * its adapter inside a transaction. The read methods run a query, map cursor rows back to Task
 * objects or text strings, and close the cursor and release the statement in finally blocks, so
 * resources are freed even when mapping throws.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.databases.Task;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskInterface_Impl implements TaskInterface {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTask;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTask;

  public TaskInterface_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid. A task with id 0
        // gets a fresh row. A task with id 5 replaces any existing row 5 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `table1`(`id`,`_language`,`_text`,`_isAlready`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        stmt.bindLong(1, value.getId());
        if (value.get_language() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.get_language());
        }
        if (value.get_text() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.get_text());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0. The read methods turn any non-zero value back into
        // true.
        _tmp = value.is_isAlready() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table1` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched from the same value, so a row keeps its id. OR ABORT
        // stops the statement on a constraint conflict.
        return "UPDATE OR ABORT `table1` SET `id` = ?,`_language` = ?,`_text` = ?,`_isAlready` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        stmt.bindLong(1, value.getId());
        if (value.get_language() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.get_language());
        }
        if (value.get_text() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.get_text());
        }
        final int _tmp;
        _tmp = value.is_isAlready() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void insert(Task task) {
    // endTransaction in finally commits only if setTransactionSuccessful was reached. If the
    // adapter throws, the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Task task) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is 0 when no row has the task's id.
      _result = __deletionAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void update(Task task) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Task> getAll() {
    final String _sql = "SELECT * FROM table1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the column,
      // before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("_language");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("_text");
      final int _cursorIndexOfIsAlready = _cursor.getColumnIndexOrThrow("_isAlready");
      // The list is pre-sized from the row count. An empty table yields an empty list, never null.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp_language;
        _tmp_language = _cursor.getString(_cursorIndexOfLanguage);
        _item.set_language(_tmp_language);
        final String _tmp_text;
        _tmp_text = _cursor.getString(_cursorIndexOfText);
        _item.set_text(_tmp_text);
        final boolean _tmp_isAlready;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAlready);
        _tmp_isAlready = _tmp != 0;
        _item.set_isAlready(_tmp_isAlready);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String[] getSome(String langestr) {
    // The argument is used as a LIKE pattern, so the caller adds any % wildcards. Without
    // wildcards it matches the whole value, case-insensitively for ASCII. A null argument matches
    // no rows. The newest ids come first.
    final String _sql = "SELECT _text FROM table1 WHERE _language LIKE ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (langestr == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, langestr);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The array length comes from the cursor count, so _index fills exactly every slot.
      final String[] _result = new String[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is used because _text is the only selected column.
        _item = _cursor.getString(0);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Task> getTask(String langestr) {
    // Same filter and order as getSome, but it maps full rows into Task objects.
    final String _sql = "SELECT * FROM table1 WHERE _language LIKE ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (langestr == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, langestr);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("_language");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("_text");
      final int _cursorIndexOfIsAlready = _cursor.getColumnIndexOrThrow("_isAlready");
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp_language;
        _tmp_language = _cursor.getString(_cursorIndexOfLanguage);
        _item.set_language(_tmp_language);
        final String _tmp_text;
        _tmp_text = _cursor.getString(_cursorIndexOfText);
        _item.set_text(_tmp_text);
        final boolean _tmp_isAlready;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAlready);
        _tmp_isAlready = _tmp != 0;
        _item.set_isAlready(_tmp_isAlready);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
