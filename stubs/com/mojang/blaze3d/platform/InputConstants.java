// Stand-in for the game's input constants (Minecraft is not available here).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }
}
