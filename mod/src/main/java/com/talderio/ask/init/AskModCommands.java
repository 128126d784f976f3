/*
 * Registers the mod's commands on two sides. load adds ShowkeyCommand through the server command
 * callback, and clientLoad, client only, adds AskCommands through the client command callback.
 * Each callback registers its commands into whatever dispatcher the event passes it.
 */
package com.talderio.ask.init;

import com.talderio.ask.client.AskCommands;
import com.talderio.ask.command.ShowkeyCommand;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class AskModCommands {

	public static void load() {
		CommandRegistrationCallback.EVENT.register((dispatcher, commandBuildContext, environment) -> {
			ShowkeyCommand.register(dispatcher, commandBuildContext, environment);
		});
	}

	@Environment(EnvType.CLIENT)
	public static void clientLoad() {
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, commandBuildContext) -> {
			AskCommands.register(dispatcher);
		});
	}
}
