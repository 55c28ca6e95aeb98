// Stand-in for the game's singleplayer server (Minecraft is not available here).
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(WorldData worldData) {
        this.worldData = worldData;
    }

    public WorldData m_129910_() {
        return worldData;
    }
}
