package my.name.ringtone.maker.callernameringtonemaker.models;

public interface findInterface {
    /**
     * Callback taking a name, the chosen ringtone text and the language.
     */
    void send(String name, String finalText, int language);
}
