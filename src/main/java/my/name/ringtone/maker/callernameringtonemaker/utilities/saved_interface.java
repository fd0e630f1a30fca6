/*
 * Callback that passes a project name string to the implementer.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

public interface saved_interface
{
    void savedinterface(String projectname);
}
