package org.bridazo.horizonui.utils;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class ImageUtils {
    private static final int MAX_BG_W = 1920;
    private static final int MAX_BG_H = 1080;

    private ImageUtils() {
    }

    public static boolean isGif(String path) {
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static boolean isSupportedFormat(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif");
    }

    /**
     * PNG or JPG through ImageIO; null when it can't be decoded. The path is not consulted:
     * ImageIO detects the format from the stream.
     */
    public static NativeImage loadNativeImage(InputStream in, String path) {
        try {
            BufferedImage src = ImageIO.read(in);
            return src == null ? null : toNative(src);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Fits inside 1920x1080. A new image closes the one given.
     */
    public static NativeImage limitBackgroundSize(NativeImage img) {
        return resize(img, Math.min(1f, Math.min((float) MAX_BG_W / img.getWidth(), (float) MAX_BG_H / img.getHeight())));
    }

    /**
     * Longest side at most maxPx. A new image closes the one given.
     */
    public static NativeImage downscale(NativeImage img, int maxPx) {
        return resize(img, Math.min(1f, (float) maxPx / Math.max(img.getWidth(), img.getHeight())));
    }

    /**
     * Same image when scale is 1, else a bilinear copy at that scale.
     */
    private static NativeImage resize(NativeImage img, float scale) {
        if (scale >= 1f) return img;
        int w = img.getWidth(), h = img.getHeight();
        BufferedImage src = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) src.setRGB(x, y, img.getPixel(x, y));
        int nw = Math.max(1, Math.round(w * scale)), nh = Math.max(1, Math.round(h * scale));
        BufferedImage dst = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, nw, nh, null);
        g.dispose();
        img.close();
        return toNative(dst);
    }

    /**
     * Copies ARGB pixels into a new NativeImage; also used by GifDecoder for its canvas.
     */
    public static NativeImage toNative(BufferedImage src) {
        NativeImage img = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < src.getHeight(); y++)
            for (int x = 0; x < src.getWidth(); x++) img.setPixel(x, y, src.getRGB(x, y));
        return img;
    }
}
