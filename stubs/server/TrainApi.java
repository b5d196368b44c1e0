// Stand-in for the app's own backend: training stages, courses, steps and actions, punching in, physical tests.
package server;

final class TrainApi {

    private TrainApi() {
    }

    static void register(SportServer server) {
    }
}
