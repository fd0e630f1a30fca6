package my.name.ringtone.maker.callernameringtonemaker.utilities;

/**
 * The small form of CustomNativeLoaderLarge.
 */
public class NativeBannerLoader extends CustomNativeLoaderLarge {

    public NativeBannerLoader(String pageName) {
        super(pageName, false);
    }
}
