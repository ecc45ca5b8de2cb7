/*
 * Computes a short hash for each signing signature of a fixed package: getAppSignatureHashes
 * fetches the signatures, hands each one's text form with the package name to
 * hashPackageSignature, and collects the non-null results. hashPackageSignature SHA-256-hashes the
 * space-joined text and keeps an 11-character Base64 prefix.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class AppSignatureHelper {

    public static final String LOG_TAG = "l32";


    public static ArrayList getAppSignatureHashes() {
        ArrayList resultList = new ArrayList();
        try {
            // Get all signatures of the package
            String packageName = "com.neobazar.webcomics";
            Signature[] signatures =
                    PackageSignatures.getSignatures(packageName);

            Signature[] signatureList = signatures;
            int count = signatures.length;

            for (int i = 0; i < count; ++i) {
                Signature signature = signatureList[i];
                String hash = hashPackageSignature(packageName, signature.toCharsString());
                if (hash != null) {
                    resultList.add(String.format("%s", hash));
                }

                // Logged for every signature, including when the hash is null.
                Logger.log(LOG_TAG, String.format("\uc774 \uac12\uc744 SMS \ub4a4\uc5d0 \uc368\uc11c \ubcf4\ub0b4\uc8fc\uba74 \ub429\ub2c8\ub2e4 : %s", hash));
            }

        } catch (PackageManager.NameNotFoundException e) {
            // When the signature lookup throws, no hash has been added yet, so the list comes back
            // empty.
            Logger.log(LOG_TAG, "Unable to find package to obtain hash. : " + e.toString());
        }
        return resultList;
    }


    public static String hashPackageSignature(String packageName,
                                              String signature) {
        String appInfo = packageName + " " + signature;
        try {
            // SHA-256 is required on every Java platform, so the null return below is not expected
            // in practice.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();

            // truncated into 9 bytes
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);

            // encode into Base64
            String base64Hash = Base64.encodeToString(hashSignature, android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
            // 9 bytes are 72 bits, which Base64 encodes as exactly 12 characters with no padding;
            // keeping 11 drops the last one, leaving 66 bits.
            base64Hash = base64Hash.substring(0, 11);

            Logger.log(LOG_TAG, String.format("\nPackage : %s\nHash : %s", packageName, base64Hash));
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
            Logger.log(LOG_TAG, "hash:NoSuchAlgorithm : " + e.toString());
        }
        return null;
    }


}
