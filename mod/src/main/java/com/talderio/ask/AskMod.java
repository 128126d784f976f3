/*
 * Entry point implementing both Fabric initializers. onInitialize calls the load methods of the
 * variables, commands, key mappings and menus classes in that order, then sets up
 * AskConfigButtonMessage as a client-to-server payload. onInitializeClient prepares the config,
 * then registers the client commands and keybinds.
 */
package com.talderio.ask;

import com.talderio.ask.client.AskCommands;
import com.talderio.ask.client.Keybinds;
import com.talderio.ask.init.AskModCommands;
import com.talderio.ask.init.AskModKeyMappingsServer;
import com.talderio.ask.init.AskModMenus;
import com.talderio.ask.network.AskConfigButtonMessage;
import com.talderio.ask.network.AskModVariables;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AskMod implements ClientModInitializer, ModInitializer {
    public static final String MOD_ID = "askmod";
    public static final Logger LOGGER = LoggerFactory.getLogger("AskMod");

    /** The server side of the key screen and /showkey; in singleplayer the integrated server runs it. */
    @Override
    public void onInitialize() {
        AskModVariables.variablesLoad();
        AskModCommands.load();
        AskModKeyMappingsServer.serverLoad();
        AskModMenus.load();
        // The payload type is registered for client-to-server play before a receiver is attached
        // to the same TYPE.
        PayloadTypeRegistry.playC2S().register(AskConfigButtonMessage.TYPE, AskConfigButtonMessage.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(AskConfigButtonMessage.TYPE, AskConfigButtonMessage::handleData);
    }

    @Override
    public void onInitializeClient() {
        // The first get() reads askmod.json from the config directory, or writes a default file
        // when none exists; later callers reuse the cached instance.
        AskModConfig.get(); // load/create config early
        AskCommands.register();
        Keybinds.register();
        LOGGER.info("Ask Mod initialized (client-only)");
    }
}
