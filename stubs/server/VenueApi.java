// Stand-in for the app's own backend: gyms, their courses, coaches and devices, joining and leaving.
package server;

final class VenueApi {

    private VenueApi() {
    }

    static void register(SportServer server) {
    }
}
