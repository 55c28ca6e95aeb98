// Stand-in for Forge's main event bus (Forge is not available here).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** A new bus each time the mod loader starts a game. */
    public static IEventBus EVENT_BUS = IEventBus.create();
}
