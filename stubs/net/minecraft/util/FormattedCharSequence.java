// Stand-in for the game's line of formatted text (Minecraft is not available here).
package net.minecraft.util;

public class FormattedCharSequence {
    public final String text;

    public FormattedCharSequence(String text) {
        this.text = text;
    }
}
