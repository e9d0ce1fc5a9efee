/*
 * Builds and runs a full-screen video banner. createBannerLayout stacks the video, a countdown
 * with a hidden close button, a hidden end screen and the info panel, and starts a CloseCountdown
 * at once. When the player is prepared, it starts playback, reports the banner loaded with its
 * tracking URLs, and schedules ProgressTrackingTask and PlaybackEndTask on one Timer. Those tasks
 * and the listener classes work through the package-private fields and methods; code on the timer
 * thread reaches views only through runOnUiThread. Closing goes through callbacks.onCloseRequest,
 * and dispose stops the timers, the popup and the player.
 */
package com.cyratro.sdk.core.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyratro.sdk.core.BannerData;
import com.cyratro.sdk.core.info.EventTracker;
import com.cyratro.sdk.core.info.InfoPanel;
import com.cyratro.sdk.core.tracking.video.events.AdEvent;
import com.cyratro.sdk.network.ApiClient;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Plays a video banner (ANDROID_VIDEO) from the MediaFile of its VAST, with a close button that
 * shows after a countdown, quartile tracking and an end screen.
 */
public final class VideoAdController extends BannerController {

    /**
     * Delay before the close button appears and the back key may close the ad.
     */
    private static final long CLOSE_DELAY_MS = 5000;
    /**
     * Countdown refresh period; with the round-up in CloseCountdown.onTick the text runs from 5
     * down to 1.
     */
    private static final long COUNTDOWN_TICK_MS = 250;
    /**
     * Periods of the two timer tasks; both start with no delay once the player is prepared.
     */
    private static final long PROGRESS_PERIOD_MS = 250;
    private static final long END_CHECK_PERIOD_MS = 100;

    /**
     * Set by createBannerLayout; used to post view work to the UI thread and to find the root view
     * for the info popup.
     */
    Activity activity;
    EventTracker popup;
    VideoView videoView;
    /**
     * Index of the next progress event for ProgressTrackingTask, from 0 for START to 3 for
     * THIRD_QUARTILE; it ends at 4.
     */
    int progressStep = 0;
    /**
     * Recent positions, oldest first, filled and trimmed by PlaybackEndTask.
     */
    final LinkedList<Integer> positionHistory = new LinkedList<Integer>();

    private BannerData bannerData;
    private View endScreen;
    private CloseCountdown closeTimer;
    /**
     * A single Timer runs both tasks on one background thread, one at a time; once cancelled, it
     * cannot take new tasks.
     */
    private final Timer timer = new Timer();
    private ProgressTrackingTask progressTask;
    /**
     * Volatile because completed is written from the timer thread while the key listener reads
     * both flags on the UI thread.
     */
    private volatile boolean closable = false;
    private volatile boolean completed = false;

    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Other keys pass through to the view's default handling.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // The back key is consumed even before the ad may close, so it cannot cut the
            // countdown short. The event's action is not checked, so a press and its release can
            // each call closeVideo.
            if (closable || completed) {
                closeVideo();
            }
            return true;
        }
    };

    public VideoAdController(BannerCallbacks callbacks) {
        super(callbacks);
    }

    void reportClick() {
        callbacks.onBannerClick(bannerData);
    }

    void setClosable(boolean closable) {
        this.closable = closable;
    }

    void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public FrameLayout createBannerLayout(Context context, BannerData bannerData) {
        // The context must be an Activity; the cast throws otherwise.
        this.activity = (Activity) context;
        this.bannerData = bannerData;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        videoView.setOnClickListener(new VideoClickListener(this));
        videoView.setOnKeyListener(keyListener);
        // Runs once the video is ready; everything that needs the duration, including both timer
        // tasks, starts here.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
                callbacks.onLoaded();
                callbacks.onTrackingUrls(VideoAdController.this.bannerData.trackingUrls);
                progressTask = new ProgressTrackingTask(VideoAdController.this, videoView.getDuration());
                timer.schedule(progressTask, 0, PROGRESS_PERIOD_MS);
                timer.schedule(new PlaybackEndTask(VideoAdController.this), 0, END_CHECK_PERIOD_MS);
            }
        });
        // Only the first MediaFile is played; with none, the view gets no URI while the countdown
        // and close button work as usual.
        List<String> mediaFiles = vastUrls("MediaFile", null);
        if (!mediaFiles.isEmpty()) {
            videoView.setVideoURI(Uri.parse(mediaFiles.get(0)));
        }
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        root.addView(countdownText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        Button closeButton = new Button(context);
        closeButton.setText("Close");
        // Hidden until CloseCountdown.onFinish shows it.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseButtonListener(this));
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        LinearLayout end = new LinearLayout(context);
        end.setOrientation(LinearLayout.VERTICAL);
        end.setGravity(Gravity.CENTER);
        end.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(context);
        title.setText(bannerData.title);
        title.setTextColor(Color.WHITE);
        end.addView(title);
        Button more = new Button(context);
        // Falls back to "Learn more" when the banner has no button text.
        more.setText(bannerData.buttonOkText != null ? bannerData.buttonOkText : "Learn more");
        more.setOnClickListener(new EndScreenClickListener(this));
        end.addView(more);
        end.setVisibility(View.GONE);
        endScreen = end;
        // Added after the video, so when shown it is drawn above it; the info panel added next
        // stays on top of it.
        root.addView(end, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        InfoPanel infoView = new InfoPanel(context);
        infoView.setInfoListener(new InfoButtonListener(this));
        popup = new EventTracker(context);
        root.addView(infoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        // Started at once, independent of whether the video ever prepares.
        closeTimer = new CloseCountdown(this, CLOSE_DELAY_MS, COUNTDOWN_TICK_MS, countdownText, closeButton);
        closeTimer.start();
        return root;
    }

    /**
     * Fetches the VAST's Tracking URLs of the event.
     */
    void trackEvent(AdEvent.VideoProgressEvent event) {
        // Example: FIRST_QUARTILE matches Tracking elements whose event attribute is
        // firstQuartile; this runs on the timer thread and parses the VAST again on each call.
        List<String> urls = vastUrls("Tracking", event.toString());
        ApiClient.getInstance().fetchInParallel(urls.toArray(new String[0]));
    }

    /**
     * No quartile is left to track.
     */
    void onThirdQuartile() {
        // The task field is set in onPrepared before the task first runs, so it is present when
        // ProgressTrackingTask calls this.
        progressTask.cancel();
    }

    void finishPlayback() {
        // Posted to the UI thread because PlaybackEndTask calls this from the timer thread;
        // showEndScreen does the same.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.stopPlayback();
            }
        });
    }

    void showEndScreen() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(View.GONE);
                endScreen.setVisibility(View.VISIBLE);
            }
        });
    }

    void releaseResources() {
        // Stops both timer tasks and the countdown; called when playback ends and again from
        // dispose.
        timer.cancel();
        if (closeTimer != null) closeTimer.cancel();
    }

    void closeVideo() {
        // The callbacks decide what closing means; for AdActivity that is its close, which ignores
        // repeats once finishing.
        callbacks.onCloseRequest();
    }

    /**
     * @return the texts of the VAST's elements named tag, only those with that event if one is
     * given.
     */
    private List<String> vastUrls(String tag, String event) {
        List<String> urls = new ArrayList<String>();
        try {
            // The VAST is parsed from bannerData.vast on every call; a null or malformed VAST
            // lands in the catch and yields an empty list.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(bannerData.vast.getBytes("UTF-8")))
                    .getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                // With event null every element named tag counts, as for MediaFile; otherwise the
                // event attribute must match exactly.
                if (event == null || event.equals(element.getAttribute("event"))) {
                    // Trimmed so whitespace around a URL in the XML does not end up in it.
                    urls.add(element.getTextContent().trim());
                }
            }
        } catch (Exception ignore) {
            // no usable VAST: nothing to play or track
        }
        return urls;
    }

    @Override
    public void requestFocus() {
        // Focus on the video lets its key listener receive the back key; before createBannerLayout
        // there is nothing to focus.
        if (videoView != null) videoView.requestFocus();
    }

    @Override
    public View.OnKeyListener getKeyListener() {
        return keyListener;
    }

    @Override
    public void dispose() {
        // Called from AdActivity.close; the null checks allow disposing before the layout was
        // built.
        releaseResources();
        if (popup != null) popup.dialog.dismiss();
        if (videoView != null) videoView.stopPlayback();
    }
}
