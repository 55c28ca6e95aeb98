// Stand-in for the game's text formats (Minecraft is not available here).
package net.minecraft;

public enum ChatFormatting {
    RED
}
