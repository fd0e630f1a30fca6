/*
 * Callback that passes one int position to the implementer.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

public interface adapter_click
{
    void position(int position);
}
