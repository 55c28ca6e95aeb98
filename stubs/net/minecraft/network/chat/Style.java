// Stand-in for the game's text style (Minecraft is not available here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null);

    private final ChatFormatting format;

    private Style(ChatFormatting format) {
        this.format = format;
    }

    /**
     * Each call keeps only the given format, unlike Minecraft's, which merges formats.
     */
    public Style m_131140_(ChatFormatting format) {
        return new Style(format);
    }
}
