package unnamed;

public final class DateDisplayFormat extends DateFormatSpec {
    public static final DateDisplayFormat INSTANCE = new DateDisplayFormat();

    // True from process start until the main popup has been loaded once
    public static boolean shouldLoadMainPopup = true;

    /**
     * Always leaves initialized true, whatever flag is passed in.
     */
    @Override
    public void markAsInitialized(boolean value) {
        super.markAsInitialized(value);
        initialized = true;
    }

    @Override
    public String getPattern() {
        return "dd.MMM.yyyy";
    }
}
