package com.cyratro.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The host's part for the tests: the stand-in ad server on loopback, a browser, and waiting.
 */
public final class TestHost {

    private static AdServer server;
    private static File bannersFile;

    /**
     * Starts the server once, points ApiClient at it, and has it serve the shipped banners of
     * the given indexes (none: an answer with no banner).
     */
    public static synchronized AdServer serve(int... indexes) throws Exception {
        JSONObject shipped = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/banners.json")),
                StandardCharsets.UTF_8));
        JSONArray banners = new JSONArray();
        for (int index : indexes) {
            banners.put(shipped.getJSONArray("banners").get(index));
        }
        shipped.put("banners", banners);
        if (server == null) {
            bannersFile = File.createTempFile("banners", ".json");
            bannersFile.deleteOnExit();
            server = new AdServer(0, bannersFile);
            System.setProperty("cyratro.api.url", server.url());
        }
        Files.write(bannersFile.toPath(), shipped.toString().getBytes(StandardCharsets.UTF_8));
        server.printed.clear();
        registerBrowser();
        return server;
    }

    /** Has the server fail each ad request (500), as with a broken banners file. */
    public static synchronized void serveBroken() throws Exception {
        serve();
        Files.write(bannersFile.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
    }

    /** A browser activity, so that http links resolve as on a device. */
    private static void registerBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The renderer's part: the html banner's pages finish, overlay, then close view, then html. */
    public static void finishPages(ViewGroup banner) {
        for (int child : new int[] {1, 0, 2}) {
            WebView page = (WebView) banner.getChildAt(child);
            shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        }
    }

    /** A finger's tap on the view. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Waits for the next activity started in the app. */
    public static Intent nextStartedActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** An AdListener that notes each callback's name. */
    public static final class RecordingListener implements AdListener {
        public final List<String> heard = new ArrayList<>();

        @Override public void onAdReady() { heard.add("onAdReady"); }
        @Override public void onAdError() { heard.add("onAdError"); }
        @Override public void onAdClose() { heard.add("onAdClose"); }
        @Override public void onNoAd() { heard.add("onNoAd"); }
        @Override public void onBannerClick() { heard.add("onBannerClick"); }
    }
}
