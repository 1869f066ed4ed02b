/*
 * Keeps the session values (cookies, people id, salt, WebView path, an object and method name,
 * activity state) and keeps several SessionState objects consistent through a static pointer to
 * the latest one and an int version. Every getter and save call first runs updateInstance, which
 * copies fields from the latest instance when that one is newer and then makes this object the
 * latest. Every setter does the same, then adds one to the version before writing. State crosses
 * Activity boundaries as a nested Bundle under the TAG key; toBundle writes it, and applyBundle
 * reads it back and rejects older bundles.
 */
package jp.evdarel.android.y2hnapp;

import android.content.Intent;
import android.os.Bundle;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.config.ClientType;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * ActivityState管理クラス。
 * @note このクラスは、原則的には、いま表示しているActivityが参照しているインスタンス以外の
 * インスタンスにも情報を同期しようとします。
 */
public class SessionState {
    /** TAG */
    private static final String TAG = SessionState.class.getSimpleName();
    /** インスタンス状態が最新かどうかのチェック用 */
    private static SessionState instance = null;
    /** version number */
    private int version = 0;
    /** cookies */
    private Bundle cookies = new Bundle();
    /** opensocial people id */
    private String openSocialPeopleId = "";
    /** ソルト */
    private String secretSalt = "";
    /** Unityオブジェクト名 */
    private String unityObject = "NativeInspector";
    /** Unityメソッド名 */
    private String unityMethod = "SendToUnityFromNative";
    /** WebView:現在のURL パス */
    private String path = "/mypage";
    /** ActivityState */
    private int activityState = 1;

    /**
     * ActivityState Name
     */
    public static String activityStateName(final int state){
        // Maps the state to the ClientType constant with that ordinal, so state 1 prints the
        // second constant; a value below 0, or at or above the constant count, prints the
        // out-of-range text instead of throwing.
        final ClientType[] types = ClientType.values();
        return ((0<=state) && (state<types.length)) ? types[state].toString() : "out of range!!";
    }

    /**
     * bundleの適用
     * @param bundle
     */
    private void applyBundle(final Bundle bundle){
        // A null bundle leaves every field unchanged; the restore methods pass null when the
        // intent or outer bundle has no TAG entry.
        if(bundle != null){
            DebugLog.debug(TAG, bundle.toString());
            //先にバージョンが正当かどうかをチェック
            final int v = bundle.getInt("version") + 1;
            // Comparing by subtraction keeps the test right across int wraparound when the gap is
            // small. Example: with this.version 5, a bundle saved at 4 gives v 5 and 5-5=0, so it
            // is rejected; one saved at 5 gives v 6 and is applied, leaving version 6.
            if((v - this.version) <= 0){ //バージョンがおかしい(1足す前でしか正当性は示せない)
                DebugLog.error(TAG, "wrong bundle!!:" + v);
                return;
            }
            //一時的に値を保持
            final Bundle cookies = bundle.getBundle("cookies");
            // Values go into locals first so fields are overwritten only after the version check
            // passes; a missing key yields null for strings and the Bundle, and 0 for the ints.
            final String openSocialPeopleId = bundle.getString("openSocialPeopleId");
            final String secretSalt = bundle.getString("secretSalt");
            final String path = bundle.getString("url");
            final String unityObject = bundle.getString("unityObject");
            final String unityMethod = bundle.getString("unityMethod");
            final int activityState = bundle.getInt("state");
            DebugLog.debug(TAG, "version:"+v);
            DebugLog.debug(TAG, "cookies:"+cookies);
            DebugLog.debug(TAG, "openSocialPeopleId:"+openSocialPeopleId);
            DebugLog.debug(TAG, "secretSalt:"+(secretSalt == null ? "null" : "****"));
            DebugLog.debug(TAG, "url:"+path);
            DebugLog.debug(TAG, "unityObject:"+unityObject);
            DebugLog.debug(TAG, "unityMethod:"+unityMethod);
            DebugLog.debug(TAG, "activityState:"+activityStateName(activityState));
            //適用
            this.version = v;
            // The version becomes the saved one plus one, so a restore counts as a change and
            // beats any instance still at the saved version; the restored cookies Bundle object is
            // stored by reference.
            this.cookies = cookies;
            this.openSocialPeopleId = openSocialPeopleId;
            this.secretSalt = secretSalt;
            this.path = path;
            this.unityObject = unityObject;
            this.unityMethod = unityMethod;
            this.activityState = activityState;
        }
    }

    /**
     * @note このクラスは基本的に1プロセス1インスタンスですが、
     * まれに古い状態のインスタンスが復活する場合があるので、その対応をします。
     */
    private void syncWithInstance(){
        // Reads and saves call only this, so they pick up newer values but leave the version
        // unchanged.
        this.updateInstance();
    }

    /**
     * setter用
     */
    private void markChanged(){
        // Syncing before the increment puts the new version one past the newest known one, so the
        // setter writes onto current values and this instance wins the next comparison.
        this.updateInstance();
        this.version += 1;
    }

    /**
     * 必要なら自分の情報を最新のインスタンスに反映させる。
     */
    private void updateInstance(){
        if(instance != this){
            // When another instance is newer, its field references are copied, so both then share
            // one cookies Bundle; an equal or higher version here keeps this object's own values.
            // Example: this at 3 and instance at 5 gives 3-5<0, so this takes version 5 and all
            // fields.
            if((instance != null) &&
               ((this.version - instance.version) < 0)){
                DebugLog.info(TAG, "updateInstance:" + this.version + ">" +instance.version);
                this.version = instance.version;
                this.cookies = instance.cookies;
                this.openSocialPeopleId = instance.openSocialPeopleId;
                this.secretSalt = instance.secretSalt;
                this.path = instance.path;
                this.unityObject = instance.unityObject;
                this.unityMethod = instance.unityMethod;
                this.activityState = instance.activityState;
            }
            // Whichever branch ran, this object becomes the one the next other instance compares
            // against.
            instance = this;
        }
    }

    /**
     * bundle化
     * @return
     */
    private Bundle toBundle(){
        final Bundle bundle = new Bundle();
        // Keys must match those read in applyBundle, including url for the path and state for the
        // activity state.
        bundle.putInt("version", this.version);
        bundle.putBundle("cookies", this.cookies);
        bundle.putString("openSocialPeopleId", this.openSocialPeopleId);
        bundle.putString("secretSalt", this.secretSalt);
        bundle.putString("url", this.path);
        bundle.putString("unityObject", this.unityObject);
        bundle.putString("unityMethod", this.unityMethod);
        bundle.putInt("state", this.activityState);
        DebugLog.debug(TAG, bundle.toString());
        return bundle;
    }

    /**
     * cookie取得
     * @return
     */
    public Bundle getCookies(){
        this.syncWithInstance();
        DebugLog.debug(TAG, "getCookies:"+this.version);
        return this.cookies;
    }

    /**
     * ActivityStateの設定
     * @param state
     */
    public void setActivityState(final int state){
        // As in every setter, markChanged runs before the assignment so newer state is pulled in
        // first and does not overwrite the new value.
        this.markChanged();
        DebugLog.debug(TAG, "setActivityState:"+this.version+":"+activityStateName(state));
        this.activityState = state;
    }

    /**
     * 保存
     * @param intent
     */
    public void saveToIntent(final Intent intent){
        this.syncWithInstance();
        DebugLog.debug(TAG, "save:"+this.version);
        // Stored under the TAG key, which restoreFromIntent reads back with getBundleExtra.
        intent.putExtra(TAG, this.toBundle());
    }

    /**
     * 保存
     * @param bundle
     */
    public void saveToBundle(final Bundle bundle){
        this.syncWithInstance();
        DebugLog.debug(TAG, "save:"+this.version);
        bundle.putBundle(TAG, this.toBundle());
    }
    /**
     * opensocialPeopleIdを設定する
     * @param openSocialPeopleId
     */
    public void setOpenSocialPeopleId(final String openSocialPeopleId){
        this.markChanged();
        DebugLog.debug(TAG, "setOpenSocialPeopleId:"+this.version);
        this.openSocialPeopleId = openSocialPeopleId;
    }

    /**
     * Cookie設定
     * @param key
     * @param value
     */
    public void putCookie(final String key, final String value){
        this.markChanged();
        DebugLog.debug(TAG, "putCookie:"+this.version);
        // A null key leaves the cookies as they are, but the version has already been bumped by
        // markChanged.
        if(key != null){
            this.cookies.putString(key, value);
        }
    }

    /**
     * opensocialPeopleIdを取得する
     * @return
     */
    public String getOpenSocialPeopleId(){
        this.syncWithInstance();
        DebugLog.debug(TAG, "getOpenSocialPeopleId:"+this.version);
        return this.openSocialPeopleId;
    }

    /**
     * restore
     * @param intent
     */
    public void restoreFromIntent(final Intent intent){
        this.syncWithInstance();
        DebugLog.debug(TAG, "restore:"+this.version);
        // A null intent or missing extra gives null, which applyBundle treats as nothing to
        // restore.
        final Bundle bundle = (intent == null ? null : intent.getBundleExtra(TAG));
        this.applyBundle(bundle);
    }

    /**
     * restore
     * @param bundle
     */
    public void restoreFromBundle(final Bundle bundle){
        this.syncWithInstance();
        DebugLog.debug(TAG, "restore:"+this.version);
        final Bundle savedState = (bundle == null ? null : bundle.getBundle(TAG));
        this.applyBundle(savedState);
    }

    /**
     * セットメソッド(ソルト)
     * @param secretSalt
     */
    public void setSecretSalt(final String secretSalt) {
        this.markChanged();
        DebugLog.debug(TAG, "setSecretSalt:"+this.version);
        this.secretSalt = secretSalt;
    }


    /**
     * ゲッター(ソルト)
     * @return
     */
    public String getSecretSalt() {
        this.syncWithInstance();
        DebugLog.debug(TAG, "getSecretSalt:"+this.version);
        return this.secretSalt;
    }

    /**
     * セットメソッド
     * @param url
     */
    public void setUrl(final String url) {
        this.markChanged();
        DebugLog.debug(TAG, "setUrl:"+this.version);
        final String resultURL = WebViewHistory.extractPath(url);
        // The result of WebViewHistory.extractPath goes through WebViewHistory.removeQueryParam
        // twice, for opensocial_owner_id and then timestamp, and that result is stored; setPath,
        // by contrast, stores its argument unchanged.
        this.path = WebViewHistory.removeQueryParam(WebViewHistory.removeQueryParam(resultURL, "opensocial_owner_id"), "timestamp");
    }

    /**
     * ゲッタ(ActivityState)
     * @return
     */
    public int getActivityState() {
        this.syncWithInstance();
        DebugLog.debug(TAG, "getActivityState:"+this.version+":"+activityStateName(this.activityState));
        return this.activityState;
    }

    /**
     * パス設定
     * @param path
     */
    public void setPath(final String path){
        this.markChanged();
        DebugLog.debug(TAG, "setPath:"+this.version);
        this.path = path;
    }
    /**
     * URL取得 (ゲームURL + パス)
     * @return
     */
    public String getUrl() {
        this.syncWithInstance();
        DebugLog.debug(TAG, "getUrl:"+this.version);
        // No separator is added, so the stored path supplies its own leading slash, as the default
        // /mypage does.
        return ASConfigUtils.getGameURL() + this.path;
    }

    /**
     * Unityオブジェクト名設定
     * @param name
     */
    public void setUnityObject(final String name){
        this.markChanged();
        DebugLog.debug(TAG, "setUnityObject:"+this.version);
        this.unityObject = name;
    }

    /**
     * WebView現在位置取得 (getUrl()からドメイン除去だけのもの)
     * @return
     */
    public String getPath() {
        this.syncWithInstance();
        DebugLog.debug(TAG, "getPath:"+this.version);
        return this.path;
    }

    /**
     * Unityメソッド名設定
     * @param name
     */
    public void setUnityMethod(final String name){
        this.markChanged();
        DebugLog.debug(TAG, "setUnityMethod:"+this.version);
        this.unityMethod = name;
    }

    /**
     * Unityオブジェクト名取得
     * @return
     */
    public String getUnityObject(){
        this.syncWithInstance();
        DebugLog.debug(TAG, "getUnityObject:"+this.version);
        return this.unityObject;
    }
}
