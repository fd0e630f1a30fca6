/*
 * Holds short string codes for pages and actions, and numeric string IDs for ad slots grouped by
 * ad type.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

public class ShortNames {
    /**
     * For example, with pageHome as pageName, BannerAdLoader logs a banner click as "BnrClkPgHm".
     */
    public static final String pageHelp = "PgHlp";
    public static final String ringtoneSetSuccess = "RnStSuc";
    public static final String pageMusic = "PgMu";
    public static final String musicButton = "MuBt";
    public static final String savedItem = "SvItm";
    public static final String savedCreateNew = "SvCrtNw";
    public static final String pageSaved = "PgSvd";
    public static final String finalButtons = "FnBt";
    public static final String pageFinal = "PgFnl";
    public static final String categoryHome = "CatHm";
    public static final String pageHome = "PgHm";
    public static final String createRingtoneButton = "CrRtBt";
    public static final String createRingtoneMenu = "CrRtMn";
    public static final String pageCreateRingtone = "PgCrRt";
    public static final String findItem = "FndItm";
    public static final String pageFind = "PgFnd";
    public static final String pageSuccess = "PgSuc";
    public static final String finalShare = "FnlSer";


    /**
     * Numbering restarts at "1" in each of the five groups, so an ID is unique only within its own
     * ad type.
     */
    public static final String ID_NATIVE_LARGE_HOME = "1";
    public static final String ID_NATIVE_LARGE_FINAL = "2";
    public static final String ID_NATIVE_LARGE_SUCCESS = "3";

    /**
     * Small native, native banner and banner groups share numbers for the same pages: home 1,
     * create ringtone 2, final 3, success 4, music 5. Large native differs, with final 2 and
     * success 3.
     */
    public static final String ID_NATIVE_SMALL_HOME = "1";
    public static final String ID_NATIVE_SMALL_CREATE_RINGTONE = "2";
    public static final String ID_NATIVE_SMALL_FINAL = "3";
    public static final String ID_NATIVE_SMALL_SUCCESS = "4";
    public static final String ID_NATIVE_SMALL_MUSIC = "5";


    public static final String ID_NATIVE_BANNER_HOME = "1";
    public static final String ID_NATIVE_BANNER_CREATE_RINGTONE = "2";
    public static final String ID_NATIVE_BANNER_FINAL = "3";
    public static final String ID_NATIVE_BANNER_SUCCESS = "4";
    public static final String ID_NATIVE_BANNER_MUSIC = "5";





    public static final String ID_BANNER_HOME = "1";
    public static final String ID_BANNER_CREATE_RINGTONE = "2";
    public static final String ID_BANNER_FINAL = "3";
    public static final String ID_BANNER_SUCCESS = "4";
    public static final String ID_BANNER_MUSIC = "5";

    /**
     * Banner IDs continue past the five shared ones with find 6, help 7 and saved 8.
     */
    public static final String ID_BANNER_FIND_RINGTONE = "6";
    public static final String ID_BANNER__HELP = "7";

    public static final String ID_BANNER_SAVED = "8";


    /**
     * Interstitial IDs run from "1" to "10" as strings, so as text "10" sorts before "2".
     */
    public static final String ID_INT_HOME_CATEGORY = "1";
    public static final String ID_INT_CREATE_RINGTONE_MENU = "2";
    public static final String ID_INT_CREATE_RINGTONE_BUTTON = "3";
    public static final String ID_INT_FINAL_BUTTON = "4";
    public static final String ID_INT_FIND_ITEM = "5";
    public static final String ID_INT_MUSIC_BUTTON = "6";
    public static final String ID_INT_FINAL_SHARE = "7";
    public static final String ID_INT_SET_SUCCESS = "8";
    public static final String ID_INT_SAVED_CREATE_NEW = "9";
    public static final String ID_INT_SAVED_ITEM = "10";

}
