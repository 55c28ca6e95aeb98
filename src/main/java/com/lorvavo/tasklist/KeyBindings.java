package com.lorvavo.tasklist;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/*
 * KeyBindings is responsible for:
 *  - Registering keybindings for the mod
 *  - Currently only registers the open task list keybind (period by default)
 */
public class KeyBindings {
    /**
     * Translation key for the category that groups this mod's bindings in the controls screen.
     */
    public static final String KEY_CATEGORY = "key.categories.tasklist";
    public static final String KEY_OPEN_TASK_LIST = "key.tasklist.open";

    /**
     * Stays null until register() runs, so nothing may read it earlier.
     */
    public static KeyMapping OPEN_TASK_LIST;

    /**
     * Each call builds a fresh mapping and replaces the previous one.
     */
    public static void register() {
        OPEN_TASK_LIST = new KeyMapping(
                KEY_OPEN_TASK_LIST,
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                46,
                KEY_CATEGORY
        );
    }
}
