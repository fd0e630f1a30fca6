package my.name.ringtone.maker.callernameringtonemaker.utilities;

import java.io.File;

public interface con_interface
{
    /**
     * Delivers a file with a contact's number, list position and name in one call.
     */
    void send(File file, long number, int position, String name);
}
