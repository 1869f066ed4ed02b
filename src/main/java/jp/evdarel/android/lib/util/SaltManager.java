/*
 * Holds the salt in a lazily created singleton, caching it in memory and persisting it through
 * DeviceData. setSalt ignores null or empty input, and getSalt reloads from DeviceData whenever
 * the cached value is empty.
 */
package jp.evdarel.android.lib.util;

import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.db.dao.DeviceData;

import org.apache.commons.lang3.StringUtils;

/**
 * ソルト文字列の保存・取得クラスです
 */
public class SaltManager {
	private static final String tag = SaltManager.class.getSimpleName();
	
	//シングルトン
	private static SaltManager instance = null;
	
	//本体
	private String salt = null;
	
	//コンストラクタ
	private SaltManager() {
	}
	
	//シングルトンクラスincetance取得
	public static SaltManager getInstance() {
		if (SaltManager.instance == null) {
			SaltManager.instance =  new SaltManager();
		}
		
		return SaltManager.instance;
	}


	//ソルト文字列を設定
	public void setSalt(String salt) {
		DebugLog.debug(tag,"set");
		
		if (!((salt == null) || (salt.equals("")))) {
			this.salt= salt;
			
			//ソルト文字列をデータベースに保存
			DeviceData.setSalt(MainActivity.sharedMainActivity(),this.salt);
		}
	}
	
	//ソルト文字列を取得
	public String getSalt() {
		DebugLog.debug(tag,"get");
		
		if (StringUtils.isEmpty(salt))
		{
			// Both DeviceData calls take their context from MainActivity.sharedMainActivity().
			this.salt = DeviceData.getSalt(MainActivity.sharedMainActivity());
		}
		
		return salt;
	}
	
}
