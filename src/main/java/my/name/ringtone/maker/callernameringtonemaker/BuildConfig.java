package my.name.ringtone.maker.callernameringtonemaker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "my.name.ringtone.maker.callernameringtonemaker";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 206;
  // Field from default config.
  public static final String VERSION_NAME = "2.0.6";
}
