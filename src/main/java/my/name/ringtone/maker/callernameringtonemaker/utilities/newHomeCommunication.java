package my.name.ringtone.maker.callernameringtonemaker.utilities;

public interface newHomeCommunication {
    /**
     * Delivers the chosen language and voice, the ringtone text, a type code that says what to
     * do with them, and the name.
     */
    void sendId(int language,int voice,String text,int type,String name);
}
