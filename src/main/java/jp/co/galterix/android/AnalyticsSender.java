/*
 * Waits on a background AsyncTask until selected readiness checks pass (carrier ID, ad ID, unique
 * ID, settings enabled flag), then calls a completion callback. Either send overload builds a
 * RetryTask, switches on the checks it wants through the task's setters, and hands the task to
 * TaskRunner. The task polls once per second up to a retry limit and keeps each passed check as
 * passed. Afterwards it calls the ResultListener with the Settings.Result given at construction,
 * or the DoneListener, whether or not every check passed.
 */
package jp.co.galterix.android;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.cyberz.fox.analytics.base.TaskRunner;

/**
 *  各種IDの準備完了を待ってからコールバックを実行するヘルパ
 */
public class AnalyticsSender {
	static public final int MODE_FIRST  = 1;
	static public final int MODE_SECOND = 2;
	static public final int MODE_THIRD  = 3;
	static public final int MODE_FOURTH = 4;

	private Context context;
	private Settings settings;
	private Settings.Result listener;

	public AnalyticsSender (Context context) {
		// Leaves settings and listener null, so the settings-driven send overload switches on no
		// checks and a ResultListener receives null.
		this(context, null, null);
	}
	public AnalyticsSender (Context context, Settings settings, Settings.Result listener) {
		this.context = context;
		this.settings = settings;
		this.listener = listener;
	}

	/**
	//  キャリアIDチェック
	*/
	private boolean hasCarrierId() {
		return !StringFormatter.isEmpty(AppInfo.getCarrierId(context));
	}

	/*
	//  設定状態取得
	*/
	private boolean isEnabled() {
		// Relies on settings being set, and is called only when the settings check was switched
		// on.
		return settings.isEnabled();
	}

	/**
	//  広告IDチェック
	*/
	private boolean hasAdId() {
		return !StringFormatter.isEmpty(AdIdHelper.getAdId());
	}

	/**
	//  UniqueIDチェック
	*/
	private boolean hasUniqueId() {
		return !StringFormatter.isEmpty(StringFormatter.getUniqueId(context));
	}

	/*
	//  実行
	//  @param  retries         {Integer | Null} - 繰り返し回数(null・0以下は5回)
	//  @param  resultListener  {Function}       - 完了後に実行されるコールバック(nullでもOK)
	*/
	public void send (Integer retries, final ResultListener resultListener) {

		// A null count becomes 0, which RetryTask replaces with its default of 5 attempts.
		if (retries == null) {
			retries = 0;
		}

		// リトライタスクの生成
		RetryTask task = new RetryTask(retries);
		task.setResultListener(resultListener);
		// Each waitsFor flag on settings switches on one check. A null settings object leaves
		// every check off, so the first attempt passes and the callback fires almost at once.
		if (settings != null && settings.waitsForCarrierId()) {
			task.setSkipContext(true);
		}
		if (settings != null && settings.waitsForEnabled()) {
			task.setSkipSettings(true);
		}
		if (settings != null && settings.waitsForAdId()) {
			task.setRequireCarrier(true);
		}
		if (settings != null && settings.waitsForUniqueId()) {
			task.setSkipUniqueId(true);
		}

		// 実行
		new TaskRunner().execute(task, null);
	}

	/**
	 * Same flow as the other overload, but the caller picks the checks directly and gets a
	 * DoneListener with no result object.
	 */
	public void send (Integer retries, boolean skipContext, boolean skipSettings, boolean requireCarrier, boolean skipUniqueId, final DoneListener doneListener) {

		if (retries == null) {
			retries = 0;
		}

		// リトライタスクの生成
		RetryTask task = new RetryTask(retries);
		task.setDoneListener(doneListener);
		if (skipContext) {
			task.setSkipContext(true);
		}
		if (skipSettings) {
			task.setSkipSettings(true);
		}
		if (requireCarrier) {
			task.setRequireCarrier(true);
		}
		if (skipUniqueId) {
			task.setSkipUniqueId(true);
		}

		// 実行
		new TaskRunner().execute(task, null);
	}

	/**
	//  完了後に行いたい事を書くためのコールバック(結果オブジェクト無し)
	*/
	public interface DoneListener {
		public void onDone ();
	}

	/**
	//  完了後に行いたい事を書くためのコールバック(結果オブジェクト渡し)
	*/
	public interface ResultListener {
		public void onResult (Settings.Result result);
	}

	/**
	//  条件待ちリトライ
	*/
	class RetryTask extends AsyncTask {

		// リトライ最大回数
		private int maxRetries = 5;

		// 完了後に行いたい事を書くためのコールバック(結果オブジェクト渡し)
		private ResultListener resultListener = null;

		// 完了後に行いたい事を書くためのコールバック(結果オブジェクト無し)
		private DoneListener doneCallback = null;

		// 条件(true:チェック対象)
		private boolean skipContext = false;
		/**
		 * Despite the skip names, a true value in any of these four flags turns its check on, and
		 * false marks that check passed at once.
		 */
		private boolean skipSettings = false;
		private boolean requireCarrier = false;
		private boolean skipUniqueId = false;

		// 条件(true:OK)
		private boolean contextOk = false;
		/**
		 * Pass results are kept across attempts: once a flag turns true it stays true, so later
		 * attempts never rerun that check.
		 */
		private boolean settingsOk = false;
		private boolean carrierOk = false;
		private boolean uniqueIdOk = false;

		/**
		//  コンストラクタ
		//  @param  retries {Integer} - 繰り返し回数
		*/
		public RetryTask (int retries) {
			// Only positive counts replace the default of 5, so maxRetries is at least 1.
			if (retries > 0) {
				maxRetries = retries;
			}
		}

		/**
		//  条件が満たされているかをチェック
		*/
		private boolean conditionsMet () {

			// チェック対象外条件はtrueに
			if (skipContext == false) {
				contextOk = true;
			}
			if (skipSettings == false) {
				settingsOk = true;
			}
			if (requireCarrier) {
				// With the ad-ID check on, an unavailable ad ID counts as passed. Only when
				// isAdIdAvailable is true does the loop wait for hasAdId to return a non-empty ID.
				if (AdIdHelper.isAdIdAvailable() == false) {
					carrierOk = true;
				}
			} else {
				carrierOk = true;
			}
			if (skipUniqueId == false) {
				uniqueIdOk = true;
			}

			// 未チェック条件をチェック
			if (contextOk == false) {
				contextOk = hasCarrierId();
			}
			if (settingsOk == false) {
				settingsOk = isEnabled();
			}
			if (carrierOk == false) {
				carrierOk = hasAdId();
			}
			if (uniqueIdOk == false) {
				uniqueIdOk = hasUniqueId();
			}

			// 全条件OKならtrueを返す
			return contextOk && settingsOk && carrierOk && uniqueIdOk;
		}

		/**
		//  バックグラウンド処理
		*/
		protected Void waitForConditions(Void... params) {

			// リトライコントロール
			if (maxRetries <= 0) {
				return null;
			}

			// リトライループ
			for (int i=0; i<maxRetries; i++) {
				// Each failed attempt sleeps one second, so the default 5 attempts wait about 5
				// seconds at most, including a sleep after the last failure. An exception skips
				// the sleep but still uses up one attempt.
				try {

					// 条件が満たされているのでリトライループ終了
					if (conditionsMet()) {
						break;
					}

					// 次のループへ
					Thread.sleep(1000);
					continue;

				} catch (Exception ex) {

					// 無限リトライ対策
					continue;

				}
			}

			// Returns null whether or not the checks passed, so the callback cannot tell a timeout
			// from success.
			return null;
		}

		/**
		//  完了時コールバック呼び出し
		//  @param  result  {Void} - 結果オブジェクト： Void型は役者不在
		*/
		protected void notifyFinished (Void result) {
			super.onPostExecute(result);
			if (resultListener != null) {
				// Passes the Settings.Result given to the AnalyticsSender constructor, not
				// anything the task computed. It runs on the main thread through onPostExecute.
				resultListener.onResult(listener);
			}
			if (doneCallback != null) {
				doneCallback.onDone();
			}
		}

		/**
		//  setter
		//  @param  resultListener  {Function}  - resultListener
		*/
		public void setResultListener (ResultListener resultListener) {
			this.resultListener = resultListener;
		}

		/**
		//  setter
		//  @param  doneCallback  {Function}  - doneCallback
		*/
		public void setDoneListener (DoneListener doneCallback) {
			this.doneCallback = doneCallback;
		}

		/**
		//  setter
		//  @param  use {Boolean} - true:チェック実行, false:チェックしない
		*/
		public void setSkipContext (boolean use) {
			this.skipContext = use;
		}

		/**
		//  setter
		//  @param  use {Boolean} - true:チェック実行, false:チェックしない
		*/
		public void setSkipSettings (boolean use) {
			this.skipSettings = use;
		}

		/**
		//  setter
		//  @param  use {Boolean} - true:チェック実行, false:チェックしない
		*/
		public void setRequireCarrier (boolean use) {
			this.requireCarrier = use;
		}

		/**
		//  setter
		//  @param  use {Boolean} - true:チェック実行, false:チェックしない
		*/
		public void setSkipUniqueId (boolean use) {
			this.skipUniqueId = use;
		}

		/**
		//  ↑↑↑型変換
		*/
		@Override
		protected Object doInBackground (Object[] params) {
			// AsyncTask is extended raw, so these overrides cast between Object and Void.
			return waitForConditions((Void[])params);
		}

		/**
		//  ↑↑↑型変換
		*/
		@Override
		protected void onPostExecute (Object result) {
			notifyFinished((Void)result);
		}
	}
}
