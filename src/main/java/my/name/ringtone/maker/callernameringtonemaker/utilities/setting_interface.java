/*
 * Callback contract passing one int value to an implementer's send method.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

public interface setting_interface {
    void send(int value);
}
