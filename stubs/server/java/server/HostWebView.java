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
 * the page that is shown (Pages runs it) instead of as a new address. Named in
 * src/test/resources/robolectric.properties.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    String postedUrl;
    byte[] postedData;
    /** Scripts the app ran on the page ("javascript:" addresses), not run yet. */
    final List<String> scripts = new ArrayList<String>();

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
        loadUrl(url);
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }
}
