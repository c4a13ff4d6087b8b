/*
 * Decodes a GIF from a stream into full-size frames, each paired with its display time in
 * milliseconds. decode reads the logical screen size once. For each frame it reads the raw image
 * and its metadata, draws it onto one shared ARGB canvas at its offset, and snapshots the canvas
 * into a new NativeImage. It then applies the frame's disposal, so the next frame draws over the
 * right state. decodeAll and decodeFirstFrame differ only in the frame limit they pass to decode.
 */
package org.bridazo.horizonui.core.background.gif;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.BackgroundRenderer.FrameSlot;
import org.bridazo.horizonui.utils.ImageUtils;

/**
 * GIF decoding over javax.imageio: every frame is composed onto a full canvas as the GIF's
 * offsets and disposal methods say.
 */
public final class GifDecoder {
    private GifDecoder() {
    }

    public static List<FrameSlot> decodeAll(InputStream in) {
        return decode(in, Integer.MAX_VALUE);
    }

    /**
     * Null when nothing decodes.
     */
    public static NativeImage decodeFirstFrame(InputStream in) {
        List<FrameSlot> frames = decode(in, 1);
        // Only one frame was decoded, so the returned image is the only NativeImage this call
        // created.
        return frames.isEmpty() ? null : frames.getFirst().image();
    }

    /**
     * A damaged GIF keeps the frames decoded before the damage.
     */
    private static List<FrameSlot> decode(InputStream in, int maxFrames) {
        List<FrameSlot> frames = new ArrayList<>();
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            reader.setInput(iis, false);
            IIOMetadataNode stream = tree(reader.getStreamMetadata());
            int sw = num(stream, "LogicalScreenDescriptor", "logicalScreenWidth");
            int sh = num(stream, "LogicalScreenDescriptor", "logicalScreenHeight");
            BufferedImage canvas = null;
            // maxFrames only caps the loop; the real end is found when read(i) throws.
            for (int i = 0; i < maxFrames; i++) {
                BufferedImage raw;
                try {
                    raw = reader.read(i);
                } catch (IndexOutOfBoundsException e) {
                    break; // past the last frame
                }
                IIOMetadataNode meta = tree(reader.getImageMetadata(i));
                int x = num(meta, "ImageDescriptor", "imageLeftPosition");
                int y = num(meta, "ImageDescriptor", "imageTopPosition");
                String disposal = attr(meta, "GraphicControlExtension", "disposalMethod");
                if (canvas == null) {
                    // A missing or zero logical size falls back to the first frame's size; the
                    // canvas keeps that size for all later frames.
                    canvas = new BufferedImage(sw > 0 ? sw : raw.getWidth(), sh > 0 ? sh : raw.getHeight(),
                            BufferedImage.TYPE_INT_ARGB);
                }
                // The copy is taken before drawing, so restoring it later undoes only this frame's
                // pixels.
                BufferedImage previous = disposal.equals("restoreToPrevious")
                        ? new BufferedImage(canvas.getColorModel(), canvas.copyData(null), false, null) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(raw, x, y, null);
                // delayTime is in hundredths of a second, so 5 becomes 50 ms; a frame without a
                // graphic control block gets 0.
                frames.add(new FrameSlot(ImageUtils.toNative(canvas),
                        num(meta, "GraphicControlExtension", "delayTime") * 10));
                // Disposal applies after the frame is shown, to the canvas the next frame draws on.
                if (disposal.equals("restoreToBackgroundColor")) {
                    // The Clear composite writes transparent pixels over the frame's own
                    // rectangle, not the whole canvas.
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(x, y, raw.getWidth(), raw.getHeight());
                }
                g.dispose();
                if (previous != null) canvas = previous;
            }
        } catch (Exception e) {
            // Only the exception's text is logged, not its stack trace.
            Constants.LOG.error("GIF decode failed after " + frames.size() + " frames: " + e);
        } finally {
            reader.dispose();
        }
        return frames;
    }

    private static IIOMetadataNode tree(IIOMetadata meta) {
        // The native format tree holds the GIF-specific node names that attr and num look up; null
        // metadata yields null, which attr treats as missing.
        return meta == null ? null : (IIOMetadataNode) meta.getAsTree(meta.getNativeMetadataFormatName());
    }

    /**
     * The attribute of the first node of that name, or "" when either is missing.
     */
    private static String attr(IIOMetadataNode root, String node, String name) {
        if (root == null || root.getElementsByTagName(node).getLength() == 0) return "";
        return ((IIOMetadataNode) root.getElementsByTagName(node).item(0)).getAttribute(name);
    }

    private static int num(IIOMetadataNode root, String node, String name) {
        String v = attr(root, node, name);
        // Absent values read as 0, so a missing offset places the frame at the canvas corner.
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }
}
