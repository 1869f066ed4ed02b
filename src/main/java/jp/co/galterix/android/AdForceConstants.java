/*
 * Gathers the SDK's shared constants in one interface: setting keys, query-parameter names, URL
 * path formats, macro tokens, reply strings and version data. Fields declared in an interface are
 * implicitly public, static and final, so the missing public on many lines changes nothing. The
 * URL formats hold numbered slots such as {0} and {1}, filled by position, so values must be
 * passed in slot order; in URL_APPTRACKING_CUB, for example, {0} is _app and {7} is _sdk_ver. Some
 * constants are built from others at compile time, such as MACRO_Mck from PARAM_XTID and the
 * user-agent format from VERSION.
 */
package jp.co.galterix.android;

/**
 * アプリケーション 　パラメータインターフェース.
 *
 */
public interface AdForceConstants {

	/**
	 * Boxed Boolean rather than boolean, so it unboxes when used in a condition; its value is
	 * fixed at false.
	 */
	static final Boolean DEFAULT_FLAG = false;

	// 設定キー
	static final String DEFAULT_APP_ID_KEY = "APPADFORCE_APP_ID";
	/**
	 * Setting keys match only as exact strings, so each value must be spelled exactly as it is
	 * looked up.
	 */
	static final String DEFAULT_APP_OPTIONS_KEY = "APPADFORCE_APP_OPTIONS";
	static final String DEFAULT_SERVER_URL_KEY = "APPADFORCE_SERVER_URL";
	static final String DEFAULT_INSTALL_CV_KEY = "APPADFORCE_INSTALL_CV";
	/**
	 * The value's prefix reads APPAPFORCE, not APPADFORCE as in the neighbouring keys, so a lookup
	 * must use this exact text.
	 */
	static final String DEFAULT_DEVICE_ID_TYPE_KEY = "APPAPFORCE_DEVICE_ID_TYPE";
	static final String DEFAULT_TEST_MODE_KEY = "APPADFORCE_TEST_MODE";
	static final String DEFAULT_CRYPTO_SALT_KEY = "APPADFORCE_CRYPTO_SALT";
	/**
	 * DEFAULT_FORWARD_RECIEVER_KEY further down holds the spelling RECIEVER. The two strings
	 * differ, so a value stored under one key is not found under the other.
	 */
	static final String DEFAULT_FORWARD_RECEIVER_KEY = "APPADFORCE_FORWARD_RECEIVER";
	// パラメータ名
	static final String DEFAULT_ANALYTICS_SERVER_URL_KEY = "ANALYTICS_SERVER_URL";
	static final String DEFAULT_ANALYTICS_QUEUE_INTERVAL_KEY = "ANALYTICS_QUEUE_INTERVAL";
	static final String DEFAULT_ANALYTICS_ENCRYPT_KEY = "ANALYTICS_ENCRYPT";
	static final String DEFAULT_ANALYTICS_DEBUG_KEY = "ANALYTICS_DEBUG";
	static final String DEFAULT_ANALYTICS_APP_KEY = "ANALYTICS_APP_KEY";
	/**
	 * Unlike the ANALYTICS names just above, these three keep the APPADFORCE prefix.
	 */
	static final String DEFAULT_EXTERNAL_STORAGE_KEY = "APPADFORCE_USE_EXTERNAL_STORAGE";
	static final String DEFAULT_ID_DIR_KEY = "APPADFORCE_ID_DIR";
	static final String DEFAULT_ID_FILE_KEY = "APPADFORCE_ID_FILE";
	/**
	 * Flags are carried as the strings "0" and "1", so they are compared as text rather than as
	 * numbers.
	 */
	static final String DEFAULT_FLAG_OFF = "0";
	static final String DEFAULT_FLAG_ON = "1";
	static final String DEFAULT_FORWARD_RECIEVER_KEY = "APPADFORCE_FORWARD_RECIEVER";

    // URL 置換フォーマット
	// テキストページ
	static final String URL_TEXT_PAGE = "/p/txt?_app={0}";
	// CV
	static final String URL_CONVERSION_PAGE = "/p/cv?_app={0}&_xuid={1}&_xuniq={2}&_xevent={3}";
	// GDPN
	static final String URL_CONVERSION_PAGE_GDPN = "/p/cv?_app={0}&_xuid={1}&_xuniq={2}";
	// 読み込み統計
	static final String URL_CONVERSION_LOAD_STATISTICS = "/p/ls?_app={0}&_xuid={1}&_xuniq={2}";
	// AppTracking(アウトID・CV）
	static final String URL_APPTRACKING_OUTID = "/p/cv?_app={0}&_out=1&_xuniq={1}";
	// トラッキング
	static final String URL_APPTRACKING = "/p/track?_app={0}&_xtid={1}&_xuniq={2}&_xtrack={3}&_pre_xtrack={4}";
	// アプリ毎XTid
	static final String URL_APPTRACKING_MCK = "/p/tmck?_app={0}&_bundle_id={1}&_bv={2}&_model={3}&_os_ver={4}&_sdk_ver={5}";
	// アプリ毎インストール
	static final String URL_APPTRACKING_CUB = "/p/cub?_app={0}&_buid={1}&_xuniq={2}&_bundle_id={3}&_bv={4}&_model={5}&_os_ver={6}&_sdk_ver={7}";

	// パラメータ
	static final String PARAM_APPINFO = "appinfo";
	// テストパラメータ
	static final String PARAM_SDKTEST = "_sdktest";
	// GDPN用ランダムパラメータ
	static final String PARAM_ISRAND = "_isrand";
	// GDPN用ポイントパラメータ
	static final String PARAM_CV_POINT = "_cvpoint";
	// 記事情報
	static final String PARAM_ARTICLE = "_article";
	// BUID パラメータ
	static final String PARAM_BUID = "_buid";

	// 固定マクロ置換
	// LINE
	public static final String REPLACE_LINE_FCVMACRO = "__ADMAGE_LINE_FC_CONVERSION_COMPLETED__";
	/**
	 * None of the FOX tokens contains another as a substring; for example, __FOX__ does not occur
	 * inside __FOX_XUNIQ__. Replacing one token therefore leaves the others intact.
	 */
	public static final String REPLACE_LINE_FCVXUNIQMACRO = "__FOX_XUNIQ__";
	public static final String REPLACE_LINE_FCVOFFERIDMACRO = "__FOX__";
	public static final String REPLACE_LINE_FCVOFERIDREINSTALLMACRO = "__FOX_REINSTALL__";
	/**
	 * The string forms cover only 0 and 1, while the int forms run from 1 to 6; these are separate
	 * constants, not conversions of one another.
	 */
	public static final String REPLACE_FOX_ZERO_STRING = "0";
	public static final String REPLACE_FOX_ONE_STRING = "1";
	public static final int REPLACE_FOX_ONE = 1;
	public static final int REPLACE_FOX_TWO = 2;
	public static final int REPLACE_FOX_THREE = 3;
	public static final int REPLACE_FOX_FOUR = 4;
	public static final int REPLACE_FOX_FIVE = 5;
	public static final int REPLACE_FOX_SIX = 6;
	// GAO 対応用パラメータ
	static final String PARAM_APP_INNER = "_app_inner";
	// アプリキーパラメータ
    static final String PARAM_APP = "_app";
	// 広告識別パラメータ
    static final String PARAM_XUNIQ = "_xuniq";
    // UID パラメータ
    static final String PARAM_APPXUID = "_app_xuid";
	// MCK パラメータ
    static final String PARAM_XTID = "_xtid";
	// SDK パラメータ
    static final String PARAM_SDK = "_sdk";
	// XROUTE パラメータ
    static final String PARAM_XROUTE = "_xroute";
	// MODEL パラメータ
    static final String PARAM_MODEL = "_model";

	// Go/No-Go テスト応答判定用固定文字列
	// F.O.X 応答文字列
	static final String GNGCD_FOX = "F.O.X";
	// F.O.X-ANALYTICS 応答文字列
	static final String GNGCD_FOX_ANALYTICS = "F.O.X-ANALYTICS";
	// mbga 応答文字列
	static final String GNGCD_MBGA = "mbga";
	// 有効時文字列
	static final String GNGCD_ENABLED = "1";
	// 無効時文字列
	static final String GNGCD_DISABLED = "0";

    // マクロ　−＞　パラメータ名変換
    static final String MACRO_Mck = PARAM_XTID;
	// リファラ再送信指定パラメータ
    static final String PARAM_REFERRER = "_referrer";
	// リファラ再送信指定MD5ハッシュ
    static final String PARAM_REFERRER_HASH = "_referrer_hash";

    /**
     * Holds _app, _xuid, _xtid and _xuniq. An interface array is final only as a reference, so any
     * code can still reassign its elements, and every user shares this single array.
     */
    static final String[] aryIgnoreParams = { PARAM_APP, "_xuid",
    		PARAM_XTID, PARAM_XUNIQ };
    /** バンドルIDパラメータ. */
    static final String bundleId = "_bundle_id";
    /** 機種名パラメータ. */
    static final String strModel = "_model";
    /** OSバージョンパラメータ. */
    static final String strOsVer = "_os_ver";
    /** SDKバージョンパラメータ. */
    static final String strSdkVer = "_sdk_ver";

	// エンドユーザ識別IDのハッシュパラメータ
	static final String HASH_PARAM_NAME = "_hash";
	// リファラ引き継ぎ指定パラメータ
	static final String PARAM_USE_BW = "_use_bw";
	// リファラホワイトリストの設定が必要は広告リンクへの遷移時に指定されるパラメータ
	static final String PARAM_CV_TARGET = "_cv_target";
	// _xuniq パラメータのタイプを定義するパラメータ
	static final String PARAM_XUNIQ_TYPE = "_xuniq_type";
	// ウォールの道中CV用パラメータ
	static final String PARAM_PF = "_pf";
	// ウォールの道中CV用パラメータ
	static final String PARAM_PFAPP = "_pfapp";
	// 即アップ用パラメータ
	static final String PARAM_QUICK_UP_XROUTE = "_xroute";

	// 広告サーバURL
	static final String SERVER_URL = "http://adserver.example/ad";

	// 固定マクロ置換
	public static final String REPLACE_CV_EVENTMACRO = "__ADMAGE_CONVERSION__";
	/**
	 * Each macro token is wrapped in double underscores, and none contains another, so each can be
	 * replaced without touching the rest.
	 */
	public static final String REPLACE_WEB_CV_COMPLETEDMACRO = "__ADMAGE_WEB_CONVERSION_COMPLETED__";
	public static final String REPLACE_APP_CV_COMPLETEDMACRO = "__ADMAGE_APP_CONVERSION_COMPLETED__";
	public static final String REPLACE_CV_FINISHMACRO = "__ADMAGE_CONVERSION_PAGE_OPENED__";
	public static final String REPLACE_RANDOMID_MACRO = "__ADMAGE_RANDOM_DEVICE_ID__";
	public static final String REPLACE_TRACKING_XTID_MACRO = "__ADMAGE_TRACKING_XTID__";
	public static final String REPLACE_REFERRER_MACRO = "__ADMAGE_REFERRER__";
	public static final String REPLACE_BUID = "__ADMAGE_BUID__";

	/** Contract ID dummy. */
	static final String ENCDMY = "__ADMAGE_DUMMY__";

	static final String REPLACE_REINSTALL_MACRO = "__FOX_REINSTALL_CAR__";
	static final String DP_VALUE_CAR = "car";
	public static final String DP_VALUE_CAMP = "camp";
	/**
	 * This flag value is "2", not the "1" of DEFAULT_FLAG_ON, so the two flag sets cannot be
	 * swapped for each other.
	 */
	static final String DP_VALUE_FLAG_ON = "2";

	// creative type
	public static final int CV_CREATIVE_TYPE_FIVE = 5;

    /** SDK バージョン. */
    static final String VERSION = "v2.15.7g";
    /** SDK メジャーバージョン.  */
    static final int MAJORVERSION = 2;
    /** SDK マイナーバージョン. */
    static final int MINORVERSION = 15;
	/** User Agent 作成時のフォーマット  */
	static final String strUserAgent = "ADMAGESMPHSDK/Android/"
			+ VERSION + "/CZ/{0}/{1}/{2}/GL";
}
