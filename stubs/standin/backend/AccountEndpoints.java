package standin.backend;

/** Part of the stand-in backend (see BackendServer): the endpoints of one group of jobs. */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
    }
}
