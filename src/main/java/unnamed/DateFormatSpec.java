package unnamed;

/** A date pattern of the app. */
public abstract class DateFormatSpec {
    protected boolean initialized;

    public void markAsInitialized(boolean z) {
        initialized = z;
    }

    public abstract String getPattern();
}
