package unnamed;

/** Builders of the web pages' URLs. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** builder + hostBuilder + host + separator + path */
    public static String appendHostPath(StringBuilder hostBuilder, String host, char separator, StringBuilder builder, String path) {
        return builder.append(hostBuilder.append(host).append(separator).toString()).append(path).toString();
    }

    /** builder + the format filled with the argument */
    public static String appendFormat(StringBuilder builder, String format, Object arg) {
        return builder.append(String.format(format, arg)).toString();
    }
}
