package unnamed;

/** The server mode read from the "userdddf3eong" setting: 1 sandbox, 2 dev, else production; 0 until read. */
public final class ServerEnvironment {
    public static int mode;

    private ServerEnvironment() {
    }
}
