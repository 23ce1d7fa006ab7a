package server;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
 * the app loads (or posts a form to) on this machine is fetched, one it gives as data is taken as
 * it is; its text and links are kept for the screen, and the WebView's clients hear that it
 * started, its title and that it finished. A tapped link and a server's redirect go through the
 * client's shouldOverrideUrlLoading first, as on a phone. Pages elsewhere are not fetched (there is no network): they show as their address, and
 * their client still hears them finish. A page's inline scripts and the scripts the app runs on it
 * run in Rhino (see scope).
 */
class Pages {

    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final String REDIRECT = "redirect:";
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** Per WebView: the address loaded last, the page's text, its links and its script scope. */
    private final Map<WebView, String> loaded = new WeakHashMap<WebView, String>();
    private final Map<WebView, String> texts = new WeakHashMap<WebView, String>();
    private final Map<WebView, Map<String, String>> links = new WeakHashMap<WebView, Map<String, String>>();
    private final Map<WebView, Scriptable> scopes = new WeakHashMap<WebView, Scriptable>();

    /**
     * Loads what each shown WebView was newly told to load and runs the scripts the app ran on its
     * page; true when any was.
     */
    boolean load(List<View> roots) {
        boolean changed = false;
        for (WebView view : webViews(roots)) {
            HostWebView shadow = Shadow.extract(view);
            String url = shadow.getLastLoadedUrl();
            if (shadow.data != null) {
                // a page given as data is shown as it is; the address loaded before it stays loaded
                loaded.put(view, url);
                show(view, shadow, shadow.dataUrl, shadow.data);
                shadow.data = null;
                changed = true;
            } else if (url != null && (!url.equals(loaded.get(view)) || shadow.postedUrl != null)) {
                loaded.put(view, url);
                byte[] form = url.equals(shadow.postedUrl) ? shadow.postedData : null;
                shadow.postedUrl = null;
                String html = fetch(url, form);
                if (html != null && html.startsWith(REDIRECT)) {
                    // the server sends the WebView on: the client hears of it, as on a phone
                    navigate(view, html.substring(REDIRECT.length()));
                    changed = true;
                    continue;
                }
                show(view, shadow, url, html);
                changed = true;
            }
            while (!shadow.scripts.isEmpty()) {
                run(view, shadow.scripts.remove(0));
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Shows the page of this address in the WebView (html null: a page outside this machine): its
     * text, its links and its script scope are kept, and its clients hear of it.
     */
    private void show(WebView view, HostWebView shadow, String url, String html) {
        String page = html == null ? "" : html;
        String shown = text(page);
        texts.put(view, html == null ? "(" + url + ": outside this machine)" : shown);
        Map<String, String> found = new LinkedHashMap<String, String>();
        Matcher link = LINK.matcher(page);
        while (link.find()) {
            found.put(text(link.group(2)), link.group(1).replace("&amp;", "&"));
        }
        links.put(view, found);
        scopes.put(view, scope(shadow, page, shown));
        // the page is shown: the clients hear it start, its title and its end, as on a phone
        if (shadow.getWebViewClient() != null) {
            shadow.getWebViewClient().onPageStarted(view, url, null);
        }
        Matcher title = TITLE.matcher(page);
        if (shadow.getWebChromeClient() != null && title.find()) {
            shadow.getWebChromeClient().onReceivedTitle(view, text(title.group(1)));
        }
        if (shadow.getWebViewClient() != null) {
            shadow.getWebViewClient().onPageFinished(view, url);
        }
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
            if (href != null && href.startsWith("javascript:")) {
                run(view, href.substring("javascript:".length()));
                return true;
            } else if (href != null) {
                navigate(view, href);
                return true;
            }
        }
        return false;
    }

    /** The WebView goes to url unless its client takes it (shouldOverrideUrlLoading), as on a phone. */
    private static void navigate(WebView view, String url) {
        HostWebView shadow = Shadow.extract(view);
        if (shadow.getWebViewClient() == null || !shadow.getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    /**
     * The page's script scope: window, a document that holds only the page's text
     * (document.documentElement.textContent) and the objects the app added to the WebView, in
     * which the page's own scripts have run. There is no other DOM: the server's pages script
     * only functions that call the app's objects.
     */
    private static Scriptable scope(HostWebView shadow, String html, String text) {
        Context cx = enter();
        try {
            ScriptableObject scope = cx.initStandardObjects();
            scope.put("window", scope, scope);
            Scriptable root = cx.newObject(scope);
            root.put("textContent", root, text);
            Scriptable document = cx.newObject(scope);
            document.put("documentElement", document, root);
            scope.put("document", scope, document);
            Map<String, Object> bridges = ReflectionHelpers.getField(shadow, "javascriptInterfaces");
            for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                scope.put(bridge.getKey(), scope, bridge(cx, scope, bridge.getValue()));
            }
            Matcher script = SCRIPT.matcher(html);
            while (script.find()) {
                eval(cx, scope, script.group(1));
            }
            return scope;
        } finally {
            Context.exit();
        }
    }

    /**
     * An object the app added to the WebView, as its page sees it: the methods marked
     * JavascriptInterface, called with the page's arguments on a thread of their own (JavaBridge),
     * as on a phone: a call waits for its method's end, and what the method posts to the main thread
     * runs after.
     */
    private static Scriptable bridge(Context cx, Scriptable scope, final Object target) {
        Scriptable bridge = cx.newObject(scope);
        for (final Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            method.setAccessible(true);
            bridge.put(method.getName(), bridge, new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    Class<?>[] types = method.getParameterTypes();
                    final Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        boolean missing = i >= args.length || args[i] == null || args[i] == Undefined.instance;
                        values[i] = missing && !types[i].isPrimitive() ? null : Context.jsToJava(missing ? Undefined.instance : args[i], types[i]);
                    }
                    final Object[] result = new Object[1];
                    final Throwable[] failure = new Throwable[1];
                    Thread javaBridge = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                result[0] = method.invoke(target, values);
                            } catch (Throwable e) {
                                failure[0] = e instanceof InvocationTargetException ? e.getCause() : e;
                            }
                        }
                    }, "JavaBridge");
                    javaBridge.start();
                    try {
                        javaBridge.join();
                    } catch (InterruptedException e) {
                        throw new WrappedException(e);
                    }
                    if (failure[0] != null) {
                        throw new WrappedException(failure[0]);
                    }
                    return result[0] == null ? Undefined.instance : Context.javaToJS(result[0], scope);
                }
            });
        }
        return bridge;
    }

    /** Runs a script the app ran on the page of this WebView (or a tapped "javascript:" link). */
    private void run(WebView view, String code) {
        Scriptable scope = scopes.get(view);
        if (scope == null) {
            return;
        }
        Context cx = enter();
        try {
            eval(cx, scope, code);
        } finally {
            Context.exit();
        }
    }

    /** Rhino on this thread, interpreting (it makes no classes). */
    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    /** A script's error is printed, as a browser's console shows it; the page goes on. */
    private static void eval(Context cx, Scriptable scope, String code) {
        try {
            cx.evaluateString(scope, code, "page", 1, null);
        } catch (RhinoException e) {
            System.out.println("[page script error] " + e.getMessage());
        }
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

    /**
     * The page at a local address (posting the form when there is one), REDIRECT and the address
     * when the server sends the WebView on, null for a web address outside this machine, or ""
     * (a blank page) for another address or when the server cannot be reached.
     */
    private static String fetch(String url, byte[] form) {
        if (!url.startsWith("http://127.0.0.1:")) {
            return url.startsWith("http") ? null : "";
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
            if (connection.getResponseCode() / 100 == 3 && connection.getHeaderField("Location") != null) {
                return REDIRECT + connection.getHeaderField("Location");
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The text a reader sees: no script, style or tags, spaces folded. */
    private static String text(String html) {
        return html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                .replaceAll("\\s+", " ").trim();
    }
}
