package server;

/** Part of the replacement server (stubs/server): one area's endpoints over the shared store. */
public abstract class Api {

    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    /** Maps each of the area's paths to its handler. */
    public abstract void register(Server server);

    /** The time now, as the pattern writes it. */
    static String now(String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** Text as HTML shows it. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The part of a page that can be shared (a banner's or an ad's): the functions the app runs on the page
     * (getAndeduAppUDID, callAndeduAndroidShareJavascript, andeduAppShareResult) and a "分享" link
     * that runs the share function, as the app's share button does.
     */
    static String sharePart(String title, String text, String url) {
        String share = Json.obj("title", title, "text", text, "url", url, "thumbImage", "").toString();
        return "<script>function getAndeduAppUDID(udid) {}\n"
                + "function callAndeduAndroidShareJavascript() {\n"
                + "  AndeduAndroidShareJavascriptBridge.andeduAndroidShareInterface(" + org.json.JSONObject.quote(share) + ");\n}\n"
                + "function andeduAppShareResult(platform, shared) {}</script>"
                + "<p><a href=\"javascript:callAndeduAndroidShareJavascript()\">分享</a></p>";
    }
}
