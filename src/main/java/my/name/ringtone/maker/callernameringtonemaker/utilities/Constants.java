package my.name.ringtone.maker.callernameringtonemaker.utilities;

/**
 * Holds static values shared by callers through the class name.
 */
public class Constants {
    /**
     * Delay before pre-loading a native ad
     */
    public static final int PRE_NATIVE_LOADING_DELAY = 750;
}
