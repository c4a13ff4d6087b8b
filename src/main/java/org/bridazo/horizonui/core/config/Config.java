/*
 * Loads the settings lazily on the first getInstance call and keeps that one instance for the
 * session. Gson fills a new instance through the default constructor, so keys missing from the
 * file keep the field defaults. Static fields are not serialized, so the file holds only agreed,
 * background and backgroundFrame.
 */
package org.bridazo.horizonui.core.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.bridazo.horizonui.core.Constants;

/**
 * The mod's settings, kept in config/horizonui.json. Gson maps the instance fields directly;
 * setters change memory only, save() writes the file.
 */
public class Config {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Config instance;

    private boolean agreed = false;
    private String background = "default";
    private int backgroundFrame = 20;

    public static Config getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * Defaults when the file is missing, and also, logged, when it can't be read or parsed.
     */
    private static Config load() {
        Path file = file();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                Config c = GSON.fromJson(r, Config.class);
                // Gson returns null for an empty file; throwing sends that case to the same logged
                // fallback as a parse error.
                if (c == null) throw new JsonParseException("empty file");
                return c;
            } catch (Exception e) {
                Constants.LOG.error("Failed to read " + file + ", using defaults", e);
            }
        }
        // The defaults are not written back; the file appears only after the first save.
        return new Config();
    }

    public void save() {
        Path file = file();
        try {
            // Creating the config directory first lets a fresh install save; the write replaces
            // the whole file.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            // A failure is only logged, so the in-memory values stay changed but unsaved.
            Constants.LOG.error("Failed to save " + file, e);
        }
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("horizonui.json");
    }

    public boolean hasAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Background animation frames per second.
     */
    public int getBackgroundFrame() {
        return backgroundFrame;
    }

    public void setBackgroundFrame(int backgroundFrame) {
        this.backgroundFrame = backgroundFrame;
    }
}
