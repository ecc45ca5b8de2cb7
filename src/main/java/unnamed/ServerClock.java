package unnamed;

/** The server's time as last seen, and the elapsed-realtime clock reading taken with it. */
public final class ServerClock {
    public static long serverTime;
    public static long elapsedBase;

    private ServerClock() {
    }
}
