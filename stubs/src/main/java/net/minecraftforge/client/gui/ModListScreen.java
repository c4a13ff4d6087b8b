// Stand-in for Forge's net.minecraftforge.client.gui.ModListScreen: the loaded mods, with Config for those that have one.
package net.minecraftforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

/**
 * Lists only mod ids, each with its own Config button, where Forge's screen shows a selectable
 * list with mod details.
 */
public class ModListScreen extends SubScreen {
    private final List<String> ids = new ArrayList<>();

    public ModListScreen(Screen parent) { super("Mods", parent); }

    @Override
    protected void init() {
        ids.clear();
        ids.addAll(ModList.get().getModRoots().keySet());
        for (int i = 0; i < ids.size(); i++) {
            Function<Screen, Screen> config = ModList.get().getConfigScreen(ids.get(i));
            if (config != null)
                addRenderableWidget(Button.builder(Component.literal("Config"), b -> minecraft.setScreen(config.apply(this)))
                        .bounds(width / 2 + 40, 36 + i * 24, 60, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(width / 2 - 50, height - 30, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        for (int i = 0; i < ids.size(); i++) graphics.drawString(font, ids.get(i), width / 2 - 100, 42 + i * 24, 0xFFFFFFFF);
    }
}
