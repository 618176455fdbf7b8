/* Stand-in server (see StubServer): the paths of one area of the app. */
package stubserver;

final class MineApi {
    static void register(StubServer server) {
    }
}
