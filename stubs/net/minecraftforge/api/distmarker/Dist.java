// Stand-in for Forge's physical sides (Forge is not available here).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
