/*
 * Subclasses FileProvider unchanged, so it behaves as the library's provider.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import androidx.core.content.FileProvider;

public class provider extends FileProvider {
}
