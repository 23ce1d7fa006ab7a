package server;

/** Part of the replacement server (stubs/server): the endpoints of homework and notices. */
public class HomeworkApi extends Api {

    public HomeworkApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
    }
}
