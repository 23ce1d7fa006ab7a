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
}
