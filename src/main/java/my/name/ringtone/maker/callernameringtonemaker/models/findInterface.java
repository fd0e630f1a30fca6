package my.name.ringtone.maker.callernameringtonemaker.models;

public interface findInterface {
    /**
     * Callback taking two strings and a list position.
     */
    void send(String str, String str1, int pos);
}
