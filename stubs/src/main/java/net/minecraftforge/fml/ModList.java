// Stand-in for Forge's net.minecraftforge.fml.ModList: mods found by META-INF/mods.toml on the class path.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.common.Mod;

public class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;
    private final Map<String, Path> modRoots = new LinkedHashMap<>();
    private final Map<String, Function<Screen, Screen>> configScreens = new HashMap<>();
    private String constructing;

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes());
                }
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                Path root = Path.of(uri).getParent().getParent();
                for (Matcher m = MOD_ID.matcher(toml); m.find(); ) modRoots.put(m.group(1), root);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod discovery failed", e);
        }
    }

    public static ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) { return modRoots.containsKey(modId); }

    public int size() { return modRoots.size(); }

    public Map<String, Path> getModRoots() { return modRoots; }

    public Function<Screen, Screen> getConfigScreen(String modId) { return configScreens.get(modId); }

    public void registerConfigScreen(Function<Screen, Screen> factory) { configScreens.put(constructing, factory); }

    /** Constructs each mod's @Mod class, found among the classes beside its mods.toml. */
    public void constructMods() {
        modRoots.forEach((id, root) -> {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(".class", "").replace('/', '.');
                    Class<?> type = Class.forName(name, false, ModList.class.getClassLoader());
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod == null || !mod.value().equals(id)) continue;
                    constructing = id;
                    // Only a no-argument constructor is used; Forge can also pass the mod's
                    // loading context in.
                    type.getDeclaredConstructor().newInstance();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + id, e);
            }
        });
    }
}
