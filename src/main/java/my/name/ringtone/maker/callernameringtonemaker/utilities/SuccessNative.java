/*
 * Empty abstract class with no members, usable only as a type.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

public abstract class SuccessNative
{
}
