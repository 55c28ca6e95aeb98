// Stand-in for Forge's mod loading (Forge is not available here): load() starts a fresh client and loads
// one @Mod class as Forge does. The launcher and the tests load the mod through it.
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus = IEventBus.create();

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /**
     * Constructs the mod class while its own mod bus is current, posts RegisterKeyMappingsEvent on that
     * bus, and registers its nested client subscribers of the Forge bus on MinecraftForge.EVENT_BUS.
     */
    public static Minecraft load(Class<?> modClass) throws ReflectiveOperationException {
        Minecraft client = new Minecraft();
        MinecraftForge.EVENT_BUS = IEventBus.create();
        current = new FMLJavaModLoadingContext();
        modClass.getDeclaredConstructor().newInstance();
        current.modEventBus.post(new RegisterKeyMappingsEvent(client.keyMappings));
        for (Class<?> nested : modClass.getDeclaredClasses()) {
            Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
            // Forge also puts Bus.MOD subscribers on the mod bus and finds top-level subscriber
            // classes.
            if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                MinecraftForge.EVENT_BUS.register(nested);
            }
        }
        return client;
    }
}
