// Stand-in for what NeoForge's loader does for one mod on a client: builds the mod bus, constructs the @Mod class,
// subscribes the client's mod-bus subscribers, and fires the registration and client setup events.
package net.neoforged.fml;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModContainer container;

    private ModLoader() {
    }

    /** Loads the mod once per JVM; a second call returns the container of the first. Classes are given by name. */
    public static synchronized ModContainer load(String modClassName, String... subscriberClassNames) throws ReflectiveOperationException {
        if (container != null) {
            return container;
        }
        Bootstrap.bootStrap();
        IEventBus modBus = BusBuilder.builder().build();
        Class<?> modClass = Class.forName(modClassName);
        ModContainer modContainer = new ModContainer(modClass.getAnnotation(Mod.class).value());
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, modContainer);
        for (String subscriberClassName : subscriberClassNames) {
            Class<?> subscriber = Class.forName(subscriberClassName);
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            // Only mod-bus subscribers that list the client are registered here, and GAME-bus
            // subscribers are skipped; the real loader registers those on the game bus.
            if (annotation.bus() == EventBusSubscriber.Bus.MOD && Arrays.asList(annotation.value()).contains(Dist.CLIENT)) {
                modBus.register(subscriber);
            }
        }
        // Registration events go out only for these five registries, in this fixed order; the real
        // loader fires a RegisterEvent for every registry.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.MENU, BuiltInRegistries.MENU));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterColorHandlersEvent.Block(Minecraft.getInstance().getBlockColors()));
        modBus.post(new RegisterClientExtensionsEvent());
        Language.NAMESPACES.add(modContainer.getModId());
        Language.reload();
        container = modContainer;
        return container;
    }
}
