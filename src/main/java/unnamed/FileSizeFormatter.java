package unnamed;

import java.util.Locale;

public final class FileSizeFormatter {
    private FileSizeFormatter() {
    }

    /** Megabytes with one decimal, e.g. "12.5MB". */
    public static String formatSize(float megabytes) {
        return String.format(Locale.US, "%.1fMB", megabytes);
    }
}
