/*
 * Holds app-wide state for the game's my-page flow in one lazily created instance. That state is a
 * status code with a message and return URL set by changeState, a one-shot URL filter read by
 * ContentLoader, and transition counters that drive the WebView recreate decision. It also covers
 * first-launch and Flash-check flags kept in default shared preferences. Status 0 counts as
 * normal, 2 as error and 3 as restart, and showDialog reloads the stored URL and reacts to
 * statuses 1 and 3.
 */
package jp.evdarel.android.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.net.URI;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.ui.dialog.NetworkErrorAlertDialog;
import jp.evdarel.android.lib.util.DeviceModel;
import jp.evdarel.android.lib.util.JsonUtils;
import jp.evdarel.android.lib.util.webkit.ASWebView;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.android.y2hnapp.R;
import jp.evdarel.project.util.lib.DebugLog;

import org.json.JSONObject;

/**
 * マイページステートマネージャ.
 */
public final class MyPageState {
	    /** ログタグ */
    private static final String logTag = MyPageState.class.getSimpleName();
    
	    /**
	     * Created on the first getInstance call and kept from then on by the methods here.
	     */
	    private static MyPageState instance = null;
	    /** ステータス */
		private int status = 0;
	    /** メッセージ */
	    private String message;
	    /** マイページのURL */
	    private String mypageUrl;
	    /** マイページの更新状態 */    
	    private Boolean refreshed = false;
	    /** URLフィルタの状態 */
	    private Boolean enabled = true;
	    /** Webviewの生成フィルターレベル */
	    private int recreateLevel = 0;
	    /** トランジション回数 */
	    private int transitionCount = 0;
	    /** 連続トランジション回数 */
	    private int consecutiveCount = 0;
	
	    /** コンストラクタ */
	    private MyPageState() {
	        instance = null;
	        this.status = 0;
	        // Default return URL until changeState or setStatus supplies another one.
	        this.mypageUrl = HostConfig.getGameHostUrl() + "/mypage";
	        this.refreshed = false;
	        this.enabled = true;
	        this.recreateLevel = 0;
	        this.transitionCount = 0;
	        this.consecutiveCount = 0;
	    }
	    
	    /** インスタンスを生成する */
	    public static MyPageState getInstance() {
	        if (instance == null) {
	            instance = new MyPageState();
	        }
	        return instance;
	    }
	    
	    /**
	     * URLがMYPAGEかチェック.
	     * @param url ロードするURL
	     * @return true:マイページURL
	     */
	    public Boolean isMypageUrl(String url) {
	        // This is a substring match, so any URL containing "mypage" anywhere counts, e.g. one
	        // with "?from=mypage". The result is false in all cases once disable() has run.
	        return enabled && url.contains("mypage");
	    }
	    
	    /**
	     * Webviewの生成フィルター設定.
	     * @param uri URI
	     * @return true:生成する false:生成しない
	     */
	    public Boolean shouldRecreateWebView(URI uri) {
	        DebugLog.debug(logTag, "isWebViewRecreateDevice");
	        DebugLog.info("isWebViewRecreateDevice", "uri_rawpath:" + uri.getRawPath());
	        DebugLog.info("isWebViewRecreateDevice", "recreateLevel:" + String.valueOf(recreateLevel) + ", transitionCnt:" + String.valueOf(transitionCount));

	        Boolean result = false;
	        // Recreation is considered only on API level 15 and only after a positive level has
	        // been set; everywhere else the result is false.
	        if (Build.VERSION.SDK_INT == 15) {
	            if (recreateLevel > 0) {
	                // With recreateLevel 3, these paths give true: questSwf at 3 transitions,
	                // battleSwfJS or loginBonusSwf at 2, tutorial at 4, and any path at 6.
	                if (
	                        // questSwf
	                        (uri.getRawPath().contains("questSwf") && transitionCount >= recreateLevel)
	                        // バトル2回目以降
	                        || (uri.getRawPath().contains("battleSwfJS") && transitionCount > 1)
	                        // ログインボーナス2回目以降
	                        || (uri.getRawPath().contains("loginBonusSwf") && transitionCount > 1)
	                        // チュートリアル
	                        || (uri.getRawPath().contains("tutorial") && transitionCount > recreateLevel)
	                        // 総数
	                        || (transitionCount >= recreateLevel * 2)
	                        ) {
	                    result = true;
	                    DebugLog.debug("isWebViewRecreateDevice", "true");
	                }
	            }
	        }
	        return result;
	    }
	    
	    /**
	     * Webviewの生成フィルターレベル設定.
	     * @param level レベル
	     */
	    public void setRecreateLevel(int level) {
	        // A level of 0 or below makes shouldRecreateWebView answer false.
	        this.recreateLevel = level;
	    }

	    
	    /**
	     * マイページのステータス設定.
	     * @param status ステータス
	     * @param message メッセージ
	     * @param url マイページURL
	     */
	    public void setStatus(int status, String message, String url) {
	        DebugLog.debug(logTag, "setStatus");
	        DebugLog.info("setStatus", String.valueOf(status));
	        DebugLog.info("setStatus", url);
	        this.status = status;
	        this.message = message;
	        this.mypageUrl = url;
			}
	    
		    /**
		     * 通信エラーのダイアログ表示.
		     * @param context コンテキスト
		     * @param wv ゲームWebView
		     */		    
			public void showDialog(Context context, ASWebView wv) {
				DebugLog.debug(logTag, "showDialog");
				        // The stored URL loads first for every status, including 0 and 2. Status 1
				        // then shows a network error dialog with the stored message, and status 3
				        // calls goGooglePlay on the main activity.
				        wv.loadByUrl(mypageUrl);
				        if (this.status == 1) {
				            new NetworkErrorAlertDialog(context, HostConfig.getStringResource(R.string.dialogtitle_network), this.message);
				        }
				        if (this.status == 3) {
				        	MainActivity.sharedMainActivity().goGooglePlay();
				        }            
			}
			
		    /**
		     * 初回起動フラグを設定.
		     * @param context コンテキスト
		     * @param value 設定値
		     */		   
		    public void setFirstEntry(Context context, boolean value) {
		        DebugLog.debug(logTag, "setFirstEntry");
		        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		        SharedPreferences.Editor editor = pref.edit();
		        // commit writes synchronously; isFirstEntry reads this same key.
		        editor.putBoolean("FirstEntry", value);
		        editor.commit();
		    }

		    /**
		     * ステート変更命令.
		     * @param jsonObject ステートを示すJSONオブジェクト
		     */		   
		    public void changeState(JSONObject jsonObject) {
		        DebugLog.debug(logTag, "changeState");
		        DebugLog.debug(logTag, jsonObject.toString());
		        int _status = JsonUtils.getIntOrZero(jsonObject, "status");
		        String _message = JsonUtils.getString(jsonObject, "message");
		        // The fallback url is the same game host plus "/mypage" that the constructor uses.
		        String url = JsonUtils.getStringOrDefault(jsonObject, "url", HostConfig.getGameHostUrl() + "/mypage");
		        setStatus(_status, _message, url);
		    }

		    /**
		     * 更新.
		     * @param value 設定値
		     */		   
		    public void setRefreshed(boolean value) {
		        // Only stored here; isRefreshed reads it back.
		        this.refreshed = value;
		    }
		    
		    /**
		     * 初回起動か.
		     * @param context コンテキスト
		     * @return true/false
		     */		   
			public boolean isFirstEntry(Context context) {
		        DebugLog.debug(logTag, "isFirstEntry");
		        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		        // Defaults to true, so a fresh install counts as a first launch until
		        // setFirstEntry saves false.
		        boolean checkFirstEntry = pref.getBoolean("FirstEntry",true);
		        return checkFirstEntry; 
			}
			
		    /**
		     * Flash確認完了を設定.
		     * @param context コンテキスト
		     * @param value 値
		     */
			public void setCheckedFlash(Context context, boolean value) {
		        DebugLog.debug(logTag, "setCheckedFlash");
		        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		        SharedPreferences.Editor editor = pref.edit();
		        // Read back by isCheckedFlash.
		        editor.putBoolean("CheckedFlash", value);
		        editor.commit();
			}
			
			
		    /**
		     * ステータスが正常か.
		     *
		     * @return true/false
		     */			
			public boolean isStatusNormal() {
				// Only 0 is normal, and ContentLoader skips loading for any other value, including
				// 1, which has no check method of its own.
				return this.status == 0;
			}
			
		    /**
		     * Flash確認完了か
		     *
		     * @return true/false
		     */	
			public boolean isCheckedFlash(Context context) {
		        DebugLog.debug(logTag, "isCheckedFlash");
			        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			        // False until setCheckedFlash stores true.
			        boolean checked = pref.getBoolean("CheckedFlash", false);
			        return checked;
			}

			
		    /**
		     * ステータス エラーか
		     *
		     * @return true/false
		     */	
			public boolean isStatusError() {
				// Status 2 makes showDialog reload the URL but show nothing.
				return this.status == 2;
			}
			
		    /**
		     * ステータス 再起動が必要か
		     *
		     * @return true/false
		     */	
			public boolean isStatusRestart() {
				// The same status that makes showDialog call goGooglePlay.
				return this.status == 3;
			}
			
		    /**
		     * 更新済みか
		     *
		     * @return true/false
		     */	
			public boolean isRefreshed() {
				return refreshed;
			}

			/** URLフィルタを無効化する */
			public void disable() {
				// The constructor is the only place here that sets the filter back to true.
				this.enabled = false;
			}
			
		    /**
		     * メッセージ
		     *
		     * @return メッセージ
		     */	
			public String getMessage() {
				return message;
			}

			    /** トランジションカウンタをインクリメントする */
			public void incrementTransition() {
			    // Both counters advance together. resetTransition clears only transitionCount, so
			    // consecutiveCount keeps growing across those resets until resetConsecutive runs.
			    transitionCount++;
			    consecutiveCount++;
			}

			    /** トランジションカウンタをリセットする */
			public void resetTransition() {
			    transitionCount = 0;
			}

			    /** 連続トランジションカウンタをリセットする */
			public void resetConsecutive() {
			    consecutiveCount = 0;
			}

			    /** 特定端末で連続トランジション回数が10回を超えたかチェックする */
			public Boolean shouldShowNotice() {
			    // True from the 11th consecutive transition on, and only while
			    // DeviceModel.isF04E() is true.
			    return DeviceModel.isF04E() && consecutiveCount > 10;
			    }
			
}
