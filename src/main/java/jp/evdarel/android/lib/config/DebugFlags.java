package jp.evdarel.android.lib.config;

/**
 * デバッグ用のスイッチをここにまとめる.
 * 
 */
public class DebugFlags {
    /** デバッグフラグ */
    public static final Boolean debug = false;
}
