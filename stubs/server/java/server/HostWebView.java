package server;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Part of the host (stubs/server): Robolectric's WebView keeps the address it is told to load;
 * this one also keeps the form data the app posts to an address, so that Host can load the page
 * as the phone's WebView would (Pages). Named in src/test/resources/robolectric.properties.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    String postedUrl;
    byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
        loadUrl(url);
    }
}
