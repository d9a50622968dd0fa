package standin.backend;

/** Part of the stand-in backend (see BackendServer): registers every group of endpoints. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(BackendServer server) {
    }
}
