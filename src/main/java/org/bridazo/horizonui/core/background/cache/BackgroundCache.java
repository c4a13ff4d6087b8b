/*
 * Hands out texture keys for background thumbnails straight away, and fills them in later. A
 * lower-priority daemon thread decodes and downscales the queued images. Each upload and texture
 * release then runs on the render thread. requestThumbnail derives a key, queues a decode job and
 * returns the key before any pixels exist, so callers poll isThumbnailLoaded before drawing. The
 * worker reads the resource, decodes it, shrinks it and posts registerThumb to the render thread,
 * which uploads the texture and stores it with its size. `pending` stops the same key from being
 * queued twice while a job is in flight. The map keeps at most MAX_THUMBS textures and releases
 * the least recently read one when a new one is added.
 */
package org.bridazo.horizonui.core.background.cache;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.gif.GifDecoder;
import org.bridazo.horizonui.utils.ImageUtils;
import org.bridazo.horizonui.utils.McCompat;

/**
 * UI thumbnail cache for background selectors.
 */
public class BackgroundCache {

    /**
     * The 25th stored thumbnail makes the map drop its least recently read entry.
     */
    private static final int MAX_THUMBS = 24;
    /**
     * Passed to ImageUtils.downscale as the size bound for every thumbnail.
     */
    private static final int THUMB_MAX_PX = 128;

    /**
     * Access-ordered map: get() moves an entry to the tail, so the eldest entry is the least
     * recently read. containsKey() does not count as an access. Synchronized, since the loader
     * thread reads it while the render thread registers and evicts.
     */
    private static final Map<ResourceLocation, DynamicTexture> thumbCache = Collections.synchronizedMap(
            new LinkedHashMap<>(32, 0.75f, true) {
                // LinkedHashMap calls this after each put. The evicted texture is freed here
                // because the map only drops the reference.
                @Override
                protected boolean removeEldestEntry(Map.Entry<ResourceLocation, DynamicTexture> eldest) {
                    if (size() <= MAX_THUMBS) return false;
                    releaseEntry(eldest.getKey(), eldest.getValue());
                    return true;
                }
            });

    /**
     * Keys that are queued or being decoded but not yet registered. Removing a key on any failure
     * lets a later request queue it again.
     */
    private static final Set<ResourceLocation> pending =
            Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Width and height captured on the worker when the image is scaled, so getSize need not read
     * texture pixels.
     */
    private static final Map<ResourceLocation, int[]> sizes = new HashMap<>();

    /**
     * Jobs that requestThumbnail hands to the single worker thread.
     */
    private static final ConcurrentLinkedQueue<PendingThumb> decodeQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a worker thread owns the queue, so at most one thread runs it at a time.
     */
    private static final AtomicBoolean workerRunning = new AtomicBoolean(false);

    /**
     * `source` is the resource to read; `key` is the texture location the result is registered
     * under.
     */
    private record PendingThumb(ResourceLocation source, ResourceLocation key) {}

    /**
     * Texture release and close must run on the render thread. Calls from any other thread are
     * posted there, and the size entry is dropped at once.
     */
    private static void releaseEntry(ResourceLocation key, DynamicTexture tex) {
        if (key == null || tex == null) return;
        sizes.remove(key);
        if (RenderSystem.isOnRenderThread()) {
            Minecraft.getInstance().getTextureManager().release(key);
            tex.close();
        } else {
            McCompat.runOnRenderThread(() -> {
                Minecraft.getInstance().getTextureManager().release(key);
                tex.close();
            });
        }
    }

    /**
     * Maps a source to a texture location under the horizonui namespace, using the hex hash of
     * "namespace:path". For example, a hash of 255 gives horizonui:thumb/ff.
     */
    private static ResourceLocation toCacheKey(ResourceLocation location) {
        String id = location.getNamespace() + ":" + location.getPath();
        int hash = id.hashCode();
        String hex = Integer.toHexString(hash);
        if (hex.startsWith("-")) {
            hex = "n" + hex.substring(1);
        }
        return ResourceLocation.fromNamespaceAndPath("horizonui", "thumb/" + hex);
    }

    /**
     * Returns null for a null location or an unsupported format. Otherwise it returns the key at
     * once, whether or not the texture is ready yet.
     */
    public static ResourceLocation requestThumbnail(ResourceLocation location) {
        if (location == null || !ImageUtils.isSupportedFormat(location.getPath())) {
            return null;
        }

        ResourceLocation key = toCacheKey(location);

        if (thumbCache.containsKey(key)) {
            return key;
        }

        // Only the first request for a key queues a job. Repeats while it is pending just get the
        // key back.
        if (pending.add(key)) {
            decodeQueue.offer(new PendingThumb(location, key));
            ensureWorker();
        }

        return key;
    }

    /**
     * The compareAndSet lets only one caller start a thread while another is running. Daemon
     * status keeps the thread from holding the client open at exit.
     */
    private static void ensureWorker() {
        if (!workerRunning.compareAndSet(false, true)) {
            return;
        }

        Thread t = new Thread(BackgroundCache::workerLoop, "HorizonUI-ThumbLoader");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Drains the queue and exits once it is empty, so no thread idles between bursts of requests.
     */
    private static void workerLoop() {
        try {
            while (true) {
                PendingThumb job = decodeQueue.poll();
                if (job == null) {
                    break;
                }

                // The thumbnail may have been registered by an earlier job for the same key.
                if (thumbCache.containsKey(job.key())) {
                    pending.remove(job.key());
                    continue;
                }

                try {
                    Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(job.source());
                    if (res.isEmpty()) {
                        pending.remove(job.key());
                        continue;
                    }

                    NativeImage img;
                    try (InputStream s = res.get().open()) {
                        if (ImageUtils.isGif(job.source().getPath())) {
                            img = GifDecoder.decodeFirstFrame(s);
                        } else {
                            img = ImageUtils.loadNativeImage(s, job.source().getPath());
                        }
                    }
                    if (img == null) {
                        pending.remove(job.key());
                        continue;
                    }

                    // Width and height are read here so the render-thread task gets them without
                    // touching the image again.
                    NativeImage scaled = ImageUtils.downscale(img, THUMB_MAX_PX);
                    int w = scaled.getWidth();
                    int h = scaled.getHeight();

                    // Upload has to happen on the render thread. The key stays in `pending` until
                    // registerThumb runs there.
                    McCompat.runOnRenderThread(() -> registerThumb(job.key(), scaled, w, h));
                } catch (Exception e) {
                    pending.remove(job.key());
                    Constants.LOG.error("Thumbnail decode failed for " + job.source() + ": " + e.getMessage());
                }
            }
        } finally {
            // A request that arrives after the last empty poll finds the flag still set and starts
            // no thread. This re-check picks up its job.
            workerRunning.set(false);
            if (!decodeQueue.isEmpty()) {
                ensureWorker();
            }
        }
    }

    /**
     * Runs on the render thread. This put may evict the oldest thumbnail through
     * removeEldestEntry.
     */
    private static void registerThumb(ResourceLocation key, NativeImage img, int w, int h) {
        pending.remove(key);
        // The key is already cached, so the duplicate image is closed instead of leaking its
        // native memory.
        if (thumbCache.containsKey(key)) {
            img.close();
            return;
        }

        try {
            DynamicTexture tex = McCompat.createDynamicTexture(img);
            tex.upload();
            Minecraft.getInstance().getTextureManager().register(key, tex);
            thumbCache.put(key, tex);
            sizes.put(key, new int[]{w, h});
        } catch (Exception e) {
            // The image is closed on failure because no texture took ownership of it.
            img.close();
            Constants.LOG.error("Thumbnail upload failed: " + e.getMessage());
        }
    }

    public static boolean isThumbnailLoaded(ResourceLocation key) {
        return key != null && thumbCache.containsKey(key);
    }

    /**
     * Returns null when the key is unknown. textureWidth and textureHeight turn that into 0.
     */
    public static int[] getSize(ResourceLocation key) {
        int[] stored = sizes.get(key);
        if (stored != null) return stored;

        // Falls back to the texture's own pixels when no size was recorded.
        DynamicTexture tex = thumbCache.get(key);
        if (tex != null && tex.getPixels() != null) {
            return new int[]{tex.getPixels().getWidth(), tex.getPixels().getHeight()};
        }

        return null;
    }

    public static int textureWidth(ResourceLocation key) {
        int[] s = getSize(key);
        return s != null ? s[0] : 0;
    }

    public static int textureHeight(ResourceLocation key) {
        int[] s = getSize(key);
        return s != null ? s[1] : 0;
    }

    /**
     * If called off the render thread, it re-posts itself there and returns, so all releases
     * happen on one thread.
     */
    public static void clear() {
        if (!RenderSystem.isOnRenderThread()) {
            McCompat.runOnRenderThread(BackgroundCache::clear);
            return;
        }

        // The queue is emptied first so the worker finds no further jobs to decode.
        decodeQueue.clear();
        for (Map.Entry<ResourceLocation, DynamicTexture> entry : thumbCache.entrySet()) {
            releaseEntry(entry.getKey(), entry.getValue());
        }
        thumbCache.clear();
        sizes.clear();
        pending.clear();
    }

    /**
     * @deprecated use {@link #requestThumbnail(ResourceLocation)}
     */
    @Deprecated
    public static ResourceLocation getThumbnailTexture(ResourceLocation location) {
        // Kept as an alias with the same lazy behaviour: the returned key may not be drawable yet.
        return requestThumbnail(location);
    }
}
