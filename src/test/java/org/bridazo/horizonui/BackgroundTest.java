/*
 * Builds two resource packs in a temporary game directory and starts one shared game with the
 * agreement given. It then switches backgrounds by name and samples one GUI pixel of rendered
 * frames to learn which image shows. Pack alpha holds a numbered PNG sequence, a cover image and a
 * two-frame GIF, and names a creator. Pack beta holds one JPEG and names none. The last test
 * decodes a GIF file directly, without the game.
 */
package org.bridazo.horizonui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.Minecraft;

import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.core.background.gif.GifDecoder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Backgrounds from two resource packs, selected as the selector does, seen on the menu's frames. */
class BackgroundTest {
    /**
     * Plain RGB without alpha, so they compare directly with the masked values TestGame.pixel
     * returns. Each image in a test has its own colour, so a sampled pixel names its frame.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, MAGENTA = 0xFF00FF, CYAN = 0x00FFFF;
    /**
     * The colour sampled while a chosen background is still decoding. play skips it, so only image
     * frames are recorded.
     */
    private static final int SPLASH = 0x141416;
    private static Minecraft mc;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        Path alpha = gameDir.resolve("resourcepacks/alpha");
        Path seq = alpha.resolve("assets/horizonui/background/seq");
        // Written as 10, 2, 1 so that neither creation order nor text order (1, 10, 2 gives red,
        // blue, green) yields the red, green, blue the sequence test expects; only numeric order
        // does.
        TestGame.image(seq.resolve("10.png"), "png", BLUE);
        TestGame.image(seq.resolve("2.png"), "png", GREEN);
        TestGame.image(seq.resolve("1.png"), "png", RED);
        // cover.png carries no number, and the sequence test expects cyan among none of the four
        // colours it plays.
        TestGame.image(seq.resolve("cover.png"), "png", CYAN);
        // The creator here is what aStillShowsWithItsPacksCreator expects back for seq.
        Files.writeString(alpha.resolve("pack.mcmeta"), "{\"pack\": {\"description\": \"a\", \"creator\": \"Aster\"}}");
        // Two full-canvas frames shown for 100 ms and 800 ms, with no disposal and no offset, so
        // each frame fully replaces the last.
        gif(alpha.resolve("assets/horizonui/background/anim/anim.gif"), "none", new int[]{100, 800}, 0, TestGame.solid(MAGENTA, 32, 18), TestGame.solid(BLUE, 32, 18));
        Path beta = gameDir.resolve("resourcepacks/beta");
        TestGame.image(beta.resolve("assets/horizonui/background/still/photo.jpg"), "jpg", 0x808080);
        // No creator field, so the still from this pack should report "Unknown".
        Files.writeString(beta.resolve("pack.mcmeta"), "{\"pack\": {\"description\": \"b\"}}");
        mc = TestGame.start(gameDir, TestGame.agreedConfig("default"));
    }

    /** Renders the menu until the background has shown `count` colours in turn; returns them with their start times. */
    private static List<long[]> play(int count) throws InterruptedException {
        List<long[]> shown = new ArrayList<>();
        // The 10-second cap ends a stuck animation with fewer colours, which then fails the
        // equality check instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (shown.size() < count && System.currentTimeMillis() < end) {
            // GUI point (300, 120) reads image pixel (600, 240) at scale 2, to the right of the
            // menu buttons.
            int colour = TestGame.pixel(mc.renderFrame(1), 300, 120);
            // Only a change of colour is recorded, so a frame drawn over many renders counts once,
            // and the list holds consecutive distinct colours.
            if (colour != SPLASH && (shown.isEmpty() || shown.getLast()[0] != colour))
                shown.add(new long[]{colour, System.currentTimeMillis()});
            // The short sleep keeps start times within a few milliseconds of each change.
            Thread.sleep(2);
        }
        return shown;
    }

    private static List<Long> colours(List<long[]> shown) {
        return shown.stream().map(s -> s[0]).toList();
    }

    @Test
    void framesPlayInNumericOrderAfterTheSplash() throws Exception {
        BackgroundBuilder.applyBackground("seq");
        assertEquals(SPLASH, TestGame.pixel(mc.renderFrame(1), 300, 120), "Loading Background... while decoding");
        assertEquals(List.of((long) RED, (long) GREEN, (long) BLUE, (long) RED), colours(play(4)));

        // The pause is set through a static call and the other tests use the same game, so this
        // test resumes the animation before it ends.
        BackgroundRenderer.setAnimationPaused(true);
        int paused = TestGame.pixel(mc.renderFrame(1), 300, 120);
        Thread.sleep(200);
        // An unchanged pixel after 200 ms shows the paused frame is held.
        assertEquals(paused, TestGame.pixel(mc.renderFrame(1), 300, 120));
        BackgroundRenderer.setAnimationPaused(false);
    }

    @Test
    void gifPlaysItsFramesForTheirOwnDelays() throws Exception {
        BackgroundBuilder.applyBackground("anim");
        List<long[]> shown = play(5);
        // Alternating colours over five entries show the GIF loops back to its first frame.
        assertEquals(List.of((long) MAGENTA, (long) BLUE, (long) MAGENTA, (long) BLUE, (long) MAGENTA), colours(shown));
        // Durations are taken from the second cycle: entry 2 to 3 is how long magenta showed, and
        // entry 3 to 4 how long blue showed. The first cycle may start mid-frame after decoding.
        long magenta = shown.get(3)[1] - shown.get(2)[1], blue = shown.get(4)[1] - shown.get(3)[1];
        // A 100 ms frame is allowed 80 to 600 ms for render steps and sleeps. The 800 ms frame
        // must last at least 750 ms.
        assertTrue(magenta >= 80 && magenta < 600, "first frame " + magenta + " ms");
        assertTrue(blue >= 750, "second frame " + blue + " ms");
    }

    @Test
    void aNewerSelectionWinsOverOneStillDecoding() throws Exception {
        BackgroundBuilder.applyBackground("anim");
        // Selecting seq right after anim must discard the GIF, so the first colours played must be
        // the sequence's own.
        BackgroundBuilder.applyBackground("seq");
        assertEquals(List.of((long) RED, (long) GREEN, (long) BLUE), colours(play(3)));
    }

    @Test
    void aStillShowsWithItsPacksCreator() throws Exception {
        BackgroundBuilder.applyBackground("still");
        int colour = TestGame.pixel(mc.renderFrame(1), 300, 120);
        // JPEG is lossy, so only the blue byte is compared to 0x80, within 8.
        assertTrue(Math.abs((colour & 0xFF) - 0x80) < 8, Integer.toHexString(colour));
        assertTrue(BackgroundBuilder.isUsingExtension());
        assertEquals("Unknown", BackgroundRenderer.getExtensionCreator("still"));
        assertEquals("Aster", BackgroundRenderer.getExtensionCreator("seq"));
    }

    @Test
    void aGifFrameDrawsAtItsOffsetOverTheCanvasItsDisposalLeft(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("d.gif");
        // A 4x4 red frame, then a 2x2 blue frame at (2, 2). restoreToBackgroundColor clears the
        // first frame's area before the second is drawn.
        gif(file, "restoreToBackgroundColor", new int[]{100, 100}, 2, TestGame.solid(RED, 4, 4), TestGame.solid(BLUE, 2, 2));
        List<BackgroundRenderer.FrameSlot> frames = GifDecoder.decodeAll(Files.newInputStream(file));
        assertEquals(0xFFFF0000, frames.get(0).image().getPixel(0, 0));
        // Zero means fully transparent, so no red is left from frame 0.
        assertEquals(0, frames.get(1).image().getPixel(0, 0), "the first frame's area is cleared");
        assertEquals(0xFF0000FF, frames.get(1).image().getPixel(3, 3));
        // The decoded frame keeps the 4-pixel canvas width rather than the 2-pixel frame width.
        assertEquals(4, frames.get(1).image().getWidth());
    }

    /** Frames after the first are placed at (offset, offset). */
    private static void gif(Path file, String disposal, int[] delaysMs, int offset, BufferedImage... frames) throws Exception {
        Files.createDirectories(file.getParent());
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file.toFile())) {
            writer.setOutput(out);
            // No stream metadata is given, so the writer uses its defaults for the whole file.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.length; i++) {
                // Default metadata for each frame's image type is edited in tree form and written
                // back before the frame.
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frames[i]), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                descriptor.setAttribute("imageLeftPosition", String.valueOf(i == 0 ? 0 : offset));
                descriptor.setAttribute("imageTopPosition", String.valueOf(i == 0 ? 0 : offset));
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", disposal);
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("transparentColorIndex", "0");
                // GIF delays are stored in hundredths of a second, so 800 ms becomes 80.
                control.setAttribute("delayTime", String.valueOf(delaysMs[i] / 10));
                root.appendChild(control);
                // Applies the edited tree, so the offset and control extension take effect for
                // this frame.
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frames[i], null, meta), null);
            }
            writer.endWriteSequence();
        }
    }
}
