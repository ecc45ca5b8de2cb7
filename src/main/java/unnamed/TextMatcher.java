package unnamed;

/** Null-safe text comparisons of links. The int argument is the unused default-argument mask. */
public final class TextMatcher {
    private TextMatcher() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask) {
        return text != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase, int mask) {
        return text != null && text.length() >= suffix.length()
                && text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean equalsValue(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /** Compares a link prefix or scheme with another, with or without its "://". */
    public static boolean equalsText(String a, String b, boolean ignoreCase) {
        return equalsValue(stripSeparator(a), stripSeparator(b), ignoreCase);
    }

    private static String stripSeparator(String s) {
        return s != null && s.endsWith("://") ? s.substring(0, s.length() - 3) : s;
    }
}
