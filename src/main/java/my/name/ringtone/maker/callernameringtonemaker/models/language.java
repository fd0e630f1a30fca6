/*
 * Holds one language entry: a flag string and a Locale fixed at construction, plus a selection
 * flag. Only the selection flag can change afterwards, through setSelected.
 */
package my.name.ringtone.maker.callernameringtonemaker.models;

import java.util.Locale;

public class language {
    private final String _flag;
    private final Locale _locale;
    private boolean isSelected;

    public language(String flag, Locale locale, boolean isSelected) {
        this._flag = flag;
        this._locale = locale;
        this.isSelected = isSelected;
    }

    public String get_flag() {
        return this._flag;
    }

    public Locale get_locale() {
        return this._locale;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
