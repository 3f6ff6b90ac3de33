/*
 * Holds only constants: string keys and a few int and boolean values that other code uses when
 * recording events. The class has no behavior of its own. Several constants share the same text,
 * so anywhere the text is compared they cannot be told apart. For example, ACTION, ACTION_2 and
 * ACTION_3 all equal "action", CLICK and CLICK_4 both equal "cl", and CHARGE_STATE and
 * CHARGE_STATE_2 both equal "charge_st".
 */
package app.booster.util;

public class TrackingKeys {

    public static final String INSTALL_REFERRER = "install_referrer";
    /**
     * The value is a single letter, so a key built from it must not clash with other one-letter
     * keys in the same record.
     */
    public static final String REFERRER_SHORT = "r";
    public static final String REFERRER_TIME = "r_t";
    public static final String REFERRER_TIME_DELAY = "r_t_d";
    public static final String MAIN_NOTIFY = "main_notify";

    public static final String SHOW_N = "shn";
    public static final String SNLOF_KEY = "snlof";
    public static final String SHOW_TIME = "showt";
    public static final String CLICK_TIME = "clickt";
    public static final String SCENE = "scene";
    public static final String TIME = "time";
    public static final String ACCESS_PAGE = "accpage";
    public static final String STOP_DIALOG = "stop_dialog";
    public static final String STOP_DIALOG_CONTINUE_BUTTON = "stop_dialog_continuebt";
    public static final String STOP_DIALOG_STOP_BUTTON = "stop_dialog_stopbt";
    public static final String ACCELERATE_SHOW = "accelerate_show";
    public static final String ACCELERATE_SHOW_FROM = "accelerate_show_from";
    public static final String IS_IPT = "is_ipt";
    public static final String MAIN_CIRCLE_ICON = "m_circle_ic";
    public static final String MAIN_PAGE = "mainpage";
    public static final String SELF = "self";
    public static final String MAIN_CIRCLE = "maincircle";
    public static final String DATE_TIME = "dt";
    /**
     * A boolean default rather than a key.
     */
    public static final boolean IS_ENABLED_DEFAULT = true;
    public static final String MAIN_AD = "mainad";
    public static final String CHANNEL = "channel";
    public static final String POSITION = "pos";
    /**
     * CODE_ONE through CODE_SIX hold the ints 1 to 6 and are separate from the string VALUE_1 to
     * VALUE_4 constants below.
     */
    public static final int CODE_ONE = 1;
    public static final String CHARGE = "charge";
    public static final String SWIPE = "swipe";
    public static final String SPLASH = "splash";
    public static final String FT_SEARCH = "ft_search";
    public static final String LANDING_PAGE = "landingpage";
    /**
     * Each LANDING_*_PREFIX value ends in an underscore so that a suffix can be appended. For
     * example, "landing_sh_" plus "x" gives "landing_sh_x".
     */
    public static final String LANDING_SHOW_PREFIX = "landing_sh_";
    public static final String LANDING_BUTTON_CLICK_PREFIX = "landing_btcl_";
    public static final String LANDING_RECOMMEND_CLICK_PREFIX = "landing_recl_";
    public static final String LANDING_BACK_CLICK_PREFIX = "landing_bacl_";
    public static final String MAIN_CHARGE = "main_charge";

    public static final String CS_NOTIFY = "cs_notify";

    public static final String CS_DIALOG = "cs_dialog";

    public static final String CD_BACK_DIALOG = "cd_back_dialog";

    public static final String SCREEN_ON_NET_STATE = "screenon_net_st";

    public static final String SASSV = "sassv";

    public static final String SP_MARK = "sp_mk";
    public static final String SP_POSITION = "sp_ps";
    public static final String LS_RETENTION = "lsreten";
    public static final String LS_RETENTION_SHOW = "lsretenshow";
    public static final String LS_RETENTION_YES = "lsretenyes";

    public static final String INSTALL_INFO = "install_info";
    public static final String INSTALL_TIME = "install_time";
    public static final String SIGN = "sign";
    public static final String LC = "lc";
    public static final String REFERRER = "referrer";
    public static final String DEEP_LINK = "deep_link";
    public static final String ACTION = "action";
    public static final String VIEW_TYPE = "viewtype";
    public static final String CLICK = "cl";
    public static final String MAIN_AD_ERROR = "mainad_error";
    public static final String MAIN_CIRCLE_CLICK = "m_circle_cl";
    public static final String MAIN_SETTING = "main_setting";
    public static final String SLEF = "slef";
    public static final String SETTING_PAGE = "setting_pg";
    public static final String CHARGE_STATE = "charge_st";
    public static final String CHARGE_PAGE = "charge_pg";
    /**
     * Same text as CHARGE_STATE, so both name one key.
     */
    public static final String CHARGE_STATE_2 = "charge_st";
    public static final String SWIPE_STATE = "swipe_st";
    public static final String IGNORE_STATE = "ignore_st";
    public static final String IGNORE_PAGE = "ignore_pg";
    public static final String IGNORE_PAGE_ICON = "ipg_aicon";
    public static final String IGNORE_APP_PAGE = "ipg_apg";
    public static final String IGNORE_ADD = "ignore_add";
    public static final String ADD_PACKAGE = "add_pkg";
    /**
     * LANGUAGE_STATE and LANGUAGE_PAGE hold "launage_st" and "launage_pg", not the spelling of
     * their names, and any match must use those exact strings.
     */
    public static final String LANGUAGE_STATE = "launage_st";
    public static final String LANGUAGE_PAGE = "launage_pg";
    public static final String ABOUT_STATE = "about_st";
    public static final String ABOUT_PAGE = "about_pg";
    public static final String MAIN_STATE = "main_state";
    public static final String SWITCH = "switch";
    public static final String USER = "user";
    public static final int CODE_TWO = 2;
    public static final String CLOSE = "close";
    public static final String FROM = "from";
    public static final String LMK = "lmk";

    /**
     * Equal to ACTION and ACTION_3.
     */
    public static final String ACTION_2 = "action";
    public static final String SHOW = "show";
    /**
     * Equal to CLICK_3, and different from CLICK ("cl").
     */
    public static final String CLICK_2 = "click";
    /**
     * Equal to CLOSE.
     */
    public static final String CLOSE_2 = "close";
    public static final String BMK = "bmk";
    public static final String SIZE = "size";

    public static final String PAGE_VIEW_KEY = "pgvk";
    public static final String PAGE_VIEW_SS = "pgvss";
    /**
     * PAGE_VIEW_ONE and PAGE_VIEW_TWO are ints 1 and 2; PAGE_ESK_ONE and PAGE_ESK_TWO below hold
     * the same numbers.
     */
    public static final int PAGE_VIEW_ONE = 1;
    public static final int PAGE_VIEW_TWO = 2;

    public static final String PAGE_VIEW_CLICK = "pgvc";

    public static final int PAGE_ESK_ONE = 1;
    public static final int PAGE_ESK_TWO = 2;
    public static final String PAGE_ESK = "pgesk";
    public static final String ESP_SK = "espsk";
    /**
     * SSK_ZERO and SSK_ONE are the ints 0 and 1, alongside the SSK key "ssk".
     */
    public static final int SSK_ZERO = 0;
    public static final int SSK_ONE = 1;
    public static final String SSK = "ssk";

    public static final String FWP = "fwp";
    public static final String ESP = "esp";

    public static final String HP_CLICK_KEY = "hpcik";
    public static final String HP_CLICK_ACTION = "hpcia";
    public static final String HP_CLICK_SHOW = "hpcis";

    public static final String DEEP_LINK_TIME = "deep_link_time";
    public static final String DEEP_LINK_RETRY = "deep_link_retry";
    public static final String AID = "aid";
    public static final String GAID = "gaid";

    public static final String INSTALLER = "installer";


    /**
     * Three similar-looking keys with distinct values; compare them by the exact text.
     */
    public static final String IIOU = "iious";
    public static final String IIIOU = "iiiou";
    public static final String IIINOU = "iiinou";


    public static final String COOLER_MARK = "cooler_mk";

    public static final String COOLER_MPCC = "cooler_mpcc";

    public static final String COOLER_MPCS = "cooler_mpcs";

    public static final String COOLER_CCS = "cooler_ccs";

    public static final String COOLER_CCFS = "cooler_ccfs";

    public static final String COOLER_CDBC = "cooler_cdbc";

    public static final String COOLER_SPS = "cooler_sps";


    public static final String TRASH_CMK = "trash_cmk";

    public static final String TRASH_CNS = "trash_cns";

    public static final String TRASH_CNC = "trash_cnc";

    public static final String TRASH_CPS = "trash_cps";

    public static final String TRASH_CPBC = "trash_cpbc";

    public static final String TRASH_CRPS = "trash_crps";

    public static final String TRASH_CMPIC = "trash_cmpic";


    public static final String RDK = "rdk";

    public static final String ACTION_3 = "action";

    /**
     * Equal to SHOW.
     */
    public static final String SHOW_2 = "show";

    public static final String CLICK_3 = "click";

    public static final String HP_CLICK_CLICK = "hpcic";

    public static final int CODE_THREE = 3;

    public static final String CC_AD = "cc_ad";

    public static final String ACT = "act";

    public static final String SH = "sh";

    public static final String SID = "sid";

    /**
     * Equal to CLICK.
     */
    public static final String CLICK_4 = "cl";

    public static final String CHAN = "chan";

    public static final String CC_AD_FL = "cc_adfl";

    public static final String RSN = "rsn";

    /**
     * VALUE_1 to VALUE_4 are the digit strings "1" to "4", so they compare as text, not as the
     * ints in CODE_ONE to CODE_FOUR.
     */
    public static final String VALUE_1 = "1";

    public static final String VALUE_2 = "2";

    public static final String VALUE_3 = "3";

    public static final String VALUE_4 = "4";

    public static final int CODE_FOUR = 4;

    public static final int CODE_FIVE = 5;

    public static final int CODE_SIX = 6;

    public static final String CLASS = "class";

    /**
     * ACT_1 to ACT_6 differ from ACT ("act") only by the trailing digit.
     */
    public static final String ACT_1 = "act1";

    public static final String ACT_2 = "act2";

    public static final String ACT_3 = "act3";

    public static final String ACT_4 = "act4";

    public static final String ACT_5 = "act5";

    public static final String ACT_6 = "act6";

    /**
     * An int constant, not a string key.
     */
    public static final int BUILD_CODE = 67000;
    public static final String RM_CLICK = "rmc";
    public static final String RM_INSTALL = "rmi";
    public static final String RM_OPEN = "rmo";
    public static final String RM_VIEW = "rmv";
    public static final String RM_FINISH = "rmf";

    public static final String RM_PAGE = "rmp";

    public static final String EXCEPTION = "xcptn";

    /**
     * Equal to SIGN.
     */
    public static final String SIGN_2 = "sign";

    public static final String SCREEN_NAME = "s_n";

    public static final String SCREEN_HOLD = "s_h";

    public static final String SCREEN_DISMISS = "s_d";


    /**
     * A boolean constant set to true.
     */
    public static final boolean FLAG_ON = true;

}
