// Stand-in for the game's net.minecraft.server.packs.repository.Pack: a folder (or a mod's jar root).
package net.minecraft.server.packs.repository;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.PackResources;

public record Pack(String id, Path root) {
    public PackResources open() {
        return names -> {
            Path file = root.resolve(String.join("/", names));
            return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
        };
    }
}
