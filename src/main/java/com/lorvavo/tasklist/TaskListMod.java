/*
 * Creates the task-list key mapping when key mappings are registered, then checks it in the END
 * phase of each client tick and opens a TaskListScreen. KeyBindings.register must run before any
 * tick reads OPEN_TASK_LIST, because that field stays null until then.
 */
package com.lorvavo.tasklist;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TaskListMod.MODID)
public class TaskListMod {
    public static final String MODID = "tasklist";
    private static final Logger LOGGER = LogUtils.getLogger();

    public TaskListMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // Only key registration is hooked here; the tick handler is found through the
        // EventBusSubscriber annotation on the nested class.
        modEventBus.addListener(this::registerKeyBindings);
    }
    
    /**
     * Builds the mapping before handing it to the event, since registering first would pass null.
     */
    private void registerKeyBindings(RegisterKeyMappingsEvent event) {
        KeyBindings.register();
        event.register(KeyBindings.OPEN_TASK_LIST);
    }

    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in both the START and END phases, so this check limits the work to
            // one pass per tick.
            if (event.phase == TickEvent.Phase.END) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    // Each time m_90859_ returns true, a new TaskListScreen is built and passed to
                    // m_91152_.
                    while (KeyBindings.OPEN_TASK_LIST.m_90859_()) {
                        mc.m_91152_(new TaskListScreen());
                    }
                }
            }
        }
    }
}
