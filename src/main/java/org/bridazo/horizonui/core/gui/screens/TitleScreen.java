/*
 * Builds a custom title menu by placing widgets with three flex layouts (a top-right header, a
 * centre-left button column and a bottom-right footer), wrapping each built widget in an
 * AnimatedWidget and registering it with the screen. A static flag set at the end of init is read
 * by the constructor, so any TitleScreen created after some instance has initialized starts its
 * widgets at full opacity and slid in. Clean mode is shared state between the widgets and the
 * drawing code: toggling it slides every animated widget out or in, while renderBackground and
 * render fade the left gradient and the version pill toward zero or back to full. render draws the
 * background and version pill first, then the widgets through super.render.
 */
package org.bridazo.horizonui.core.gui.screens;

import com.mojang.realmsclient.RealmsMainScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.gui.button.ImageButton;
import org.bridazo.horizonui.core.gui.button.TextIconButton;
import org.bridazo.horizonui.core.gui.layout.FlexLayout;
import org.bridazo.horizonui.core.gui.layout.Spacing;
import org.bridazo.horizonui.core.gui.layout.UIAnchor;
import org.bridazo.horizonui.core.gui.widget.AnimatedWidget;
import org.bridazo.horizonui.core.gui.widget.ImageWidget;
import org.bridazo.horizonui.utils.McCompat;
import org.bridazo.horizonui.utils.ModUtils;

public class TitleScreen extends Screen {
    private static final ResourceLocation SINGLEPLAYER_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/sword_icon.png");
    private static final ResourceLocation MULTIPLAYER_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/network_icon.png");
    private static final ResourceLocation REALMS_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/realms_icon.png");
    private static final ResourceLocation MODS_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/mods_icon.png");
    private static final ResourceLocation OPTIONS_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/options_icon.png");
    private static final ResourceLocation DISCORD_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/discord_icon.png");
    private static final ResourceLocation SUPPORT_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/support_icon.png");
    private static final ResourceLocation EXIT_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/exit_icon.png");
    private static final ResourceLocation CLEAN_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/clean_icon.png");
    private static final ResourceLocation REPLAYMOD_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/replaymod_icon.png");
    private static final ResourceLocation BANNER_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/banner.png");
    private static final ResourceLocation BETA_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/beta_icon.png");
    private static final ResourceLocation FEEDBACK_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/feedback_icon.png");
    private static final ResourceLocation EXTENSION_TEXTURE = ResourceLocation.fromNamespaceAndPath("horizonui", "textures/gui/extension_icon.png");

    /**
     * Per-instance and starts false, so every newly constructed TitleScreen opens outside clean
     * mode even if an earlier one was left in it.
     */
    private boolean cleanMode = false;
    /**
     * Both progress values run from 0 (hidden) to 1 (full); they start at 1 so the gradient and
     * the version pill are fully drawn on the first frame.
     */
    private float gradientProgress = 1.0f;
    private float versionAlphaProgress = 1.0f;
    /**
     * Holds every AnimatedWidget this screen registers, so toggleCleanMode and the clean-mode
     * check in init can reach them all at once.
     */
    private final List<AnimatedWidget> animatedWidgets = new ArrayList<>();
    /**
     * Static, so it is shared by all instances; it is set to true in init and nothing here sets it
     * back to false.
     */
    private static boolean hasInitialized = false;

    /**
     * Fixed at construction from the static flag, so an instance keeps the same answer however
     * many times init runs on it.
     */
    private final boolean isReturningFromSubscreen;

    private String cachedMcVersionText;
    private String cachedHorizonVersionText;
    /**
     * Filled in init rather than in field initializers because they need the screen's font, which
     * is read inside init.
     */
    private int cachedPillW, cachedLineH, cachedPillH;

    public TitleScreen() {
        super(Component.literal("Menu Screen"));
        this.isReturningFromSubscreen = hasInitialized;
    }

    @Override
    protected void init() {
        // The screen can be initialized before a client reference is attached; bailing out avoids
        // dereferencing it in the steps below.
        if (this.minecraft == null) return;

        // Until the user has agreed, the popup replaces this screen and receives this as its
        // parent; the early return means no widgets are built for this pass.
        if (!Config.getInstance().hasAgreed()) {
            this.minecraft.setScreen(new AgreementPopupScreen(this));
            return;
        }

        // init can run again on the same instance, so old wrappers are dropped before new ones are
        // created and added.
        animatedWidgets.clear();

        cachedMcVersionText = "Minecraft " + Constants.MCVersion + " © Mojang AB";
        cachedHorizonVersionText = "HorizonUI: Java v1.0.0-rc.2";
        cachedLineH = this.font.lineHeight + 2;
        cachedPillW = Math.max(font.width(cachedMcVersionText), font.width(cachedHorizonVersionText)) + 8;
        // With a font line height of 9, cachedLineH is 11 and the pill is 11 * 2 + 6 = 28 units
        // tall, enough for two lines plus padding.
        cachedPillH = cachedLineH * 2 + 6;

        var horizonuiBanner = new ImageWidget(10, 10, 100, 40, BANNER_TEXTURE);
        var bannerAnimated = new AnimatedWidget(horizonuiBanner, AnimatedWidget.Direction.TOP);
        // On a return, opacity is forced to 1 and slideIn is called; on the first pass neither
        // runs, so the widget keeps whatever initial state AnimatedWidget gives it.
        if (isReturningFromSubscreen) {
            bannerAnimated.opacity = 1.0f;
            bannerAnimated.slideIn();
        }
        this.addRenderableWidget(bannerAnimated);
        animatedWidgets.add(bannerAnimated);

        // Row anchored top-right with an 8-unit gap and 5 units of padding on every side; widgets
        // are positioned in the order they are added.
        var headerLayout = new FlexLayout(
                FlexLayout.Direction.ROW,
                UIAnchor.TOP_RIGHT,
                8,
                FlexLayout.Alignment.START,
                FlexLayout.Alignment.START
        ).padding(Spacing.all(5));

        // The extension badge is added only while an extension background is active; its tooltip
        // puts the creator on a second, grey line through the embedded newline.
        if (BackgroundBuilder.isUsingExtension()) {
            String bgName = BackgroundBuilder.getCurrentBackgroundName();
            String creatorName = BackgroundRenderer.getExtensionCreator(bgName);

            var extensionWidget = new ImageWidget(0, 0, 75, 16, EXTENSION_TEXTURE);
            Component tooltipContent = Component.literal("Extension Active: " + bgName).append(Component.literal("\nCreator: " + creatorName).withStyle(ChatFormatting.GRAY));
            extensionWidget.setTooltip(Tooltip.create(tooltipContent));
            headerLayout.add(extensionWidget);
        }

        headerLayout.add(new ImageButton(0, 0, 65, 16, SUPPORT_TEXTURE,
                button -> Util.getPlatform().openUri("https://donate.example/dev"),
                Component.translatable("horizonui.menu.support")));

        headerLayout.add(new ImageButton(0, 0, 55, 16, DISCORD_TEXTURE,
                button -> Util.getPlatform().openUri("https://chat.example/invite"),
                Component.translatable("horizonui.menu.discord")));


        // ReplayMod is reached only through reflection, and its classes are looked up only when
        // the button is clicked.
        if (ModUtils.isModLoaded("replaymod")) {
            headerLayout.add(new ImageButton(
                    0, 0, 16, 16,
                    REPLAYMOD_TEXTURE,
                    b -> {
                        try {
                            var replayModReplayClass = Class.forName("com.replaymod.replay.ReplayModReplay");
                            var instanceField = replayModReplayClass.getField("instance");
                            // The instance field is static, so it is read with a null target; a
                            // null value means the viewer cannot be built and the click just logs.
                            var replayModInstance = instanceField.get(null);

                            if (replayModInstance == null) {
                                Constants.LOG.error("ReplayModReplay instance is null - mod may not be loaded properly");
                                return;
                            }

                            var guiReplayViewerClass = Class.forName("com.replaymod.replay.gui.screen.GuiReplayViewer");
                            // The viewer is built through its constructor that takes a
                            // ReplayModReplay, then shown by calling its no-argument display
                            // method.
                            var replayViewer = guiReplayViewerClass.getConstructor(replayModReplayClass).newInstance(replayModInstance);

                            var displayMethod = guiReplayViewerClass.getMethod("display");
                            displayMethod.invoke(replayViewer);
                        } catch (Throwable e) {
                            Constants.LOG.error("Failed to open ReplayMod viewer", e);
                        }
                    },
                    Component.translatable("horizonui.menu.replaymod")
            ));
        }

        headerLayout.add(new ImageButton(0, 0, 16, 16, OPTIONS_TEXTURE,
                button -> this.minecraft.setScreen(new OptionsScreen(this, this.minecraft.options)),
                Component.translatable("horizonui.menu.options")));

        headerLayout.add(new ImageButton(0, 0, 16, 16, EXIT_TEXTURE,
                button -> this.minecraft.stop(),
                Component.translatable("horizonui.menu.close")));

        // build receives the screen size so the anchor can place each widget; each result is
        // wrapped to slide from the top.
        for (var widget : headerLayout.build(this.width, this.height)) {
            var animated = new AnimatedWidget(widget, AnimatedWidget.Direction.TOP);
            if (isReturningFromSubscreen) {
                animated.opacity = 1.0f;
                animated.slideIn();
            }
            this.addRenderableWidget(animated);
            animatedWidgets.add(animated);
        }

        // Vertical column anchored centre-left with a 10-unit gap and 10 units of horizontal
        // padding.
        var buttonLayout = new FlexLayout(
                FlexLayout.Direction.COLUMN,
                UIAnchor.CENTER_LEFT,
                10,
                FlexLayout.Alignment.START,
                FlexLayout.Alignment.START
        ).padding(Spacing.horizontal(10));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.play"),
                button -> this.minecraft.setScreen(new SelectWorldScreen(this)),
                TextIconButton.TextAlign.LEFT, SINGLEPLAYER_TEXTURE, 1.0f, 15));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.multiplayer"),
                button -> this.minecraft.setScreen(new JoinMultiplayerScreen(this)),
                TextIconButton.TextAlign.LEFT, MULTIPLAYER_TEXTURE, 1.0f, 15));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.realms"),
                button -> this.minecraft.setScreen(new RealmsMainScreen(this)),
                TextIconButton.TextAlign.LEFT, REALMS_TEXTURE, 1.0f, 15));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.mods"),
                button -> {
                    // With no mod-list supplier set, this button does nothing when clicked.
                    if (Constants.MOD_SCREEN_SUPPLIER != null)
                        this.minecraft.setScreen(Constants.MOD_SCREEN_SUPPLIER.getModListScreen(this));
                },
                TextIconButton.TextAlign.LEFT, MODS_TEXTURE, 1.0f, 15));

        for (var widget : buttonLayout.build(this.width, this.height)) {
            // The main buttons slide in from the left, unlike the header (top) and footer
            // (bottom).
            var animated = new AnimatedWidget(widget, AnimatedWidget.Direction.LEFT);
            if (isReturningFromSubscreen) {
                animated.opacity = 1.0f;
                animated.slideIn();
            }
            this.addRenderableWidget(animated);
            animatedWidgets.add(animated);
        }

        var footerLayout = new FlexLayout(
                FlexLayout.Direction.ROW,
                UIAnchor.BOTTOM_RIGHT,
                8,
                FlexLayout.Alignment.START,
                FlexLayout.Alignment.START
        ).padding(Spacing.all(5));
        // The condition compares two fixed strings that differ, so the beta badge is added each
        // time.
        if (!"rc.2".equals("release")) {
            ImageWidget betaButton = new ImageWidget(0, 0, 70, 16, BETA_TEXTURE, Component.translatable("horizonui.menu.beta"));
            footerLayout.add(betaButton);
        }
        ImageButton feedbackButton = new ImageButton(0, 0, 65, 16, FEEDBACK_TEXTURE,
                button -> Util.getPlatform().openUri("https://tracker.example/issues"),
                Component.translatable("horizonui.menu.feedback"));
        ImageButton cleanButton = new ImageButton(0, 0, 16, 16, CLEAN_TEXTURE, button -> toggleCleanMode(), Component.translatable("horizonui.menu.clean_mode"));
        footerLayout.add(feedbackButton);
        footerLayout.add(cleanButton);
        for (var widget : footerLayout.build(this.width, this.height)) {
            var animated = new AnimatedWidget(widget, AnimatedWidget.Direction.BOTTOM);
            // The check is by reference, so it matches only if build returns the same button
            // object that was added; only that wrapper is marked with cleanModeIgnore.
            if (widget == cleanButton) animated.cleanModeIgnore();
            if (isReturningFromSubscreen) {
                animated.opacity = 1.0f;
                animated.slideIn();
            }
            this.addRenderableWidget(animated);
            animatedWidgets.add(animated);
        }

        // Widgets are rebuilt on every init, so when clean mode is already on for this instance,
        // the fresh wrappers are slid out to match it.
        if (cleanMode) {
            for (var widget : animatedWidgets) widget.slideOut();
        }

        // Set last, after all widgets exist, so only screens constructed from now on treat
        // themselves as returning.
        hasInitialized = true;

        // Acts only while a level is loaded and the debug screen is showing.
        if (this.minecraft.level != null && this.minecraft.getDebugOverlay().showDebugScreen()) {
            McCompat.hideDebugOverlay(this.minecraft);
        }
    }

    @Override
    public void renderBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // The animated background is drawn first, so the gradient fill below lands on top of it.
        BackgroundBuilder.renderAnimatedBackground(graphics, this.width, this.height, delta);

        float gradientSpeed = 0.1f;
        // With a delta of 1.0 each call moves the progress by 0.1, so a full fade in either
        // direction takes ten calls; the clamps keep it inside 0 to 1.
        if (cleanMode) gradientProgress = Math.max(0.0f, gradientProgress - gradientSpeed * delta);
        else gradientProgress = Math.min(1.0f, gradientProgress + gradientSpeed * delta);

        // smoothstep easing of the gradient fade
        float t = gradientProgress;
        // Smoothstep maps 0.5 to 0.5 and 0.25 to 0.15625, so the fade starts and ends slowly.
        float eased = t * t * (3f - 2f * t);

        // The gradient covers 45% of the width; on a 400-wide screen that is 180 one-pixel
        // columns.
        int panelW = (int) (this.width * 0.45f);
        int maxAlpha = (int) (105f * eased);
        // Once the fade reaches zero the column loop is skipped entirely.
        if (maxAlpha > 0) {
            for (int x = 0; x < panelW; x++) {
                float alphaProgress = (float) x / panelW;
                // Alpha falls linearly toward the right edge: at full fade-in (maxAlpha 105),
                // column 90 of 180 gets 52.
                int alpha = (int) ((1.0f - alphaProgress) * maxAlpha);
                // Only the alpha byte is set, so each column is black with partial transparency.
                graphics.fill(x, 0, x + 1, this.height, alpha << 24);
            }
        }
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        float alphaSpeed = 0.1f;

        renderBackground(graphics, mouseX, mouseY, delta);

        if (cleanMode) versionAlphaProgress = Math.max(0.0f, versionAlphaProgress - alphaSpeed * delta);
        else versionAlphaProgress = Math.min(1.0f, versionAlphaProgress + alphaSpeed * delta);

        // Below this threshold the pill would be practically invisible, so the push, fill and text
        // drawing are skipped.
        if (versionAlphaProgress > 0.01f) {
            McCompat.posePush(graphics);

            float scale = 0.75f;
            McCompat.poseScale(graphics, scale, scale, 1.0f);

            // Positions are divided by the scale so that, after scaling, the pill sits about 10
            // pixels from the left and 24 from the bottom; with height 240, baseY is 288, drawn at
            // 216.
            int baseX = (int) (10 / scale);
            int baseY = (int) ((this.height - 24) / scale);

            // The pill reaches at most alpha 60, so it stays a faint backing; text alpha reaches
            // 255.
            int pillAlpha = (int) (versionAlphaProgress * 60);
            graphics.fill(baseX - 2, baseY - 2, baseX + cachedPillW, baseY + cachedPillH, pillAlpha << 24);

            int textAlpha = (int) (versionAlphaProgress * 255);
            // The alpha byte is combined with white RGB so the text fades together with the pill.
            int textColor = (textAlpha << 24) | 0x00FFFFFF;

            graphics.drawString(this.font, cachedMcVersionText, baseX + 2, baseY + 1, textColor);
            graphics.drawString(this.font, cachedHorizonVersionText, baseX + 2, baseY + cachedLineH + 2, textColor);

            // Popping restores the unscaled pose before super.render draws the widgets.
            McCompat.posePop(graphics);
        }

        // Widgets are drawn last, above the background, gradient and version pill.
        super.render(graphics, mouseX, mouseY, delta);
    }

    /**
     * Flips the mode and slides every tracked widget to match, including the clean button; how
     * that button reacts depends on its cleanModeIgnore mark.
     */
    private void toggleCleanMode() {
        cleanMode = !cleanMode;
        for (var widget : animatedWidgets) {
            if (cleanMode) widget.slideOut();
            else widget.slideIn();
        }
    }

    /**
     * Only delegates to the parent; the static flag and this instance's clean-mode state are left
     * as they are.
     */
    @Override
    public void removed() {
        super.removed();
    }
}
