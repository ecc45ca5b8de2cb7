package stubs;

/** Registers the calls the app makes, one group of the app's server at a time. */
final class Features {
    private Features() {
    }

    static void registerAll(StubServer server) {
        MainScreenRoutes.register(server);
        AccountRoutes.register(server);
        HomeRoutes.register(server);
        StickerRoutes.register(server);
        LinkRoutes.register(server);
        PurchaseRoutes.register(server);
        LibraryRoutes.register(server);
        EventRoutes.register(server);
        PushRoutes.register(server);
        SeriesRoutes.register(server);
        ViewerRoutes.register(server);
    }
}
