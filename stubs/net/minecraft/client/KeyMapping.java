// Stand-in for the game's key mapping (Minecraft is not available here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public final String name;
    public final int keyCode;
    public final String category;
    private int clickCount;

    /**
     * Unlike the game's mapping, this drops context and type.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** True once for each press that the client delivered, then false. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    void press() {
        clickCount++;
    }

    void release() {
        clickCount = 0;
    }
}
