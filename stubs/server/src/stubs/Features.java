package stubs;

/** Registers the calls the app makes, one group of the app's server at a time. */
final class Features {
    private Features() {
    }

    static void registerAll(StubServer server) {
        MainScreenRoutes.register(server);
        PushRoutes.register(server);
    }
}
