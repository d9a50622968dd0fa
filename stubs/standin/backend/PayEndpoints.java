package standin.backend;

/** Part of the stand-in backend (see BackendServer): the endpoints of one group of jobs. */
final class PayEndpoints {
    private PayEndpoints() {
    }

    static void register(BackendServer server) {
    }
}
