package my.name.ringtone.maker.callernameringtonemaker;

/**
 * Shows the licence notice of the fonts the app uses, as the privacy page shows its text.
 */
public class License extends privacy_policy {

    public License() {
        super(R.string.fonts_license, R.string.fonts_license_text);
    }
}
