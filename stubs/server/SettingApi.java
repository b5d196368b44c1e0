// Stand-in for the app's own backend: settings: the user's setting switches, privacy, feedback, account binding, password change.
package server;

final class SettingApi {

    private SettingApi() {
    }

    static void register(SportServer server) {
    }
}
