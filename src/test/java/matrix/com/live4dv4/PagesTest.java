/*
 * Robolectric tests check that each web-backed screen loads the server page held in util. Screens
 * are reached from a Home or Services tile, built directly, or given an unusable url extra. The
 * testimonial screen's WebViewClient must hand tel, mailto, sms and video links to other apps as
 * VIEW intents and keep http pages in its own WebView. Each case reads the intent a click started,
 * launches it and compares the url the WebView last loaded.
 */
package matrix.com.live4dv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import matrix.com.live4dv4.Main.MainActivity;
import matrix.com.live4dv4.Main.MainActivity_Latest_Events;
import matrix.com.live4dv4.Main.MainActivity_lucky_no_witness;
import matrix.com.live4dv4.Utils.util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PagesTest extends AppTest {

    /** News and constellation (Services tiles), blessing (Home's pray) and testimonials load their server pages. */
    @Test
    public void pagesOpenFromTheirTilesAndLoadServerPages() throws Exception {
        // The intent is read from the same activity that got the click, so the screen launched is
        // the one that tile started.
        MainActivity services = openTab(R.id.navigation_4d_services);
        click(services, R.id.iv_4d_news);
        assertEquals(util.NewsURL, loaded(launch(nextStarted(services)), R.id.webView1));
        click(services, R.id.iv_4d_constellations);
        assertEquals(util.constella, loaded(launch(nextStarted(services)), R.id.constella_wv));
        MainActivity home = openTab(R.id.navigation_home);
        click(home, R.id.btn_pray);
        // The blessing page reuses the constellation layout's WebView id, so the same view id is
        // checked against a different url.
        assertEquals(util.blessing, loaded(launch(nextStarted(home)), R.id.constella_wv));
        // No tile leads here in this test; the testimonial screen is built and set up with no
        // intent extras.
        Activity witness = Robolectric.buildActivity(MainActivity_lucky_no_witness.class).setup().get();
        assertEquals(util.TestimonialURL, loaded(witness, R.id.view_web));
    }

    /** The news screen falls back to the news page for an empty url or the vendor's bare host. */
    @Test
    public void newsFallsBackToTheNewsPage() {
        // Neither value is loaded as given; both are expected to be replaced by NewsURL.
        for (String url : new String[] {"", "www.app-vendor.example"}) {
            Intent intent = new Intent().putExtra("url", url);
            assertEquals(util.NewsURL, loaded(Robolectric.buildActivity(MainActivity_Latest_Events.class, intent)
                    .setup().get(), R.id.webView1));
        }
    }

    /** Testimonial links: tel, mailto and sms open other apps, youtube its web player, http stays inside. */
    @Test
    public void testimonialLinksLeaveForOtherAppsOrStayInside() {
        Activity witness = Robolectric.buildActivity(MainActivity_lucky_no_witness.class).setup().get();
        WebView web = (WebView) witness.findViewById(R.id.view_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String link : new String[] {"tel:0123456789", "mailto:lucky@example.com", "sms:0123456789"}) {
            // Returning true means the WebView does not load the link itself; the started intent
            // must carry the link unchanged as its data.
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent intent = nextStarted(witness);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link, intent.getDataString());
        }
        // The id before '?' becomes the path of the web player url and the t=42 query is dropped,
        // so abc123?t=42 gives .../v/abc123.
        client.shouldOverrideUrlLoading(web, "vnd.youtube:abc123?t=42");
        assertEquals("https://www.youtube.com/v/abc123", nextStarted(witness).getDataString());
        // An http page is not handed off: it loads in the same WebView and no activity is started.
        client.shouldOverrideUrlLoading(web, util.NewsURL);
        assertEquals(util.NewsURL, shadowOf(web).getLastLoadedUrl());
        assertNull(nextStarted(witness));
    }
}
