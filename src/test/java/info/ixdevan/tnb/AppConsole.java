/*
 * Runs the app as an interactive session inside a Robolectric test. A daemon thread queues lines
 * from standard input, and the test thread turns each line into a user action on the top screen.
 * Between commands and while waiting for input, settleOnce advances the app by the real time that
 * has passed. It also echoes new log lines, opens activities the app started and pops screens that
 * are finishing. Screens form a stack of ActivityControllers, and launch prepares each ad screen's
 * pages or video.
 */
package info.ixdevan.tnb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyratro.sdk.AdActivity;
import com.cyratro.sdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start command: the app under Robolectric, driven by a user's commands on standard input.
 * It plays the host's part only: it launches the activities the app starts, finishes WebView page
 * loads, prepares media and lets real time pass for the app, for a playing video too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    private static final List<String> TAGS = List.of("AdIndex", "Leadbolt", "AppTracker", "Startapp",
            "StartAppSDK", "StartAppAd", "Omelet");
    /**
     * The top of the stack is the screen that commands act on. Controllers are kept so that
     * finishing screens can be driven through pause, stop and destroy.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    /**
     * Nanosecond mark up to which real time has already been passed on to the app.
     */
    private long clock = System.nanoTime();
    /**
     * Number of ShadowLog entries already scanned, so each entry is echoed at most once.
     */
    private int logsShown = 0;

    @Test
    public void run() throws Exception {
        // Every media source reports a 250 ms duration, so the app's players can prepare without
        // real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        TestHost.serve(0, 1);
        System.out.println("Commands: tap N, numbers, volume N, yes, no, menu about|numord|aio, "
                + "ad tap, ad close, wait SECONDS, back, relaunch, quit");
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle(1);
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                // End of input or a read error queues quit, so closing standard input ends the
                // session.
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (IOException ignored) {
                // no more input: quit
            }
            lines.add("quit");
        });
        // Daemon, so a reader blocked on input cannot keep the JVM alive after run returns.
        reader.setDaemon(true);
        reader.start();
        for (String line; !(line = nextLine()).equals("quit"); ) {
            try {
                perform(line.split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("cannot do that here: " + e);
            }
            // Each command gets a second of app time, so its effects show before the next line is
            // read.
            settle(1);
        }
    }

    private void perform(String[] words) throws Exception {
        // Null once every screen has closed. Commands that touch the screen then throw and are
        // reported by run; wait and relaunch still work.
        Activity top = screens.isEmpty() ? null : screens.peek().get();
        switch (words[0]) {
            case "tap":
                MainActivity main = (MainActivity) top;
                int pad = Integer.parseInt(words[1]);
                // Pads are looked up by building the id name from the number. Pad 7 plays through
                // the MediaPlayer and the others through the SoundPool, so the played check
                // differs.
                main.findViewById(main.getResources().getIdentifier("dubstep" + pad, "id", main.getPackageName())).performClick();
                int clip = main.getResources().getIdentifier("dub" + pad, "raw", main.getPackageName());
                ShadowSoundPool pool = shadowOf(main.sp);
                boolean played = pad == 7 ? main.mp.isPlaying() : pool.wasResourcePlayed(clip);
                System.out.println((played ? "playing dub" : "silent: dub") + pad);
                // Clearing the record means the next tap's check sees only its own playback.
                pool.clearPlayed();
                break;
            case "numbers":
                ((ViewGroup) top.findViewById(R.id.seekBar1).getParent()).getChildAt(6).performClick();
                StringBuilder labels = new StringBuilder("pads:");
                for (int i = 1; i <= 16; i++) {
                    labels.append(' ').append(((Button) top.findViewById(top.getResources()
                            .getIdentifier("dubstep" + i, "id", top.getPackageName()))).getText());
                }
                System.out.println(labels);
                break;
            case "volume":
                ((SeekBar) top.findViewById(R.id.seekBar1)).setProgress(Integer.parseInt(words[1]));
                System.out.println("music volume: " + top.getSystemService(AudioManager.class)
                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                break;
            case "yes":
            case "no":
                // Acts on the most recently created dialog, whether or not it is still showing.
                ShadowAlertDialog.getLatestAlertDialog().getButton(words[0].equals("yes")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "menu":
                top.onOptionsItemSelected(new RoboMenuItem(words[1].equals("about") ? R.id.oNama
                        : words[1].equals("numord") ? R.id.numord : R.id.aio));
                break;
            case "ad":
                ViewGroup banner = (ViewGroup) content(top);
                boolean isVideo = banner.getChildAt(0) instanceof VideoView;
                // For a video ad, tap targets the video at 0 and close targets the close button at
                // 2. For an html ad, tap targets the html page at 2 and close targets the close
                // view at 0, matching the order used in finishPages.
                View target = banner.getChildAt(words[1].equals("tap") ? isVideo ? 0 : 2 : isVideo ? 2 : 0);
                // Once the end screen is visible the video is hidden, so a tap is redirected
                // there.
                if (isVideo && words[1].equals("tap") && banner.getChildAt(3).getVisibility() == View.VISIBLE) {
                    target = ((ViewGroup) banner.getChildAt(3)).getChildAt(1); // the end screen's button
                }
                if (!target.isShown()) {
                    System.out.println("the ad shows no " + (words[1].equals("tap") ? "view to tap" : "close button") + " yet");
                    break;
                }
                if (target instanceof WebView) {
                    TestHost.tap(target);
                } else {
                    target.performClick();
                }
                break;
            case "wait":
                // Taken before settling, so the report still reads the same video even if the
                // screen changes meanwhile.
                VideoView video = top == null ? null : video(top);
                settle(Double.parseDouble(words[1]));
                if (video != null) {
                    ViewGroup ad = (ViewGroup) video.getParent();
                    // Integer division reports whole seconds, e.g. 12345 ms prints 12.
                    System.out.println("video at " + video.getCurrentPosition() / 1000 + " s"
                            + "; close button " + (ad.getChildAt(2).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                            + "; end screen " + (ad.getChildAt(3).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
                }
                break;
            case "back":
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "relaunch":
                // Every screen is torn down first, so the new MainActivity has nothing beneath it.
                while (!screens.isEmpty()) {
                    screens.pop().pause().stop().destroy();
                }
                launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
                break;
            default:
                System.out.println("unknown command");
        }
    }

    /** The user's next line; until it comes, the app runs on. */
    private String nextLine() throws InterruptedException {
        String line;
        // Polls every 25 ms and settles once for each empty poll, so ads and timers keep running
        // while the user types.
        while ((line = lines.poll(25, TimeUnit.MILLISECONDS)) == null) {
            settleOnce();
        }
        return line;
    }

    /** What the host does next for the seconds given: runs the main looper, opens started activities. */
    private void settle(double seconds) throws InterruptedException {
        // Bounded by real time, settling and then sleeping 25 ms each round, so settle(1) gives
        // about 40 rounds. The app's time is advanced inside passTime by the time that really
        // elapsed.
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) {
            settleOnce();
            Thread.sleep(25);
        }
    }

    private void settleOnce() {
        passTime();
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logsShown, ShadowLog.getLogs().size())) {
            if (TAGS.contains(item.tag)) System.out.println("log " + item.tag + ": " + item.msg);
        }
        logsShown = ShadowLog.getLogs().size();
        Intent started;
        // Launching in turn means an activity that starts another during its own setup is also
        // picked up by this loop.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            launch(started);
        }
        // Finishing screens are destroyed from the top down and the screen beneath is resumed, so
        // closing an ad returns to whatever was under it.
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            System.out.println(screens.isEmpty() ? "app closed" : "screen: " + screens.peek().get().getClass().getSimpleName());
            if (!screens.isEmpty()) screens.peek().resume();
        }
    }

    /** The time passed since the last call passes for the app: its main looper and a playing video. */
    private void passTime() {
        // Only whole milliseconds are passed on, and the clock moves by exactly that amount.
        // Leftover nanoseconds carry into the next call, e.g. 2.7 ms passes 2 ms now and keeps 0.7
        // ms.
        int ms = (int) ((System.nanoTime() - clock) / 1_000_000);
        clock += ms * 1_000_000L;
        VideoView video = screens.isEmpty() ? null : video(screens.peek().get());
        // The player here does not advance on its own, so a playing video is moved on by the same
        // milliseconds, never past its duration.
        if (video != null && video.isPlaying()) video.seekTo(Math.min(video.getCurrentPosition() + ms, video.getDuration()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view the screen shows. */
    private static View content(Activity screen) {
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The video of the video ad the screen shows, or null. */
    private static VideoView video(Activity screen) {
        View content = content(screen);
        return content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof VideoView
                ? (VideoView) ((ViewGroup) content).getChildAt(0) : null;
    }

    private void launch(Intent intent) {
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Intents that resolve to no activity, or to another package's activity such as the
        // registered browser, are only printed, never launched.
        if (resolved == null || !resolved.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("opened " + intent.getDataString());
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(resolved.activityInfo.name);
            // Remembered so that only a dialog created during this setup is reported as a prompt.
            AlertDialog shownBefore = ShadowAlertDialog.getLatestAlertDialog();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.push(screen);
            System.out.println("screen: " + type.getSimpleName());
            View content = content(screen.get());
            if (content instanceof TextView) System.out.println(((TextView) content).getText());
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            if (prompt != null && prompt != shownBefore && prompt.isShowing()) System.out.println("prompt: " + shadowOf(prompt).getMessage());
            if (screen.get() instanceof AdActivity) showAd((ViewGroup) content);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's part of showing an ad: the pages finish loading, the video is prepared. */
    private void showAd(ViewGroup banner) {
        if (banner.getChildAt(0) instanceof VideoView) {
            VideoView video = (VideoView) banner.getChildAt(0);
            System.out.println("video: " + shadowOf(video).getVideoURIString());
            // A 20 s duration gives the ad's quarter timing a length. The player is then told it
            // is prepared, as TestHost does in the video test.
            shadowOf(video).setDuration(20000);
            shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
            return;
        }
        TestHost.finishPages(banner);
        // Prints the html data loaded into child 2, the page that an ad tap targets.
        System.out.println("banner page: " + shadowOf((WebView) banner.getChildAt(2)).getLastLoadDataWithBaseURL().data);
    }
}
