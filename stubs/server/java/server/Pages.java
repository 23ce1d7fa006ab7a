package server;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the host (stubs/server): the phone's WebView, which Robolectric leaves out. A page that
 * the app loads (or posts a form to) on this machine is fetched, its text and links are kept for
 * the screen, and the WebView's client hears that it started and finished. A tapped link goes
 * through the client's shouldOverrideUrlLoading first, as on a phone. Pages elsewhere are not
 * fetched (there is no network): their client still hears them finish.
 */
class Pages {

    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** Per WebView: the address loaded last, and the page's text and links. */
    private final Map<WebView, String> loaded = new WeakHashMap<WebView, String>();
    private final Map<WebView, String> texts = new WeakHashMap<WebView, String>();
    private final Map<WebView, Map<String, String>> links = new WeakHashMap<WebView, Map<String, String>>();

    /** Loads what each shown WebView was newly told to load; true when any was. */
    boolean load(List<View> roots) {
        boolean changed = false;
        for (WebView view : webViews(roots)) {
            HostWebView shadow = Shadow.extract(view);
            String url = shadow.getLastLoadedUrl();
            if (url == null || url.equals(loaded.get(view)) && shadow.postedUrl == null) {
                continue;
            }
            loaded.put(view, url);
            byte[] form = url.equals(shadow.postedUrl) ? shadow.postedData : null;
            shadow.postedUrl = null;
            String html = fetch(url, form);
            texts.put(view, html == null ? "" : text(html));
            Map<String, String> found = new LinkedHashMap<String, String>();
            Matcher link = LINK.matcher(html == null ? "" : html);
            while (link.find()) {
                found.put(text(link.group(2)), link.group(1).replace("&amp;", "&"));
            }
            links.put(view, found);
            shadow.performSuccessfulPageLoadClientCallbacks();
            changed = true;
        }
        return changed;
    }

    /** The shown pages' texts, or "" when none is shown. */
    String texts(List<View> roots) {
        StringBuilder sb = new StringBuilder();
        for (WebView view : webViews(roots)) {
            String text = texts.get(view);
            if (text != null && !text.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : " | ").append(text);
            }
        }
        return sb.toString();
    }

    /** Taps the shown page's link with this text; false when no page has one. */
    boolean tapLink(List<View> roots, String text) {
        for (WebView view : webViews(roots)) {
            Map<String, String> found = links.get(view);
            String href = found == null ? null : found.get(text);
            if (href != null) {
                HostWebView shadow = Shadow.extract(view);
                if (shadow.getWebViewClient() == null || !shadow.getWebViewClient().shouldOverrideUrlLoading(view, href)) {
                    view.loadUrl(href);
                }
                return true;
            }
        }
        return false;
    }

    private static List<WebView> webViews(List<View> roots) {
        List<WebView> found = new ArrayList<WebView>();
        List<View> views = new ArrayList<View>(roots);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (view instanceof WebView) {
                found.add((WebView) view);
            } else if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return found;
    }

    /** The page at a local address (posting the form when there is one), or null. */
    private static String fetch(String url, byte[] form) {
        if (!url.startsWith("http://127.0.0.1:")) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text a reader sees: no script, style or tags, spaces folded. */
    private static String text(String html) {
        return html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                .replaceAll("\\s+", " ").trim();
    }
}
