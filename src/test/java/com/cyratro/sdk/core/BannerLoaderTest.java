/*
 * Checks how BannerLoader turns a server answer into BannerData. It calls onSuccess directly and
 * captures what the loader hands to onBannersParsed. The cases cover open-type defaults, the
 * literal string null treated as absence, the bundle falling back to the app's package, array
 * entries that are not objects, Parcel round trips, and saving configVersion to the default shared
 * preferences.
 */
package com.cyratro.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.cyratro.sdk.util.OpenTypes.OpenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An anonymous subclass stores the parsed array in a one-slot holder, because a local captured
     * by the class must stay effectively final. The result stays null if onBannersParsed is never
     * called.
     */
    private BannerData[] parse(String response) {
        final BannerData[][] parsed = new BannerData[1][];
        new BannerLoader(app) {
            @Override
            public void onBannersParsed(BannerData[] banners) {
                parsed[0] = banners;
            }
        }.onSuccess(response);
        return parsed[0];
    }

    @Test
    public void openTypeDefaultsByBannerType() {
        // Without an openType, a link banner defaults to External and every other banner, even one
        // with no bannerType, to Internal. The string null counts as missing, lower-case external
        // still parses, and an unknown name such as popup gives null.
        BannerData[] banners = parse("{\"banners\":[{\"bannerType\":\"ANDROID_LINK\"},"
                + "{\"bannerType\":\"ANDROID_LINK\",\"openType\":\"null\"},{\"bannerType\":\"ANDROID_FULLSCREEN\"},{},"
                + "{\"bannerType\":\"ANDROID_LINK\",\"openType\":\"Internal\"},{\"openType\":\"external\"},{\"openType\":\"popup\"}]}");
        assertEquals(OpenType.External, banners[0].openType);
        assertEquals(OpenType.External, banners[1].openType);
        assertEquals(OpenType.Internal, banners[2].openType);
        assertEquals(OpenType.Internal, banners[3].openType);
        assertNull(banners[3].bannerType);
        assertEquals(OpenType.Internal, banners[4].openType);
        assertEquals(OpenType.External, banners[5].openType);
        assertNull(banners[6].openType);
    }

    @Test
    public void bannerWithoutTypesCrossesAParcel() {
        // Both enum fields are null here, so writing and reading the Parcel must carry null types
        // through.
        BannerData banner = parse("{\"banners\":[{\"id\":3,\"openType\":\"popup\",\"title\":\"Play\"}]}")[0];
        Parcel parcel = Parcel.obtain();
        banner.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BannerData copy = BannerData.CREATOR.createFromParcel(parcel);
        assertNull(copy.bannerType);
        assertNull(copy.openType);
        assertEquals(3, copy.bannerId);
        assertEquals("Play", copy.title);
    }

    @Test
    public void nullStringsAreAbsentAndBundleFallsBackToThePackage() {
        // url drops NULL too, so the check ignores case. A null, empty or missing bundle falls
        // back to the app's package name.
        BannerData[] banners = parse("{\"banners\":[{\"title\":\"null\",\"url\":\"NULL\",\"html\":\"null\",\"vast\":\"null\","
                + "\"bundle\":\"null\"},{\"bundle\":\"\"},{},{\"bundle\":\"com.example.game\",\"title\":\"Play\"}]}");
        assertNull(banners[0].title);
        assertNull(banners[0].url);
        assertNull(banners[0].html);
        assertNull(banners[0].vast);
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getPackageName(), banners[i].bundle);
        }
        assertEquals("com.example.game", banners[3].bundle);
        assertEquals("Play", banners[3].title);
    }

    @Test
    public void entriesThatAreNotObjectsLeaveEmptySlots() {
        // Entries that are not objects keep their slots as nulls, so the length still matches the
        // array. Pixel and click URLs merge into one list, pixels first.
        BannerData[] banners = parse("{\"banners\":[1,{\"id\":5,\"trackingPixelUrl\":[\"a\"],\"clicksUrls\":[\"b\"]},\"x\"]}");
        assertEquals(3, banners.length);
        assertNull(banners[0]);
        assertEquals(5, banners[1].bannerId);
        assertEquals(java.util.List.of("a", "b"), banners[1].trackingUrls);
        assertNull(banners[2]);
    }

    @Test
    public void configVersionIsSavedOnlyWhenTheAnswerGivesOne() {
        // A later answer without configVersion leaves the stored 7 in place. An answer with no
        // banners key gives no callback at all, so parse returns null.
        parse("{\"banners\":[],\"configVersion\":7}");
        parse("{\"banners\":[]}");
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getLong("configVersion", 0));
        assertNull(parse("{}"));
    }
}
