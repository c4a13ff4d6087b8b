package org.bridazo.horizonui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Starts the game stand-in in a game directory as a player would, and helps to drive it.
 */
final class TestGame {
    private TestGame() {
    }

    /** Writes the config when given, starts the game (which constructs the mod) and opens the title screen. */
    static Minecraft start(Path gameDir, String configJson) throws IOException {
        if (configJson != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/horizonui.json"), configJson);
        }
        Minecraft mc = new Minecraft(gameDir.toFile());
        mc.setScreen(null);
        return mc;
    }

    static String agreedConfig(String background) {
        return "{\"agreed\": true, \"background\": \"" + background + "\", \"backgroundFrame\": 20}";
    }

    /** Runs the game thread's tasks until the condition holds, for ten seconds at most. */
    static void await(Minecraft mc, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            mc.runAllTasks();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    static void click(Minecraft mc, double x, double y) {
        mc.screen.mouseClicked(new MouseButtonEvent(x, y), false);
    }

    /** The colour at a GUI position of a rendered frame, without alpha. */
    static int pixel(BufferedImage frame, int x, int y) {
        return frame.getRGB(x * Minecraft.GUI_SCALE, y * Minecraft.GUI_SCALE) & 0xFFFFFF;
    }

    static void image(Path file, String format, int rgb) throws IOException {
        Files.createDirectories(file.getParent());
        ImageIO.write(solid(rgb, 32, 18), format, file.toFile());
    }

    static BufferedImage solid(int rgb, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        return img;
    }
}
