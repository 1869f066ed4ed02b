/*
 * Holds only string constants, grouped by blank lines: attribute names for device, app and report
 * data, an API key header name, report type names, an SDK identifier, suppression flags and memory
 * figure names. Other code reads these fields directly, and nothing here has state or behaviour.
 */
package com.lannodor;

class ReportKeys
{
    /**
     * Names for device, app, network, screen and SDK attributes; each value is the literal key
     * text wherever the constant is read.
     */
    static final String KEY_UID = "uid";
    static final String KEY_IDV2 = "idv2";
    static final String KEY_MODEL = "model";
    static final String KEY_BRAND = "brand";
    static final String KEY_APP_VER = "appVer";
    static final String KEY_APP_VER_CODE = "appVerCode";
    static final String KEY_APP_NAME = "appName";
    static final String KEY_APP_IDENTIFIER = "appIdentifier";
    static final String KEY_OS_VER = "osVer";
    static final String KEY_LOCATION = "location";
    static final String KEY_LOCATION_DETAIL = "locationDetail";
    static final String KEY_GPS = "gps";
    static final String KEY_MOBILE_NET = "mobileNet";
    static final String KEY_WIFI = "wifi";
    static final String KEY_SCREEN_DPI = "screenDpi";
    static final String KEY_SCREEN_WIDTH = "screenWidth";
    static final String KEY_SCREEN_HEIGHT = "screenHeight";
    static final String KEY_SCREEN_ROTATION = "screenRotation";
    static final String KEY_LOCALE = "locale";
    /**
     * KEY_LOG and KEY_LOG_ALT hold the same string, so either one produces the key log.
     */
    static final String KEY_LOG = "log";
    static final String KEY_LOG_ALT = "log";
    static final String KEY_HACKED = "hacked";
    static final String KEY_MS_FROM_START = "msFromStart";
    static final String KEY_CUSTOM_META = "customMeta";
    static final String KEY_SDK = "sdk";
    static final String KEY_NAME = "name";
    static final String KEY_REQUEST = "request";
    static final String KEY_VERSION = "version";
    static final String KEY_BOARD = "board";
    static final String KEY_BOARD_PLATFORM = "boardPlatform";
    static final String KEY_CPU_ABI = "cpuAbi";
    static final String KEY_MANUFACTURER = "manufacturer";
    static final String KEY_BUILD_TYPE = "buildType";
    static final String KEY_OPT_OUT_CRASH_LOG = "optOutCrashLog";
    static final String KEY_AUX_DATA = "auxData";
    static final String KEY_ENGINE_VERSION = "engineVersion";
    static final String KEY_SCRIPT_DIR_PATH = "scriptDirPath";
    
    /**
     * Unlike the camelCase keys, this value is in HTTP header style, with capitalised hyphenated
     * words.
     */
    static final String KEY_API_KEY_HEADER = "X-SmartBeat-Api-Key";
    
    /**
     * Report type names in hyphenated lowercase, one per kind of report.
     */
    static final String KEY_EXCEPTION_REPORT = "exception-report";
    static final String KEY_UNITY_EXCEPTION_REPORT = "unity-exception-report";
    static final String KEY_COCOS2DJS_EXCEPTION_REPORT = "cocos2djs-exception-report";
    static final String KEY_PING = "ping";
    static final String KEY_BREAKPAD_EXCEPTION_REPORT = "breakpad-exception-report";
    static final String KEY_REMOTE = "remote";
    
    /**
     * Identifier text rather than a key, despite the KEY_ prefix; the two suppress keys follow it.
     */
    static final String KEY_SDK_IDENTIFIER = "SmartBeat-Android";
    static final String KEY_SUPPRESS_SDK = "suppressSdk";
    static final String KEY_SUPPRESS_CAP = "suppressCap";
    
    /**
     * Keys for a report's type, user, request and exception fields.
     */
    static final String KEY_TYPE = "type";
    static final String KEY_USER_ID = "userId";
    static final String KEY_REQUEST_ID = "requestId";
    static final String KEY_EXCEPTION = "exception";

    /**
     * Values are used exactly as written, including the spelling occuredAt; renaming a constant
     * leaves the key unchanged, while editing the string changes it.
     */
    static final String KEY_OCCURED_AT = "occuredAt";
    static final String KEY_MESSAGE = "message";

    static final String KEY_CAUSE = "cause";
    /**
     * KEY_LOCATION_ALT repeats the value of KEY_LOCATION, so both give the same key.
     */
    static final String KEY_LOCATION_ALT = "location";

    static final String KEY_FILE = "file";
    static final String KEY_LINE = "line";

    static final String KEY_CLASS = "class";
    static final String KEY_METHOD = "method";
    static final String KEY_STACK_TRACE = "stackTrace";

    static final String KEY_BREADCRUMBS = "breadcrumbs";


    static final String KEY_HANDLED = "handled";

    static final String KEY_PERFORMANCE = "performance";

    
    /**
     * Memory figure names, with sys prefixes for system values and app prefixes for the app's own.
     */
    static final String KEY_MEMORY = "memory";

    static final String KEY_SYS_AVAIL = "sysAvail";
    static final String KEY_SYS_LOW = "sysLow";
    static final String KEY_SYS_THRESHOLD = "sysThreshold";

    static final String KEY_APP_PSS = "appPss";
    static final String KEY_APP_AVAIL = "appAvail";
    static final String KEY_APP_MAX = "appMax";
    static final String KEY_APP_TOTAL = "appTotal";

    static final String KEY_ENVIRONMENT = "environment";
}
