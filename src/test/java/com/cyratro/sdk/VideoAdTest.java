/*
 * Drives one video ad end to end under Robolectric. TestHost serves the shipped banner at index 1,
 * the SDK's request starts AdActivity, and the test plays the media player's part by preparing the
 * VideoView and seeking through it. The ad screen's parts are read by child index: video at 0,
 * close button at 2, end screen at 3. A change in that layout's child order therefore breaks these
 * lookups. Each seek must produce a tracking fetch, logged by the server, before the next seek is
 * made.
 */
package com.cyratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cyratro.sdk.TestHost.RecordingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    @Test
    public void videoBannerPlaysTracksQuartilesAndEndsOnItsEndScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = TestHost.serve(1);
        RecordingListener listener = new RecordingListener();
        Ads.setAdListener(listener);
        Ads.requestAd(app);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, TestHost.nextStartedActivity()).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) screen.getChildAt(0);
        View closeButton = screen.getChildAt(2);
        View endScreen = screen.getChildAt(3);
        ShadowVideoView player = shadowOf(video);
        assertEquals(server.url() + "video.mp4", player.getVideoURIString());

        // Main-looper time only: the close button is still hidden at 4.5 s and visible by 5.5 s,
        // so its delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.GONE, closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, closeButton.getVisibility());

        // A 20 s duration makes each quarter 5000 ms long. Seeking to quarter*5000+100 lands just
        // past each boundary, e.g. 10100 ms for the midpoint.
        player.setDuration(20000);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(List.of("onAdReady"), listener.heard);
        String[] events = {"start", "firstQuartile", "midpoint", "thirdQuartile"};
        for (int quarter = 0; quarter < 4; quarter++) {
            video.seekTo(quarter * 5000 + 100);
            String fetched = "GET /track/" + events[quarter];
            TestHost.waitFor(fetched, () -> server.printed.contains(fetched));
            assertEquals(View.GONE, endScreen.getVisibility());
        }
        // Exactly four tracking hits, so no quarter was reported twice.
        assertEquals(4, server.printed.stream().filter(line -> line.startsWith("GET /track/")).count());

        TestHost.waitFor("the end screen", () -> endScreen.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, video.getVisibility());
        ((ViewGroup) endScreen).getChildAt(1).performClick();
        assertEquals(List.of("onAdReady", "onBannerClick"), listener.heard);
        // The click's link resolves to the browser that TestHost registered, so it shows up as a
        // started activity pointing at the server's click path.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url() + "click/2", opened.getDataString());

        // Closing finishes the activity and reports onAdClose after the earlier callbacks, with
        // the video no longer playing.
        closeButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("onAdReady", "onBannerClick", "onAdClose"), listener.heard);
        assertFalse(video.isPlaying());
    }
}
