/*
 * Cache keys feed their identity into a MessageDigest. They restate equals and hashCode, and UTF8
 * is there for encoding strings.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface CacheKey {
    Charset UTF8 = Charset.forName("UTF-8");
    void updateDigest(@NonNull MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
