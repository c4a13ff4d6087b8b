// Stand-in for the game's net.minecraft.network.chat.Component (styles are kept out: the stand-in draws plain text).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public static Component literal(String text) { return new Component(text, null); }

    public static Component translatable(String key) { return new Component(null, key); }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * The format is ignored and this is returned unchanged, while the game's withStyle adds the
     * format to the component's style.
     */
    public Component withStyle(ChatFormatting format) { return this; }

    public String getString() {
        StringBuilder out = new StringBuilder(key != null ? Language.getInstance().getOrDefault(key) : text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
}
