package standin.backend;

/** Part of the stand-in backend (see BackendServer): registers every group of endpoints. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(BackendServer server) {
        GameApiEndpoints.register(server);
        LoginEndpoints.register(server);
        PayEndpoints.register(server);
        AccountEndpoints.register(server);
        WalletEndpoints.register(server);
        GameTabEndpoints.register(server);
        MessageEndpoints.register(server);
    }
}
