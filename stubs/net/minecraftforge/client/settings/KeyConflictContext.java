// Stand-in for Forge's key conflict contexts (Forge is not available here).
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
