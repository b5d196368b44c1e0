// Stand-in for the app's own backend: dynamics (social posts), their comments, praises, collections and tags.
package server;

final class DynamicApi {

    private DynamicApi() {
    }

    static void register(SportServer server) {
    }
}
