package my.name.ringtone.maker.callernameringtonemaker.utilities;

public interface newHomeCommunication {
    /**
     * Delivers an id and an action code together with the project json path, duration and file
     * name.
     */
    void sendId(int id,int action,String projectJsonPath,int duration,String Filename);
}
