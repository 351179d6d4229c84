/*
 * Checks the promo list from request to model objects. A local HTTP server serves a JSON body
 * holding two items; AdsFetcher fetches it and AdsParser turns it into AdItem objects, which are
 * then checked field by field. The tests also cover a missing path yielding null, the second
 * client in HttpJsonClient returning the same JSON, a partial item being refused, and an AdItem
 * coming back equal after a Parcel round trip.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsFetcherTest {
    /**
     * The two items differ only in their values, and isapp differs as 1 and 2: 1 must read as an
     * app and 2 as not.
     */
    private static final String BODY = "{\"data\":[{\"id\":7,\"name\":\"Cam\",\"url_image\":\"cam.png\","
            + "\"icon\":\"i.png\",\"packagename\":\"org.cam\",\"isapp\":1},"
            + "{\"id\":8,\"name\":\"Web\",\"url_image\":\"w.png\",\"icon\":\"w.png\",\"packagename\":\"org.web\",\"isapp\":2}]}";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base is then built from the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /ads.json gets the body with status 200; any other path gets 404 and the text
            // "missing", which fetchJson must turn into null.
            boolean found = exchange.getRequestURI().getPath().equals("/ads.json");
            byte[] body = (found ? BODY : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of zero closes the server at once, so the next test can start its own.
        server.stop(0);
    }

    @Test
    public void fetchesAndParsesThePromoList() throws Exception {
        JSONObject json = AdsFetcher.fetchJson(base + "/ads.json");
        List<AdItem> ads = AdsParser.parseAds(json);
        assertEquals(2, ads.size());
        AdItem first = ads.get(0);
        assertEquals(7, first.getId());
        assertEquals("Cam", first.getName());
        assertEquals("cam.png", first.getUrlImage());
        assertEquals("org.cam", first.getPackageName());
        assertTrue(first.isApp());
        assertFalse(ads.get(1).isApp());

        assertNull(AdsFetcher.fetchJson(base + "/other.json"));
        // The two fetches are compared through toString because JSONObject does not compare by
        // value.
        assertEquals(json.toString(), new HttpJsonClient().fetchJsonApache(base + "/ads.json").toString());
    }

    @Test(expected = JSONException.class)
    public void anItemWithoutAFieldIsRefused() throws Exception {
        AdsParser.parseAds(new JSONObject("{\"data\":[{\"id\":1,\"name\":\"x\"}]}"));
    }

    @Test
    public void anItemSurvivesAParcel() {
        AdItem item = new AdItem().setId(3).setName("n").setPackageName("p").setUrlImage("u").setIcon("i").setApp(true);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 after writing, or createFromParcel would read
        // from the end.
        parcel.setDataPosition(0);
        AdItem copy = AdItem.CREATOR.createFromParcel(parcel);
        assertEquals("n", copy.getName());
        assertEquals("p", copy.getPackageName());
        assertEquals("u", copy.getUrlImage());
        assertEquals("i", copy.getIcon());
        assertTrue(copy.isApp());
        assertEquals(item, copy);
    }
}
