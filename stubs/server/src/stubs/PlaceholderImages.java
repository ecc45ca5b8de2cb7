/*
 * Renders a one-colour PNG of any size, its hue taken from the name's hash, as image/png.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Plain placeholder pictures: one solid colour each, the colour following from the picture's name. */
final class PlaceholderImages {
    private PlaceholderImages() {
    }

    static StubServer.Raw png(String name, int width, int height) {
        float hue = ((name.hashCode() & 0xffff) * 0.618034f) % 1f;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StubServer.Raw("image/png", out.toByteArray());
    }
}
