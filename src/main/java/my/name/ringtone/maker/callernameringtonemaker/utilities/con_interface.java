package my.name.ringtone.maker.callernameringtonemaker.utilities;

import java.io.File;

public interface con_interface
{
    /**
     * Delivers a file with its size, duration and text in one call.
     */
    void send(File file, long size, int duration, String text);
}
