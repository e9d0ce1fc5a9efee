/*
 * Checks that each launch of MainActivity runs one ad provider and stores the next one's index.
 * The provider is chosen by the int stored under mAdProviderIndex in the default shared
 * preferences. Providers are recognised by their log lines, which are read back through ShadowLog
 * by tag. TestHost serves an answer with no banner, which the third provider reports as onNoAd.
 */
package info.ixdevan.tnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyratro.sdk.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestHost.serve();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void launchesRunLeadboltStartAppAndOmeletInTurn() throws Exception {
        // With fresh preferences the index acts as 0 and cycles 0, 1, 2, 0. The value stored after
        // a launch is the one the next launch uses.
        launch();
        assertEquals(1, prefs.getInt("mAdProviderIndex", -1));
        assertTrue(logs("Leadbolt").contains("onModuleCached"));

        launch();
        assertEquals(2, prefs.getInt("mAdProviderIndex", -1));
        assertTrue(logs("Startapp").contains("onReceiveAd"));

        launch();
        assertEquals(0, prefs.getInt("mAdProviderIndex", -1));
        // This answer comes from TestHost's server over loopback, so the test polls the looper
        // instead of idling once.
        TestHost.waitFor("Omelet's answer", () -> logs("Omelet").contains("onNoAd"));
    }

    @Test
    public void leadboltLoadsTheModuleOnceItIsCached() {
        launch();
        // Order matters: the module is loaded only after it is cached and the readiness check has
        // run.
        assertEquals(List.of("onModuleCached", "isAdReady", "onModuleLoaded"), logs("Leadbolt"));
        assertTrue(logs("AppTracker").contains("loadModule inapp"));
    }

    @Test
    public void startAppShowsTheAdItReceives() {
        prefs.edit().putInt("mAdProviderIndex", 1).commit();
        launch();
        assertEquals(List.of("onReceiveAd"), logs("Startapp"));
        assertTrue(logs("StartAppAd").contains("show"));
    }

    @Test
    public void storedIndexOutsideTheRangeRunsNoProviderAndFoldsBack() {
        // An out-of-range index such as 5 runs no provider and is replaced by 0, so the next
        // launch starts the cycle again.
        prefs.edit().putInt("mAdProviderIndex", 5).commit();
        launch();
        assertEquals(0, prefs.getInt("mAdProviderIndex", -1));
        assertTrue(logs("Leadbolt").isEmpty() && logs("Startapp").isEmpty() && logs("AppTracker").isEmpty());
    }
}
