package jp.evdarel.android.lib.config;

/**
 * 実行環境の設定.
 */
public final class EnvConfig {
    /** リソースを探すパッケージ名 (ASConfigUtils.setPackageName で変わる) */
    public static String packageName = "jp.evdarel.android.y2hnapp";

    /** 開発版かどうか */
    public static final boolean IS_DEV = false;
}
