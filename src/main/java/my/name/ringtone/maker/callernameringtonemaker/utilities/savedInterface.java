/*
 * Callback that passes one Intent to the implementer.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.content.Intent;

public interface savedInterface
{
    void send(Intent intent);
}
