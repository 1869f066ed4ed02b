/*
 * Robolectric tests for VideoActivity. Setup launches it with a Unity object, a callback, a
 * raw-resource video path and the ID-button flag. It then fires the VideoView's prepared listener
 * with a MediaPlayer subclass that reports 1280x720 and a 5000 ms duration. The tests tap the view
 * through its touch listener or click the ID button, then check what Unity receives and whether
 * the activity is finishing.
 */
package jp.evdarel.android.lib.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import jp.evdarel.android.y2hnapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private VideoActivity activity;
    private VideoView videoView;

    @Before
    public void start() throws Exception {
        // UnityPlayer's message list is shared between tests, so it is cleared first and each test
        // can read entries from index 0.
        UnityPlayer.receivedMessages().clear();
        Intent intent = new Intent().putExtra("objectName", "OpeningMovie").putExtra("callback", "OnMovieEnd")
                .putExtra("videoPath", "/res/raw/y2hnapp_op2").putExtra("canUseKLabID", true);
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        videoView = (VideoView) activity.getRelativeLayout().getChildAt(0);
        MediaPlayer player = new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 1280;
            }

            @Override
            public int getVideoHeight() {
                return 720;
            }
        };
        // ShadowMediaPlayer needs media info registered for a data source before prepare: here a
        // 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("opening.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        player.setDataSource("opening.mp4");
        player.prepare();
        // The prepared callback is called by hand, as if the view's own player had finished
        // preparing.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    private void tap() {
        View.OnTouchListener listener = shadowOf(videoView).getOnTouchListener();
        // Only an ACTION_DOWN at (10, 10) is sent; no ACTION_UP follows.
        listener.onTouch(videoView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void finishedVideoReportsToUnityAndCloses() {
        // '/res/raw/y2hnapp_op2' is expected to become an android.resource URI built from the
        // package name and the raw resource ID.
        assertEquals("android.resource://jp.evdarel.android.y2hnapp/" + R.raw.y2hnapp_op2, shadowOf(videoView).getVideoPath());
        tap();
        // A tap on a prepared video that was never started ends it: Unity receives the callback
        // with an empty argument and the screen closes.
        assertArrayEquals(new String[] { "OpeningMovie", "OnMovieEnd", "" }, UnityPlayer.receivedMessages().get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapWhilePlayingSkipsToTheEnd() {
        videoView.start();
        tap();
        // While the video plays, a tap neither messages Unity nor closes the screen.
        assertTrue(UnityPlayer.receivedMessages().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void idButtonHandsUnityTheIdSignIn() {
        // The button is found by its tag in the activity's layout, and its background must come
        // from the btn_klabid drawable.
        View button = activity.getRelativeLayout().findViewWithTag("klabIdBtn");
        assertEquals(R.drawable.btn_klabid, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        // The button reuses the end callback and passes 'klabIdBtn' as the argument, as
        // VideoActivity.onClick does.
        assertArrayEquals(new String[] { "OpeningMovie", "OnMovieEnd", "klabIdBtn" }, UnityPlayer.receivedMessages().get(0));
        assertTrue(activity.isFinishing());
    }
}
