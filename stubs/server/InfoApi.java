// Stand-in for the app's own backend: health news, the data tab's test items and test history, reports.
package server;

final class InfoApi {

    private InfoApi() {
    }

    static void register(SportServer server) {
    }
}
