package my.name.ringtone.maker.callernameringtonemaker.databases;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "table1")
public class Task implements Serializable {

    /**
     * A new Task keeps 0 here so that Room assigns the key on insert; the object itself is not
     * updated, so callers read the id back afterwards.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * Column names are fixed here and match the table TaskInterface_Impl reads and writes.
     */
    @ColumnInfo(name = "_text")
    private String _text;

    @ColumnInfo(name = "_language")
    private String _language;

    /**
     * When true, textlistAdapter hides the row's delete icon; rows added through its input field
     * are stored with false.
     */
    @ColumnInfo(name = "_isAlready")
    private boolean _isAlready;

    //Getters and setters


    public int getId() {
        return id;
    }

    public String get_language() {
        return _language;
    }

    public String get_text() {
        return _text;
    }

    public boolean is_isAlready() {
        return _isAlready;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void set_isAlready(boolean _isAlready) {
        this._isAlready = _isAlready;
    }

    public void set_language(String _language) {
        this._language = _language;
    }

    public void set_text(String _text) {
        this._text = _text;
    }
}
