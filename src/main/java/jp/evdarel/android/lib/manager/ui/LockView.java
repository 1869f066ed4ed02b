package jp.evdarel.android.lib.manager.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * Semi-transparent full-window overlay with a sliding, frame-animated loading image and text. It
 * is attached on the first start(), and its view work is posted to the activity's UI thread.
 */
public class LockView {

	static final String TAG = LockView.class.getSimpleName();

	// View
	RelativeLayout lockView = null;

	// Image View
	ImageView loadingImage = null;
	private TextView loadingText = null;
	AnimationDrawable loadingAnimation = null;
	TranslateAnimation slideAnimation = null;

	// State flag
	boolean animating = false;

	// Activity
	private Activity activity = null;

	/**
	 * Inflates the lock view layout; the view consumes all touch events.
	 * 
	 * @param activity
	 *            Activity of the application.
	 */
	public LockView(Activity activity) {
		DebugLog.debug(TAG, "ASLockView");

		this.activity = activity;
		Resources resources = this.activity.getResources();
		// EnvConfig.packageName must contain a layout named lock_view.
		int id = resources.getIdentifier("lock_view",
				"layout", EnvConfig.packageName);
		lockView = (RelativeLayout) this.activity.getLayoutInflater().inflate(
				id, null);
		// Black at alpha 119 of 255, about 47% opaque, so the page stays visible behind it.
		lockView.setBackgroundColor(Color.argb(119, 0, 0, 0));
		// Swallows every touch so the content underneath can't be used while locked.
		lockView.setOnTouchListener(new LockViewTouchListener(this));
	}

	private void postToUiThread(Runnable actionToPost) {
		DebugLog.debug(TAG, "postToImageView");

		activity.runOnUiThread(actionToPost);
	}

	final void showLock() {
		DebugLog.debug(TAG, "entry 00");

		// Runs on the UI thread via ShowLockRunnable. Attachment is tracked by loadingImage being
		// non-null, not by the view's parent.
		if (!isAttached()) {
			DebugLog.debug(TAG, "entry 01e");

			activity.getWindow().addContentView(lockView,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// A stop before an earlier removal left the overlay hidden.
			lockView.setVisibility(View.VISIBLE);

			Resources resources = activity.getResources();
			int loadingImageId = resources.getIdentifier(
					"loading_image", "id", EnvConfig.packageName);
			int loadingTextId = resources.getIdentifier(
					"loading_text", "id", EnvConfig.packageName);

			// Looked up after addContentView, because the activity only finds these views once the
			// overlay is in the window.
			loadingImage = (ImageView) activity
					.findViewById(loadingImageId);
			loadingText = (TextView) activity.findViewById(loadingTextId);

			// The image background must be an AnimationDrawable whose frames are BitmapDrawables;
			// resize() reads frame 0.
			loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

			// resize() builds slideAnimation, so it must run before startAnimation. Its stop()
			// call does nothing here because animating is still false.
			resize();

			animating = true;
			loadingImage.startAnimation(slideAnimation);
		}
	}

	private void removeLock() {
		DebugLog.debug(TAG, "remove 00");

		if (isAttached()) {
			DebugLog.debug(TAG, "remove 01");

			ViewGroup parent = (ViewGroup) lockView.getParent();
			if (parent != null) {
				DebugLog.debug(TAG, "remove 02e");

				parent.removeView(lockView);
				// Clearing loadingImage marks the overlay detached, so the next start() attaches
				// it again.
				loadingImage = null;
			}
		}
	}

	private Animation.AnimationListener createAnimationListener() {
		return new LockAnimationListener(this);
	}

	/**
	 * Cleanup.
	 */
	public void destroy() {
		DebugLog.debug(TAG, "destroy");

		// Stop first, while the overlay still counts as attached; stop() does nothing once
		// detached. The removal is posted too, so it runs after the posted stop.
		stop();
		postToUiThread(new Runnable() {
			@Override
			public void run() {
				removeLock();
			}
		});
	}

	/**
	 * Helper method to see if the image is currently attached to the window.
	 * 
	 * @return True if attached, false if not.
	 */
	public boolean isAttached() {
		return loadingImage != null;
	}

	/**
	 * Returns whether or not the animation is running.
	 * 
	 * @return True if it is running, false if not.
	 */
	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Will start overlay's animation. Overlay will take up all touch events.
	 */
	public void start() {
		DebugLog.debug(TAG, "start 00");

		// The first call attaches and starts the overlay. Later calls only restart a stopped
		// animation. animating is set before posting, so repeated calls post only once.
		if (!isAttached()) {
			postToUiThread(new ShowLockRunnable(this));
		} else {
			DebugLog.debug(TAG, "start 01");

			if (!animating) {
				DebugLog.debug(TAG, "start 02");

				animating = true;
				postToUiThread(new StartAnimationRunnable(this));
			}
		}
	}

	/**
	 * Stops overlay's animation and hides it.
	 */
	public void stop() {
		DebugLog.debug(TAG, "stop 00");

		if (isAttached()) {
			DebugLog.debug(TAG, "stop 01");

			if (animating) {
				DebugLog.debug(TAG, "stop 02");

				// Cleared before posting. StopAnimationRunnable checks the flag, so a start() in
				// between cancels this stop.
				animating = false;
				postToUiThread(new StopAnimationRunnable(this));
			}
		}
	}

	/**
	 * Resizes the loading image, slide animation and text to the screen width.
	 */
	@SuppressWarnings("deprecation")
	public void resize() {
		DebugLog.debug(TAG, "resize 00");
		if (isAttached()) {
			DebugLog.debug(TAG, "resize 01");

			// Clears animating so a pending StartAnimationRunnable does nothing; call start()
			// again after resizing.
			stop();

			// local variables
			WindowManager wm = activity.getWindowManager();

			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			Point size = new Point();
			display.getMetrics(metrics);
			// API 12 and below lacks Display.getSize, so the deprecated getters are used there.
			if (android.os.Build.VERSION.SDK_INT <= 12) {
				size.x = display.getWidth(); // deprecated
				size.y = display.getHeight(); // deprecated
			} else {
				display.getSize(size);
			}
			int screenWidth  = size.x;
			int screenHeight = size.y;

			// calculate and set display scale
			float displayScale = (float) screenWidth / 640;
			float scale = displayScale * 0.65f;

			// calculate and set image view scale
			BitmapDrawable drawable = (BitmapDrawable) loadingAnimation.getFrame(0);
			Bitmap bitmap = drawable.getBitmap();
			// A 300 px frame at scaledDensity 3 gives 100, so at scale 1.10 the view becomes 110
			// px.
			float frameWidth = bitmap.getWidth() / metrics.scaledDensity;
			float frameHeight = bitmap.getHeight() / metrics.scaledDensity;

			ViewGroup.LayoutParams layoutParams = loadingImage.getLayoutParams();
			layoutParams.width = (int) (frameWidth * scale);
			layoutParams.height = (int) (frameHeight * scale);
			loadingImage.setLayoutParams(layoutParams);

			DebugLog.debug(TAG, "resize image view scale: " + scale + " (" + screenWidth + "x" + screenHeight + ")");

			// calculate and set slide animation
			if (slideAnimation != null) {
				slideAnimation.cancel();
			}
			// Moves the image between -82 and -112 times displayScale (about -138 to -189 px at
			// 1080 px wide), reversing every 333 ms, without end.
			slideAnimation = new TranslateAnimation(0, 0,
					-82 * displayScale,
					-112 * displayScale);
			slideAnimation.setDuration(333);
			slideAnimation.setRepeatMode(Animation.REVERSE);
			slideAnimation.setRepeatCount(Animation.INFINITE);
			slideAnimation.setFillAfter(true);
			slideAnimation.setFillEnabled(true);
			// A new listener on every resize also resets its repeat toggle.
			slideAnimation.setAnimationListener(createAnimationListener());

			// calculate and set text view
			float fs = 24 * displayScale;
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fs);

			DebugLog.debug(TAG, "resize text size: " + (int) fs + " px");
		}
	}
}
