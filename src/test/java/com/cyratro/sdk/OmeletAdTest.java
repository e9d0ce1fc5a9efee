/*
 * Robolectric tests of the ad flow against a local AdServer run by TestHost. They cover a request
 * through Ads or MainActivity, the shown AdActivity, taps on its banner, and the JSON bodies the
 * server logged. Each test installs a fresh RecordingListener as the static Ads listener and waits
 * with TestHost.waitFor on what it records. Tests served with serve() get no banner and end in
 * onNoAd; those served with serve(0) get a banner to show.
 */
package com.cyratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyratro.sdk.TestHost.RecordingListener;
import com.cyratro.sdk.core.AdRequest;
import com.cyratro.sdk.core.BannerData;
import com.cyratro.sdk.core.BannerLoader;
import com.cyratro.sdk.core.RequestReasons;
import com.cyratro.sdk.network.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import adserver.AdServer;
import info.ixdevan.tnb.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OmeletAdTest {

    /**
     * Passed to Ads as the context, so AdActivity is started from an Application and relies on the
     * new-task flag Ads adds.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaces whatever listener an earlier test left in the static Ads field.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        Ads.setAdListener(listener);
    }

    /** Shows the ad of the given intent as the host would: the activity, then its three pages. */
    private static ViewGroup show(Intent adIntent) {
        // setup drives the activity through create, start and resume, so onCreate has already
        // built or requested the banner layout.
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, adIntent).setup().get();
        // First child of the content frame, which is the layout the activity passed to
        // setContentView.
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestHost.finishPages(banner);
        // Callers read children by index: a tap on 0 closes, and 2 is the banner page.
        return banner;
    }

    private static List<String> requests(AdServer server) {
        // Keeps only POST lines; callers strip the five characters "POST " to reach the JSON body,
        // so "POST {...}" becomes "{...}".
        return server.printed.stream().filter(line -> line.startsWith("POST ")).collect(Collectors.toList());
    }

    @Test
    public void mainActivityOmeletBranchShowsTheServedBanner() throws Exception {
        AdServer server = TestHost.serve(0);
        // Stored before MainActivity starts, so its setup reads provider index 2, the branch under
        // test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mAdProviderIndex", 2).commit();
        Robolectric.buildActivity(MainActivity.class).setup();

        // The started intent is captured rather than launched, and show builds AdActivity from it.
        Intent adIntent = TestHost.nextStartedActivity();
        assertEquals(AdActivity.class.getName(), adIntent.getComponent().getClassName());
        ViewGroup banner = show(adIntent);

        // Readiness is checked in the log under the Omelet tag rather than through
        // RecordingListener.
        assertTrue(ShadowLog.getLogsForTag("Omelet").stream().anyMatch(log -> log.msg.equals("onAdReady")));
        // The banner WebView at child 2 must have received exactly the served html.
        assertEquals("<html><body style=\"margin:0;background:#ffcc00;color:#000\"><h1>Sample ad</h1><p>Tap to open.</p></body></html>",
                shadowOf((WebView) banner.getChildAt(2)).getLastLoadDataWithBaseURL().data);
        // The first POST body is the banner request; its s field must carry the app key.
        JSONObject request = new JSONObject(requests(server).get(0).substring(5));
        assertEquals("b/request", request.getString("type"));
        assertEquals("YOUR_OMELET_APP_ID", request.getString("s"));
        // Polls the server log until the tracking pixel's GET appears.
        TestHost.waitFor("the tracking pixel", () -> server.printed.contains("GET /pixel/1"));
    }

    @Test
    public void answerWithNoBannerGivesOnNoAd() throws Exception {
        TestHost.serve();
        Ads.requestAd(app);
        TestHost.waitFor("onNoAd", () -> listener.heard.contains("onNoAd"));
    }

    @Test
    public void failedRequestGivesOnAdError() throws Exception {
        // A broken answer must end in onAdError rather than onNoAd.
        TestHost.serveBroken();
        Ads.requestAd(app);
        TestHost.waitFor("onAdError", () -> listener.heard.contains("onAdError"));
    }

    @Test
    public void requestRunsOnTheExecutorItIsGiven() throws Exception {
        TestHost.serve();
        Ads.requestAd(app);
        // The first request must end before the second is sent.
        TestHost.waitFor("the first answer", () -> listener.heard.size() == 1);
        List<Runnable> given = new ArrayList<>();
        // The executor records each task it receives and still runs it on the shared pool, so the
        // request completes and the count can be checked.
        ApiClient.getInstance().sendRequest(task -> { given.add(task); AsyncTask.THREAD_POOL_EXECUTOR.execute(task); },
                new AdRequest(app, RequestReasons.RequestReason.APPOPEN), new BannerLoader(app) {
                    @Override
                    public void onBannersParsed(BannerData[] banners) {
                        listener.onNoAd();
                    }
                });
        TestHost.waitFor("the second answer", () -> listener.heard.size() == 2);
        // Exactly one task reached the given executor for the single request.
        assertEquals(1, given.size());
    }

    @Test
    public void requestReportsTheOperatorAndIsSentWithoutPhoneStatePermission() throws Exception {
        AdServer server = TestHost.serve();
        // Operator and network type are set on Robolectric's telephony shadow before the first
        // request.
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setNetworkOperator("310260");
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        Ads.requestAd(app);
        TestHost.waitFor("the first answer", () -> listener.heard.size() == 1);
        // The permission is revoked only for the second request, which must still reach the
        // server.
        phone.setReadPhoneStatePermission(false);
        Ads.requestAd(app);
        TestHost.waitFor("the second answer", () -> listener.heard.size() == 2);

        List<String> requests = requests(server);
        assertEquals(2, requests.size());
        // dynamic_info is itself a JSON string inside the body, so it is parsed twice; "310260" is
        // expected split into mcc 310 and mnc 260.
        JSONObject operator = new JSONObject(new JSONObject(requests.get(0).substring(5)).getString("dynamic_info"));
        assertEquals("310", operator.getString("mcc"));
        assertEquals("260", operator.getString("mnc"));
        // Neither answer carried a banner, so each request ended in onNoAd.
        assertEquals(List.of("onNoAd", "onNoAd"), listener.heard);
    }

    @Test
    public void tapOpensTheBannerUrlAndCloseGivesOnAdClose() throws Exception {
        AdServer server = TestHost.serve(0);
        Ads.requestAd(app);
        ViewGroup banner = show(TestHost.nextStartedActivity());

        // A tap on the banner page must report onBannerClick after onAdReady and open the served
        // click URL.
        TestHost.tap(banner.getChildAt(2));
        assertEquals(List.of("onAdReady", "onBannerClick"), listener.heard);
        // The ACTION_VIEW intent for the click target is recorded on the application shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "click/1", opened.getDataString());

        // Child 0 is the close view; tapping it must end with onAdClose.
        TestHost.tap(banner.getChildAt(0));
        assertEquals(List.of("onAdReady", "onBannerClick", "onAdClose"), listener.heard);
    }

    @Test
    public void tapOnABannerOfUnknownOpenTypeOpensItsUrl() throws Exception {
        TestHost.serve();
        Ads.requestAd(app);
        TestHost.waitFor("onNoAd", () -> listener.heard.contains("onNoAd"));
        // Only url and html are set, so the tap must fall back to opening url.
        BannerData unknown = new BannerData();
        unknown.url = "https://example.org/offer";
        unknown.html = "<p>Offer</p>";
        // The hand-made banner is shown through the same intent extra that Ads uses.
        ViewGroup banner = show(new Intent(app, AdActivity.class).putExtra(AdActivity.EXTRA_BANNER, unknown));

        TestHost.tap(banner.getChildAt(2));
        assertEquals("https://example.org/offer", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void requestCarriesTheConfigVersionOfTheLastAnswer() throws Exception {
        AdServer server = TestHost.serve();
        Ads.requestAd(app);
        TestHost.waitFor("the first answer", () -> listener.heard.size() == 1);
        Ads.requestAd(app);
        TestHost.waitFor("the second answer", () -> listener.heard.size() == 2);

        List<String> requests = requests(server);
        // The first request carries configVersion 0 and the second 7, so a value from the first
        // answer is sent with the next request.
        assertEquals(0, configVersion(requests.get(0)));
        assertEquals(7, configVersion(requests.get(1)));
    }

    private static long configVersion(String request) throws Exception {
        // configVersion sits in the client object, which is itself a JSON string inside the body.
        return new JSONObject(new JSONObject(request.substring(5)).getString("client")).getLong("configVersion");
    }
}
