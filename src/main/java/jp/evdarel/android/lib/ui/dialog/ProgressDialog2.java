/*
 * Progress dialog that uses the as_progress layout in a wrap-content window over a transparent
 * background. The spinner is a static field shared by all instances, and starting or stopping it
 * does nothing while it is null.
 */
package jp.evdarel.android.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import jp.evdarel.android.y2hnapp.R;

public class ProgressDialog2 extends Dialog {

	private static AnimationDrawable spinner = null;

	public ProgressDialog2(Context context, int theme) {
		super(context, theme);
		setupLayout();
	}

	public void setupLayout() {
		setContentView(R.layout.as_progress);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Color value 0 is fully transparent, so only the layout's own content is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public void startAnimation() {
		// Guards against null and against starting an animation that is already running.
		if (spinner != null && !spinner.isRunning()) {
			spinner.start();
		}
	}

	public void stopAnimation() {
		if (spinner != null && spinner.isRunning()) {
			spinner.stop();
		}
	}
}
