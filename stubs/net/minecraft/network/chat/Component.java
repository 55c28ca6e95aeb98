// Stand-in for the game's text component (Minecraft is not available here).
package net.minecraft.network.chat;

public class Component {
    private final String text;
    private final Style style;

    private Component(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public static Component m_237113_(String text) {
        return new Component(text, Style.f_131099_);
    }

    public Component m_6270_(Style style) {
        return new Component(text, style);
    }

    public String getString() {
        return text;
    }
}
