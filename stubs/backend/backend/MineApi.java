/*
 * Part of the back end stand-in: the endpoints of one area of the app, over the shared State.
 */
package backend;

final class MineApi {
    private MineApi() {
    }

    static void register(BackendServer server) {
    }
}
