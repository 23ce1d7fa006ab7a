package server;

/** Part of the replacement server (stubs/server): the endpoints of class and personal space. */
public class SpaceApi extends Api {

    public SpaceApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
    }
}
