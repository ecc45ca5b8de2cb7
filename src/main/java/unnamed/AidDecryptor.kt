package unnamed

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens the page-file password the server sends for an account and episode: AES-256-CBC under
 * the SHA-256 of the key, the IV in front, in Base64.
 */
class AidDecryptor(pass: String) {
    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(pass.toByteArray(Charsets.UTF_8)), "AES")

    fun decrypt(encrypted: String): String {
        val data = Base64.decode(encrypted, Base64.DEFAULT)
        require(data.size > 16) { "no aid" }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(data, 0, 16))
        return String(cipher.doFinal(data, 16, data.size - 16), Charsets.UTF_8)
    }
}
