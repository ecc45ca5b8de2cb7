/*
 * Looks up a javax.crypto Mac for an algorithm name and records its output length in bytes; the
 * Mac is not initialized with a key here.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

public class MacWrapper {
    public String algorithm;
    public Mac mac;
    public int macLength;
    public MacWrapper(String algorithm) {
        this.algorithm = algorithm;
        try {
            this.mac = Mac.getInstance(algorithm);
            this.macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm makes construction fail with an unchecked exception that wraps
            // NoSuchAlgorithmException.
            throw new RuntimeException(e);
        }
    }
}
