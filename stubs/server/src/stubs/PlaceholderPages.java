/*
 * Makes 48×64 one-colour PNGs whose hue mixes the name's hash with the page index, and packs bytes
 * into a one-entry zip encrypted with 256-bit AES under the given password.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/** Plain page pictures (one solid colour each) and the password-protected zips pages come in. */
final class PlaceholderPages {
    private PlaceholderPages() {
    }

    static byte[] pngBytes(String name, int index) {
        float hue = (((name.hashCode() & 0xffff) + index * 97) * 0.618034f) % 1f;
        BufferedImage image = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
        g.fillRect(0, 0, 48, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static StubServer.Raw png(String name, int index) {
        return new StubServer.Raw("image/png", pngBytes(name == null ? "" : name, index));
    }

    /** A zip holding one entry, encrypted with the password (AES, as the zip format defines it). */
    static byte[] zip(String entryName, byte[] entry, String password) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, password.toCharArray())) {
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip(entryName);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            zip.putNextEntry(parameters);
            zip.write(entry);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
