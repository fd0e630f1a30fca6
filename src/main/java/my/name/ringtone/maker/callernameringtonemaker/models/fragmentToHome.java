/*
 * Callback that passes on a position and an Intent of result data.
 */
package my.name.ringtone.maker.callernameringtonemaker.models;

import android.content.Intent;

public interface fragmentToHome {
    void funcId(int pos, Intent data);
}
