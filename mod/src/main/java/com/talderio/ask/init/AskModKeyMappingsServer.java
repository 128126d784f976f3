/*
 * Server-side setup for the key press packet. It registers AskMenuOpenMessage as a
 * client-to-server payload with its STREAM_CODEC, then a receiver that passes each received
 * message to handleData.
 */
package com.talderio.ask.init;

import com.talderio.ask.network.AskMenuOpenMessage;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class AskModKeyMappingsServer {
	public static void serverLoad() {
		PayloadTypeRegistry.playC2S().register(AskMenuOpenMessage.TYPE, AskMenuOpenMessage.STREAM_CODEC);
		ServerPlayNetworking.registerGlobalReceiver(AskMenuOpenMessage.TYPE,
				(payload, context) -> AskMenuOpenMessage.handleData(payload, context));
	}
}
