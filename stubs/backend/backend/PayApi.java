/*
 * Part of the back end stand-in: the endpoints of one area of the app, over the shared State.
 */
package backend;

final class PayApi {
    private PayApi() {
    }

    static void register(BackendServer server) {
    }
}
