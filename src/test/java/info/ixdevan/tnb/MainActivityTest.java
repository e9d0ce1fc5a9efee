/*
 * Tests MainActivity's own behaviour under Robolectric: pad playback, cleanup on destroy, the
 * volume seek bar, the once-per-version prompt, pad numbering and menu navigation. SoundPool is
 * shadowed by StopRecordingSoundPool, installed for the whole class through Config. Each test
 * extracts that shadow from the activity's pool to see which streams were stopped and whether the
 * pool was released. A before-each hook gives every media source a 250 ms duration so MediaPlayer
 * clips can prepare.
 */
package info.ixdevan.tnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.StopRecordingSoundPool.class)
public class MainActivityTest {

    /** SoundPool's stop and release are native: this records the streams stopped and the release. */
    @Implements(SoundPool.class)
    public static class StopRecordingSoundPool extends ShadowSoundPool {
        /**
         * Stream ids passed to stop, in call order.
         */
        final List<Integer> stopped = new ArrayList<>();
        boolean released;

        @Implementation
        protected void stop(int streamId) {
            stopped.add(streamId);
        }

        @Implementation
        protected void release() {
            released = true;
        }
    }

    private static final String LISTING = "https://play.google.com/store/apps/details?id=info.ixdevan.aio";

    @Before
    public void provideClips() {
        ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void padTapPlaysItsClipAndSecondTapStopsTheFirstStream() {
        MainActivity activity = launch();
        StopRecordingSoundPool pool = Shadow.extract(activity.sp);
        activity.findViewById(R.id.dubstep1).performClick();
        // The stream id the activity keeps from the first play. A second tap on the same pad must
        // stop exactly that stream before replaying.
        int firstStream = activity.mStreamId;
        assertTrue(pool.wasResourcePlayed(R.raw.dub1));
        assertTrue(pool.stopped.isEmpty());

        activity.findViewById(R.id.dubstep1).performClick();
        assertEquals(List.of(firstStream), pool.stopped);
        // Two playbacks of dub1: the replay comes after the stop, not instead of it.
        assertEquals(2, pool.getResourcePlaybacks(R.raw.dub1).size());

        activity.findViewById(R.id.dubstep16).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.dub16));
        // Tapping pad 16 plays its own clip and no other, such as dub7.
        assertFalse(pool.wasResourcePlayed(R.raw.dub7));

        activity.findViewById(R.id.dubstep7).performClick();
        // Pad 7 goes through the MediaPlayer rather than the pool.
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void closingTheScreenReleasesTheSoundPoolAndThePlayer() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        activity.findViewById(R.id.dubstep7).performClick();
        // Driving the lifecycle all the way to destroy is what releases the pool and moves the
        // player to END.
        screen.pause().stop().destroy();
        assertTrue(((StopRecordingSoundPool) Shadow.extract(activity.sp)).released);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
    }

    @Test
    public void seekBarSetsTheMusicVolume() {
        MainActivity activity = launch();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        // The bar's range equals the maximum music volume, so progress maps one to one onto volume
        // levels: 3 gives volume 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());

        seekBar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void promptShowsOncePerVersionCodeAndYesOpensTheListing() {
        MainActivity activity = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Showing the prompt stores 1 under lastVersion.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lastVersion", -1));

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog dismiss and the start request run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        Intent listing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertEquals(LISTING, listing.getDataString());

        // After the reset, any dialog seen could only come from the relaunch. None appears,
        // because lastVersion already matches.
        ShadowAlertDialog.reset();
        launch();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void numbersRelabelsThePads() {
        MainActivity activity = launch();
        // Passes null as the clicked view, which numbers accepts here.
        activity.numbers(null);
        assertEquals("1", ((Button) activity.findViewById(R.id.dubstep1)).getText().toString());
        assertEquals("16", ((Button) activity.findViewById(R.id.dubstep16)).getText().toString());
    }

    @Test
    public void menuItemsReachTheirScreens() {
        MainActivity activity = launch();
        assertEquals(About.class.getName(), screenOf(activity, R.id.oNama));
        assertEquals(NumOrd.class.getName(), screenOf(activity, R.id.numord));

        // The aio item opens the same store listing as the prompt's positive button.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.aio));
        assertEquals(LISTING, shadowOf(activity).getNextStartedActivity().getDataString());

        // Both target screens can also be built on their own and show content.
        assertNotNull(Robolectric.buildActivity(About.class).setup().get().findViewById(android.R.id.content));
        assertNotNull(Robolectric.buildActivity(NumOrd.class).setup().get().findViewById(android.R.id.content));
    }

    /**
     * Resolves the started intent through the package manager and returns the target activity's
     * class name. Explicit and implicit intents both pass as long as they reach the expected
     * screen.
     */
    private static String screenOf(MainActivity activity, int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        Intent started = shadowOf(activity).getNextStartedActivity();
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
        return resolved.activityInfo.name;
    }
}
