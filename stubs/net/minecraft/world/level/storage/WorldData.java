// Stand-in for the game's world data (Minecraft is not available here).
package net.minecraft.world.level.storage;

public class WorldData {
    private final String levelName;

    public WorldData(String levelName) {
        this.levelName = levelName;
    }

    public String m_5462_() {
        return levelName;
    }
}
