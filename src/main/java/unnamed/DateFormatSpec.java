package unnamed;

/** A date pattern of the app. */
public abstract class DateFormatSpec {
    protected boolean initialized;

    public void markAsInitialized(boolean value) {
        initialized = value;
    }

    public abstract String getPattern();
}
