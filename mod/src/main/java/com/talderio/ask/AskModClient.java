/*
 * Client entry point: when the client starts it runs the client-side setup of screens, menus,
 * commands and key mappings. It then registers a receiver that hands each incoming
 * PlayerVariablesSyncMessage to its handleData.
 */
package com.talderio.ask;

import com.talderio.ask.init.AskModCommands;
import com.talderio.ask.init.AskModKeyMappings;
import com.talderio.ask.init.AskModMenus;
import com.talderio.ask.init.AskModScreens;
import com.talderio.ask.network.AskModVariables;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public class AskModClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		AskModScreens.clientLoad();
		AskModMenus.clientLoad();
		AskModCommands.clientLoad();
		AskModKeyMappings.clientLoad();
		// The payload type for this receiver is registered on the sending side, in
		// AskModVariables.variablesLoad, with playS2C.
		ClientPlayNetworking.registerGlobalReceiver(AskModVariables.PlayerVariablesSyncMessage.TYPE,
				(payload, context) -> AskModVariables.PlayerVariablesSyncMessage.handleData(payload, context));
	}
}
