// Stand-in for the app's own backend: follows and fans, profiles' dynamics, health archives, coach introductions.
package server;

final class PeopleApi {

    private PeopleApi() {
    }

    static void register(SportServer server) {
    }
}
