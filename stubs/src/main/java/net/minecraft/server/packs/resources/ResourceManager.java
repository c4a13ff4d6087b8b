// Stand-in for the game's net.minecraft.server.packs.resources.ResourceManager: packs in order, later ones win.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;

public class ResourceManager {
    private final List<Pack> packs;

    public ResourceManager(List<Pack> packs) { this.packs = packs; }

    /** Every file below assets/<namespace>/<folder>/ in every pack, its path relative to the namespace. */
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Pack pack : packs) {
            Path assets = pack.root().resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(
                                    ns.getFileName().toString().replace("/", ""), ns.relativize(file).toString());
                            if (filter.test(loc)) found.put(loc, new Resource(pack.id(), () -> Files.newInputStream(file)));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    public Optional<Resource> getResource(ResourceLocation loc) {
        for (Pack pack : packs.reversed()) {
            Path file = pack.root().resolve("assets/" + loc.getNamespace() + "/" + loc.getPath());
            if (Files.isRegularFile(file)) return Optional.of(new Resource(pack.id(), () -> Files.newInputStream(file)));
        }
        return Optional.empty();
    }
}
