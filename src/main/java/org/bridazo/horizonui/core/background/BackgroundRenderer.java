/*
 * Picks one menu background by name, loads it from resource-pack assets under the background
 * folder, and draws it scaled to cover the screen. Selection takes one of three paths: the bundled
 * default image, a single still image drawn through one lazily created static texture, or an
 * animation. For an animation, a low-priority daemon thread decodes the frames and then hands them
 * to the render thread, which uploads one texture per frame. A session counter shared by the
 * selector, the loader and the upload step lets outdated loads close their images instead of
 * installing them. While decoding is set, a loading splash is drawn instead. Helpers list the
 * available backgrounds, pick thumbnails and read a creator name from pack metadata, caching each
 * result in static maps.
 */
package org.bridazo.horizonui.core.background;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.gif.GifDecoder;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.utils.GfxBlit;
import org.bridazo.horizonui.utils.ImageUtils;
import org.bridazo.horizonui.utils.McCompat;

/**
 * All state is static, so there is one active background per client. Methods that create or free
 * textures re-post themselves to the render thread when called from anywhere else.
 */
public class BackgroundRenderer {

    /**
     * One texture key is shared by every still image; releaseStaticTexture frees it before a new
     * image is registered under it.
     */
    private static final ResourceLocation STATIC_KEY =
            ResourceLocation.fromNamespaceAndPath("horizonui", "bg_static");

    /**
     * The still-image texture, the resource it came from and its pixel size, where -1 means
     * nothing is loaded. staticSource lets ensureStaticTexture skip reloading when the same
     * resource is asked for again.
     */
    private static DynamicTexture staticTexture;
    private static ResourceLocation staticSource;
    private static int staticTexW = -1;
    private static int staticTexH = -1;

    /**
     * Parallel arrays indexed by frame number. A slot whose image was null keeps a null key and
     * zero size, and renderAnimatedFrame draws nothing for such a slot.
     */
    private static ResourceLocation[] gpuFrameKeys;
    private static int[] gpuFrameWidths;
    private static int[] gpuFrameHeights;
    /**
     * Wall-clock millis at which the current frame began showing. 0 means not started, and
     * advancePlaybackIndex seeds it on its first call.
     */
    private static long frameClock = 0L;
    private static int playbackIndex = 0;
    /**
     * The last index that live playback reached, so a frozen draw shows the frame the animation
     * stopped on.
     */
    private static int frozenIndex = 0;
    /**
     * Any value of 0 or less makes backgroundFps read the config again.
     */
    private static int cachedBackgroundFps = -1;

    private static String activeName = "default";
    /**
     * These flags pick the render path. decoding is also cleared from the loader thread.
     */
    private static volatile boolean isStatic = false;
    private static volatile boolean decoding = false;
    private static volatile boolean animationPaused = false;

    /**
     * Frame resources from scanFrames, or the default image. Only element 0 is ever drawn, through
     * the static path.
     */
    private static ResourceLocation[] pngFrames;
    /**
     * Per-frame delay in ms, where 0 falls back to the configured fps. PNG sequences always store
     * 0.
     */
    private static int[] frameDelays;

    /**
     * Bumped on every selection and on releaseAll. Loader results carry their session number and
     * are closed instead of installed once it has moved on. The background list cache is also keyed
     * on it.
     */
    private static final AtomicInteger sessionGen = new AtomicInteger(0);
    /**
     * The most recent loader thread, kept so that cancelLoader can interrupt it and wait for it
     * briefly.
     */
    private static volatile Thread loaderThread;

    /**
     * Keys are the names as passed in, not lowercased. THUMBNAIL_CACHE may hold null values, which
     * is why getThumbnailLoc checks with containsKey.
     */
    private static final Map<String, ResourceLocation> THUMBNAIL_CACHE = new HashMap<>();
    private static final Map<String, String> CREATOR_CACHE = new HashMap<>();
    private static final Map<String, Boolean> GIF_TYPE_CACHE = new HashMap<>();
    /**
     * The folder list and the session number it was built under.
     */
    private static String[] cachedBackgroundList;
    private static int cachedBackgroundListGen = -1;

    /**
     * The holder of a slot is responsible for closing its image. A delay of 0 means the frame has
     * no delay of its own.
     */
    public record FrameSlot(NativeImage image, int delayMs) {}

    /**
     * Like Runnable, but it receives the session number and may throw, so spawnLoader can handle
     * interruption and failure in one place.
     */
    @FunctionalInterface
    private interface LoaderTask { void run(int session) throws Exception; }

    /**
     * Bumps the session first so any running loader becomes outdated, then stops it and frees both
     * kinds of texture before choosing a path. A GIF in the folder wins over plain images.
     * Otherwise, zero images leave both flags false, so renderBackground draws nothing; one image
     * is shown through the static path; two or more are decoded as a sequence.
     */
    static void selectBackground(String name) {
        int session = sessionGen.incrementAndGet();
        cancelLoader();
        releaseGpuFrames();
        releaseStaticTexture();
        // The fps is re-read from config on the next animated draw, so a changed setting applies
        // from this selection on.
        cachedBackgroundFps = -1;

        activeName = (name == null || name.isEmpty()) ? "default" : name.toLowerCase();
        playbackIndex = 0;
        frozenIndex = 0;
        frameClock = 0L;

        // The default needs no scan: the bundled image becomes the only frame and is drawn through
        // the static path.
        if (activeName.equals("default")) {
            isStatic = true;
            decoding = false;
            pngFrames = new ResourceLocation[]{ ResourceLocation.fromNamespaceAndPath("horizonui", "background/default/default.png") };
            return;
        }

        ResourceManager rm = Minecraft.getInstance().getResourceManager();

        // findFirst takes whichever GIF the returned map yields first.
        Optional<ResourceLocation> gifLoc = rm.listResources("background/" + activeName,
            loc -> loc.getPath().toLowerCase().endsWith(".gif"))
            .keySet().stream().findFirst();

        if (gifLoc.isPresent()) {
            isStatic = false;
            decoding = true;
            // The loader receives the session number taken above and compares it again before
            // installing anything.
            spawnLoader(s -> loadGif(gifLoc.get(), rm, s), session);
            return;
        }

        ResourceLocation[] frames = scanFrames(activeName, rm);
        pngFrames = frames;

        if (frames.length == 0) { isStatic = false; decoding = false; return; }

        if (frames.length == 1) {
            isStatic = true;
            decoding = false;
            return;
        }

        isStatic = false;
        decoding = true;
        spawnLoader(s -> loadPngSequence(frames, rm, s), session);
    }

    /**
     * Order matters: static first, then the splash while decoding, and otherwise the animated
     * frame, which also advances playback by the clock.
     */
    public static void renderBackground(GuiGraphics g, int width, int height, float delta) {
        if (isStatic) {
            renderStatic(g, width, height);
            return;
        }
        if (decoding) {
            renderLoadingSplash(g, width, height);
            return;
        }
        renderAnimatedFrame(g, width, height, false);
    }

    /**
     * Unlike renderBackground, this never advances time; it redraws frozenIndex. It also shows the
     * splash when no frames have been uploaded yet.
     */
    public static void renderFrozenFrame(GuiGraphics g, int width, int height) {
        if (isStatic) {
            renderStatic(g, width, height);
            return;
        }
        if (decoding || gpuFrameKeys == null || gpuFrameKeys.length == 0) {
            renderLoadingSplash(g, width, height);
            return;
        }
        renderAnimatedFrame(g, width, height, true);
    }

    /**
     * Pausing only stops the index from moving; frameClock keeps its old value. On resume the next
     * frame switches at once if its delay has already passed.
     */
    public static void setAnimationPaused(boolean paused) { animationPaused = paused; }

    /**
     * Forces the next calls to rescan resources; creator names stay cached.
     */
    public static void invalidateBackgroundList() {
        cachedBackgroundList = null;
        cachedBackgroundListGen = -1;
        THUMBNAIL_CACHE.clear();
        GIF_TYPE_CACHE.clear();
    }

    /**
     * Collects the second path segment of every image or GIF under background. For example,
     * background/forest/1.png gives "forest", while a file directly under background, such as
     * background/x.png, gives "x.png". The array order follows a HashSet and is unspecified.
     */
    public static String[] getAvailableBackgrounds() {
        int gen = sessionGen.get();
        // The cache is valid only for the session it was built in, so any selection or releaseAll
        // forces a rescan.
        if (cachedBackgroundList != null && cachedBackgroundListGen == gen) return cachedBackgroundList;

        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        Set<String> found = new HashSet<>();

        rm.listResources("background", loc -> {
            String p = loc.getPath().toLowerCase();
            return p.endsWith(".png") || p.endsWith(".jpg") ||
                p.endsWith(".jpeg") || p.endsWith(".gif");
        }).forEach((loc, res) -> {
            String[] parts = loc.getPath().split("/");
            if (parts.length >= 2) found.add(parts[1].toLowerCase());
        });

        cachedBackgroundList = found.toArray(new String[0]);
        cachedBackgroundListGen = gen;
        return cachedBackgroundList;
    }

    public static boolean isGifBackground(String name) {
        if (name == null) return false;
        Boolean cached = GIF_TYPE_CACHE.get(name);
        if (cached != null) return cached;
        // The lookup lowercases the name but the cache key does not, so "Forest" and "forest" get
        // separate entries with the same answer.
        boolean result = !Minecraft.getInstance().getResourceManager()
            .listResources("background/" + name.toLowerCase(),
                loc -> loc.getPath().toLowerCase().endsWith(".gif")).isEmpty();
        GIF_TYPE_CACHE.put(name, result);
        return result;
    }

    /**
     * The thumbnail is the first GIF found, otherwise the lowest-numbered image from scanFrames,
     * otherwise null. Null results are cached too.
     */
    public static ResourceLocation getThumbnailLoc(String name) {
        if (name == null || name.isEmpty()) return null;
        if (name.equals("default")) return ResourceLocation.fromNamespaceAndPath("horizonui", "background/default/default.png");
        if (THUMBNAIL_CACHE.containsKey(name)) return THUMBNAIL_CACHE.get(name);

        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        String folder = "background/" + name.toLowerCase();

        Optional<ResourceLocation> gifLoc = rm.listResources(folder,
            loc -> loc.getPath().toLowerCase().endsWith(".gif"))
            .keySet().stream().findFirst();

        ResourceLocation result;
        if (gifLoc.isPresent()) {
            result = gifLoc.get();
        } else {
            ResourceLocation[] frames = scanFrames(name, rm);
            result = frames.length > 0 ? frames[0] : null;
        }

        THUMBNAIL_CACHE.put(name, result);
        return result;
    }

    /**
     * Finds the pack that supplied the thumbnail, opens it and reads pack.creator from its
     * pack.mcmeta. A null name or "default" gets a fixed built-in name. A missing pack or field,
     * or any exception, caches and returns "Unknown", so later calls do not reopen the pack.
     */
    public static String getExtensionCreator(String bgName) {
        if (bgName == null || bgName.equalsIgnoreCase("default")) return "Aster Vale";
        if (CREATOR_CACHE.containsKey(bgName)) return CREATOR_CACHE.get(bgName);

        ResourceLocation thumbLoc = getThumbnailLoc(bgName);
        if (thumbLoc == null) return "Unknown";

        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(thumbLoc);
            if (res.isPresent()) {
                // sourcePackId is looked up in the pack repository so the pack's root metadata can
                // be read.
                String packId = res.get().sourcePackId();
                Pack pack = Minecraft.getInstance().getResourcePackRepository().getPack(packId);
                if (pack != null) {
                    // try-with-resources closes the pack and the stream even on the early return
                    // with the creator.
                    try (PackResources resources = pack.open()) {
                        IoSupplier<InputStream> supplier = resources.getRootResource("pack.mcmeta");
                        if (supplier != null) {
                            try (InputStream is = supplier.get()) {
                                JsonObject json = JsonParser.parseReader(
                                    new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
                                if (json.has("pack")) {
                                    JsonObject packObj = json.getAsJsonObject("pack");
                                    if (packObj.has("creator")) {
                                        String creator = packObj.get("creator").getAsString();
                                        CREATOR_CACHE.put(bgName, creator);
                                        return creator;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Constants.LOG.error("Failed to read creator from pack.mcmeta for background: " + bgName);
        }

        CREATOR_CACHE.put(bgName, "Unknown");
        return "Unknown";
    }

    public static String getActiveName() { return activeName; }

    public static boolean isUsingExtension() { return !activeName.equals("default"); }

    /**
     * Resets everything to the unloaded state, including every cache. Called off the render
     * thread, it re-posts itself and returns at once, so the release happens later. Afterwards
     * nothing is drawn until selectBackground runs again.
     */
    public static void releaseAll() {
        if (!RenderSystem.isOnRenderThread()) {
            McCompat.runOnRenderThread(BackgroundRenderer::releaseAll);
            return;
        }
        // Bumped so a loader that outlives the bounded join discards its frames, as on selection.
        sessionGen.incrementAndGet();
        cancelLoader();
        releaseGpuFrames();
        releaseStaticTexture();
        pngFrames = null;
        isStatic = false;
        decoding = false;
        animationPaused = false;
        frameClock = 0L;
        playbackIndex = 0;
        frozenIndex = 0;
        cachedBackgroundFps = -1;
        cachedBackgroundList = null;
        cachedBackgroundListGen = -1;
        THUMBNAIL_CACHE.clear();
        CREATOR_CACHE.clear();
        GIF_TYPE_CACHE.clear();
    }

    /**
     * The daemon flag keeps the thread from holding the JVM open. Interruption only restores the
     * flag. Any other failure is logged and clears decoding, but only if the session is still
     * current, so a newer selection's splash is not cut short.
     */
    private static void spawnLoader(LoaderTask task, int session) {
        Thread t = new Thread(() -> {
            try { task.run(session); }
            catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            catch (Exception e) {
                Constants.LOG.error("Background loader failed for: " + activeName);
                Constants.LOG.printStackTrace(e, BackgroundRenderer.class.getSimpleName() + ": ","loader");
                if (sessionGen.get() == session) decoding = false;
            }
        }, "HorizonUI-BgLoader");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        // Stored before start, so cancelLoader can already find the thread.
        loaderThread = t;
        t.start();
    }

    /**
     * The whole GIF is decoded before the session is checked. If the resource is absent, get()
     * throws NoSuchElementException, which spawnLoader logs.
     */
    private static void loadGif(ResourceLocation loc, ResourceManager rm, int session) throws Exception {
        List<FrameSlot> frames;
        try (InputStream s = rm.getResource(loc).get().open()) {
            frames = GifDecoder.decodeAll(s);
        }
        if (sessionGen.get() != session) { closeFrames(frames); return; }
        if (frames.isEmpty()) { decoding = false; return; }
        applyLoadedFrames(frames, session);
    }

    /**
     * Before each frame it checks for interruption or a newer session and closes what it has
     * loaded so far, so cancelLoader can stop it between frames. Missing or undecodable files are
     * skipped, so the animation can have fewer frames than there are files.
     */
    private static void loadPngSequence(ResourceLocation[] frames, ResourceManager rm, int session) throws Exception {
        List<FrameSlot> loaded = new ArrayList<>();
        for (ResourceLocation loc : frames) {
            if (Thread.currentThread().isInterrupted() || sessionGen.get() != session) {
                closeFrames(loaded); return;
            }
            Optional<Resource> res = rm.getResource(loc);
            if (res.isEmpty()) continue;
            try (InputStream s = res.get().open()) {
                NativeImage img = ImageUtils.loadNativeImage(s, loc.getPath());
                if (img != null) {
                    img = ImageUtils.limitBackgroundSize(img);

                    // A delay of 0 makes playback use the configured fps for every frame of a PNG
                    // sequence.
                    loaded.add(new FrameSlot(img, 0));
                }
            } catch (Exception e) {
                Constants.LOG.error("Failed to decode frame: " + loc);
            }
        }
        if (sessionGen.get() != session) { closeFrames(loaded); return; }
        if (loaded.isEmpty()) { decoding = false; return; }
        applyLoadedFrames(loaded, session);
    }

    /**
     * Moves the images out of their slots into arrays and runs the upload on the render thread,
     * directly if already there. GIF frames get their size limit here; PNG frames pass through it
     * a second time.
     */
    private static void applyLoadedFrames(List<FrameSlot> frames, int session) {
        if (sessionGen.get() != session) { closeFrames(frames); return; }

        // These are final locals so the deferred lambda can capture them.
        final int[] delays = new int[frames.size()];

        final NativeImage[] images = new NativeImage[frames.size()];

        for (int i = 0; i < frames.size(); i++) {
            FrameSlot slot = frames.get(i);
            images[i] = ImageUtils.limitBackgroundSize(slot.image());
            delays[i] = slot.delayMs();
        }

        if (RenderSystem.isOnRenderThread()) {
            uploadGpuFrames(session, images, delays);
        } else {
            McCompat.runOnRenderThread(() -> uploadGpuFrames(session, images, delays));
        }
    }

    /**
     * Re-checks the session because this task may be queued behind a newer selection. Outdated
     * images are closed here, since ownership passed with the arrays. Every background reuses the
     * keys horizonui:bg_frame/0, /1 and so on, so the old frames must be released first.
     */
    private static void uploadGpuFrames(int session, NativeImage[] images, int[] delays) {
        if (sessionGen.get() != session) {
            for (NativeImage img : images) if (img != null) img.close();
            return;
        }
        releaseGpuFrames();
        int count = images.length;
        gpuFrameKeys = new ResourceLocation[count];
        gpuFrameWidths = new int[count];
        gpuFrameHeights = new int[count];
        frameDelays = delays;

        for (int i = 0; i < count; i++) {
            NativeImage img = images[i];
            if (img == null) continue;
            ResourceLocation key = ResourceLocation.fromNamespaceAndPath("horizonui", "bg_frame/" + i);
            // The dynamic texture takes the image, and upload copies it to the GPU before the key
            // is registered.
            DynamicTexture tex = McCompat.createDynamicTexture(img);
            tex.upload();
            Minecraft.getInstance().getTextureManager().register(key, tex);
            gpuFrameKeys[i] = key;
            gpuFrameWidths[i] = img.getWidth();
            gpuFrameHeights[i] = img.getHeight();
        }
        // On success the decoding flag is cleared here, once frames are actually registered.
        playbackIndex = 0; frozenIndex = 0; frameClock = 0L; decoding = false;
    }

    private static void closeFrames(List<FrameSlot> frames) {
        for (FrameSlot slot : frames) if (slot.image() != null) slot.image().close();
    }

    /**
     * A frozen draw clamps frozenIndex to the array bounds. GfxBlit.cover scales a source of fw by
     * fh pixels to fill width by height.
     */
    private static void renderAnimatedFrame(GuiGraphics g, int width, int height, boolean frozen) {
        if (gpuFrameKeys == null || gpuFrameKeys.length == 0) return;
        int index = frozen ? Math.min(frozenIndex, gpuFrameKeys.length - 1) : advancePlaybackIndex();
        ResourceLocation key = gpuFrameKeys[index];
        if (key == null) return;
        int fw = gpuFrameWidths[index];
        int fh = gpuFrameHeights[index];
        if (fw <= 0 || fh <= 0) return;
        GfxBlit.cover(g, key, 0, 0, width, height, fw, fh);
    }

    /**
     * Advances at most one frame per call, however many delays have passed. For example, at a
     * fallback of 10 fps the delay is 1000 / 10 = 100 ms; a draw 250 ms after the last switch
     * moves on by one frame and restarts the clock at now. With one frame, or while paused, the
     * index stays put.
     */
    private static int advancePlaybackIndex() {
        if (gpuFrameKeys == null || gpuFrameKeys.length == 0) return 0;
        long now = System.currentTimeMillis();
        if (frameClock == 0L) frameClock = now;
        if (!animationPaused && gpuFrameKeys.length > 1) {
            long delay = frameDelays[playbackIndex] > 0 ? frameDelays[playbackIndex] : 1000L / Math.max(1, backgroundFps());
            if (now - frameClock >= delay) {
                playbackIndex = (playbackIndex + 1) % gpuFrameKeys.length;
                frameClock = now;
            }
        }
        // Live draws keep frozenIndex in step so renderFrozenFrame continues from the same frame.
        frozenIndex = playbackIndex;
        return playbackIndex;
    }

    /**
     * Reads the config once and clamps the value to at least 1, which also keeps the division in
     * advancePlaybackIndex away from zero. For example, a config value of 0 gives 1 fps, so 1000
     * ms per frame.
     */
    private static int backgroundFps() {
        if (cachedBackgroundFps <= 0)
            cachedBackgroundFps = Math.max(1, Config.getInstance().getBackgroundFrame());
        return cachedBackgroundFps;
    }

    /**
     * Loads the texture on demand for pngFrames[0]. A call made off the render thread only queues
     * the load, so that call draws nothing.
     */
    private static void renderStatic(GuiGraphics g, int width, int height) {
        if (pngFrames == null || pngFrames.length == 0) return;
        ensureStaticTexture(pngFrames[0]);
        if (staticTexture == null || staticTexW <= 0 || staticTexH <= 0) return;
        GfxBlit.cover(g, STATIC_KEY, 0, 0, width, height, staticTexW, staticTexH);
    }

    /**
     * A dark fill with grey text centred horizontally; the top of the text sits at mid-height.
     */
    private static void renderLoadingSplash(GuiGraphics g, int width, int height) {
        g.fill(0, 0, width, height, 0xFF141416);
        String text = "Loading Background...";
        int tw = Minecraft.getInstance().font.width(text);
        g.drawString(Minecraft.getInstance().font, text, (width - tw) / 2, height / 2, 0xFFAAAAAA);
    }

    /**
     * Returns early when the same source is already loaded. Otherwise it frees the old texture
     * and, off the render thread, re-posts itself. A failed load leaves staticTexture null, so
     * each later draw tries again.
     */
    private static void ensureStaticTexture(ResourceLocation source) {
        if (source == null) return;
        if (staticTexture != null && source.equals(staticSource)) return;
        releaseStaticTexture();
        if (!RenderSystem.isOnRenderThread()) {
            McCompat.runOnRenderThread(() -> ensureStaticTexture(source)); return;
        }
        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(source);
            if (res.isEmpty()) return;
            NativeImage img;
            try (InputStream s = res.get().open()) {
                // GIF paths decode only their first frame here.
                if (ImageUtils.isGif(source.getPath())) {
                    img = GifDecoder.decodeFirstFrame(s);
                } else {
                    img = ImageUtils.loadNativeImage(s, source.getPath());
                }
            }
            if (img == null) return;
            img = ImageUtils.limitBackgroundSize(img);

            // The size is read before the image goes to the texture.
            staticTexW = img.getWidth(); staticTexH = img.getHeight();
            staticTexture = McCompat.createDynamicTexture(img);
            staticTexture.upload();
            Minecraft.getInstance().getTextureManager().register(STATIC_KEY, staticTexture);
            staticSource = source;
        } catch (Exception e) { Constants.LOG.error("Failed to load static background: " + e.getMessage()); }
    }

    /**
     * Unregisters the key before closing the texture, and resets the size to -1 so renderStatic
     * sees that nothing is loaded.
     */
    private static void releaseStaticTexture() {
        if (staticTexture == null) return;
        if (RenderSystem.isOnRenderThread()) {
            Minecraft.getInstance().getTextureManager().release(STATIC_KEY);
            staticTexture.close();
            staticTexture = null; staticSource = null; staticTexW = -1; staticTexH = -1;
        } else { McCompat.runOnRenderThread(BackgroundRenderer::releaseStaticTexture); }
    }

    private static void releaseGpuFrames() {
        if (gpuFrameKeys == null) return;
        if (!RenderSystem.isOnRenderThread()) { McCompat.runOnRenderThread(BackgroundRenderer::releaseGpuFrames); return; }
        for (ResourceLocation key : gpuFrameKeys) {
            if (key == null) continue;
            // The texture is looked up before its key is released so the instance can still be
            // closed afterwards.
            AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(key);
            Minecraft.getInstance().getTextureManager().release(key);
            if (tex != null) tex.close();
        }
        gpuFrameKeys = null; gpuFrameWidths = null; gpuFrameHeights = null; frameDelays = null;
    }

    /**
     * Clears the field, then interrupts and waits up to 500 ms. The loader may still be running
     * after that, and only the session check keeps its frames out. If this thread is interrupted
     * while waiting, the flag is restored.
     */
    private static void cancelLoader() {
        Thread t = loaderThread; loaderThread = null;
        if (t == null || !t.isAlive()) return;
        t.interrupt();
        try { t.join(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /**
     * Lists .png, .jpg and .jpeg files under the folder, sorted by extractDigits. A single match
     * is returned as it is. With two or more, files with no digit in their name are dropped; for
     * example, 1.png, 2.png and cover.png give [1.png, 2.png].
     */
    private static ResourceLocation[] scanFrames(String bgName, ResourceManager rm) {
        List<ResourceLocation> list = new ArrayList<>();
        String folder = "background/" + bgName.toLowerCase();
        rm.listResources(folder, loc -> {
            String p = loc.getPath().toLowerCase();
            return (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg"))
                && loc.getPath().startsWith(folder);
        }).forEach((loc, res) -> list.add(loc));

        list.sort(Comparator.comparingInt(loc -> extractDigits(loc.getPath())));

        if (list.size() == 1) return new ResourceLocation[]{ list.getFirst() };

        return list.stream()
                .filter(loc -> {
                    String fn = loc.getPath().substring(loc.getPath().lastIndexOf('/') + 1);
                    return fn.matches(".*\\d+.*");
                })
                .toArray(ResourceLocation[]::new);
    }

    /**
     * Joins every digit in the file name and ignores everything else; for example, frame_01_v2.png
     * gives 12. With no digit it returns Integer.MAX_VALUE, so such files sort last. Very long
     * digit runs wrap around int.
     */
    private static int extractDigits(String path) {
        int lastSlash = path.lastIndexOf('/');
        int num = 0; boolean hasDigit = false;
        for (int i = lastSlash + 1; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c >= '0' && c <= '9') { num = num * 10 + (c - '0'); hasDigit = true; }
        }
        return hasDigit ? num : Integer.MAX_VALUE;
    }
}
