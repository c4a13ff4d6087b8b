// Stand-in for the game's net.minecraft.server.packs.PackResources.
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /** Null when the pack has no such file at its root. */
    IoSupplier<InputStream> getRootResource(String... names);

    @Override
    default void close() {}
}
