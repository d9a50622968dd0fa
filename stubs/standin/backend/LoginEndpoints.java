package standin.backend;

/** Part of the stand-in backend (see BackendServer): the endpoints of one group of jobs. */
final class LoginEndpoints {
    private LoginEndpoints() {
    }

    static void register(BackendServer server) {
    }
}
