package server;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the host (stubs/server): Robolectric's WebView keeps the address it is told to load;
 * this one also keeps the form data the app posts to an address, so that Host can load the page
 * as the phone's WebView would (Pages), and keeps a "javascript:" address as a script to run on
 * the page that is shown (Pages runs it) instead of as a new address, and keeps a page given as data
 * (loadData, loadDataWithBaseURL) for Pages to show. Named in
 * src/test/resources/robolectric.properties.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    String postedUrl;
    byte[] postedData;
    /** Scripts the app ran on the page ("javascript:" addresses), not run yet. */
    final List<String> scripts = new ArrayList<String>();
    /**
     * The page the app gave as data last, when no address was loaded after it, not shown yet, and
     * its address as the clients hear it (a data: address, or the base address given).
     */
    String data;
    String dataUrl;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
        // Here the form data is only kept in postedData and the address goes on to loadUrl, unlike
        // Android's WebView, which sends the data as a POST body to a network address.
        loadUrl(url);
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            // The script is only queued in scripts and is not run here, unlike Android's WebView,
            // which runs a "javascript:" address on the page it shows.
            scripts.add(url.substring("javascript:".length()));
        } else {
            data = null;
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        this.data = data;
        dataUrl = "data:" + mimeType + "," + data;
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        this.data = data;
        dataUrl = baseUrl == null ? "about:blank" : baseUrl;
    }
}
