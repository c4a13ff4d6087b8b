// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    /**
     * Resolves from the client's game directory; Forge uses the loader's.
     */
    public Path get() { return Minecraft.getInstance().gameDirectory.toPath().resolve("config"); }
}
