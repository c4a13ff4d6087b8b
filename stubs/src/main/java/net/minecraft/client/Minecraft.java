// Stand-in for the game's net.minecraft.client.Minecraft: resources, textures, screens and the game thread's task queue.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.fml.ModList;

public class Minecraft {
    /** The window is 854x480 at GUI scale 2. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240, GUI_SCALE = 2;
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final File gameDirectory;
    public ClientLevel level;
    public Screen screen;
    /** The mouse in GUI coordinates, set by the window. */
    public volatile int mouseX = -1, mouseY = -1;
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final TextureManager textureManager = new TextureManager();
    private final PackRepository packRepository;
    private final ResourceManager resourceManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    /** Starts the game on this thread, which becomes the render thread: the packs, then the mods. */
    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        RenderSystem.initRenderThread();
        List<Pack> packs = new ArrayList<>();
        ModList.get().getModRoots().forEach((id, root) -> packs.add(new Pack("mod/" + id, root)));
        // Every folder under resourcepacks becomes an active pack, after the mods' packs and in
        // name order. The game enables only the packs chosen in its options.
        File[] folders = new File(gameDirectory, "resourcepacks").listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) packs.add(new Pack("file/" + folder.getName(), folder.toPath()));
        }
        packRepository = new PackRepository(packs);
        resourceManager = new ResourceManager(packs);
        ModList.get().constructMods();
    }

    public static Minecraft getInstance() { return instance; }

    /** No screen and no level opens the title screen; the loader's event may replace the screen. */
    public void setScreen(Screen next) {
        if (next == null && level == null) next = new TitleScreen();
        ScreenEvent.Opening event = new ScreenEvent.Opening(next);
        ScreenEvent.Opening.BUS.post(event);
        next = event.getNewScreen();
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Runs the queued tasks, then draws the screen; delta is in game ticks (50 ms). */
    public BufferedImage renderFrame(float delta) {
        runAllTasks();
        BufferedImage frame = new BufferedImage(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        GuiGraphics graphics = new GuiGraphics(frame, GUI_SCALE);
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, delta);
            graphics.renderDeferredElements();
        }
        return frame;
    }

    /**
     * This stub always queues the task until runAllTasks. The game's execute runs a task at once
     * when called on its own thread outside another task.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public TextureManager getTextureManager() { return textureManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public PackRepository getResourcePackRepository() { return packRepository; }
}
