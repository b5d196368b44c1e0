// Stand-in for the app's own backend: hands the server to each area's endpoints.
package server;

final class Apis {

    private Apis() {
    }

    static void register(SportServer server) {
        UserApi.register(server);
        SettingApi.register(server);
        InfoApi.register(server);
        TrainApi.register(server);
        DynamicApi.register(server);
        VenueApi.register(server);
        PeopleApi.register(server);
    }
}
