package com.talderio.ask;

import com.talderio.ask.client.AskCommands;
import com.talderio.ask.client.Keybinds;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AskMod implements ClientModInitializer {
    public static final String MOD_ID = "askmod";
    public static final Logger LOGGER = LoggerFactory.getLogger("AskMod");

    @Override
    public void onInitializeClient() {
        AskModConfig.get(); // load/create config early
        AskCommands.register();
        Keybinds.register();
        LOGGER.info("Ask Mod initialized (client-only)");
    }
}
