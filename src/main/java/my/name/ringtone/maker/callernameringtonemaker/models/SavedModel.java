/*
 * Immutable row of the saved list: the file name, a date string, a display size such as "12Kb" and
 * the full path; the date has no getter.
 */
package my.name.ringtone.maker.callernameringtonemaker.models;

public class SavedModel {
    private final String _name;
    private final String _date;
    private final String _size;
    private final String _path;

    public SavedModel(String name, String date, String size, String path) {
        this._name = name;
        this._date = date;
        this._size = size;
        this._path = path;
    }

    public String getName() {
        return _name;
    }

    public String getSize() {
        return _size;
    }

    public String getPath() {
        return _path;
    }
}
