/*
 * Entry point for a client-only Forge mod. On a client it loads the config, sets up keybinds,
 * hooks client-command and key-mapping registration onto their event buses, and registers a
 * factory for the mod's config screen. On any other distribution it logs and stops before doing
 * any of this.
 */
package com.talderio.ask;

import com.talderio.ask.client.AskCommands;
import com.talderio.ask.client.Keybinds;
import com.talderio.ask.gui.ConfigScreenFactory;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("askmod")
public final class AskModForge {
    public static final Logger LOGGER = LoggerFactory.getLogger("AskMod");

    public AskModForge(FMLJavaModLoadingContext ctx) {
        // Returning here means none of the listeners or the config screen below are registered
        // outside a client.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            LOGGER.info("Ask Mod is client-only, skipping init on {}", FMLEnvironment.dist);
            return;
        }

        AskModConfig.get();
        Keybinds.registerAll();

        // Client commands are fired on the game bus, key mappings on the mod bus
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
        ctx.getModEventBus().addListener(this::onRegisterKeys);

        // Only the parent screen is forwarded to the config screen; the Minecraft instance passed
        // by Forge is ignored.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(
                        (mc, parent) -> ConfigScreenFactory.create(parent)
                )
        );

        LOGGER.info("Ask Mod initialized (Forge client)");
    }

    /**
     * Forge calls this once per command registration pass, handing the dispatcher straight to the
     * mod's command tree.
     */
    private void onRegisterCommands(RegisterClientCommandsEvent event) {
        AskCommands.register(event.getDispatcher());
    }

    private void onRegisterKeys(RegisterKeyMappingsEvent event) {
        Keybinds.registerKeys(event);
    }
}
