// Stand-in for Fabric API's ServerPlayNetworking: payloads from and to the client player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return HANDLERS.put(type, handler) == null;
	}

	public static void send(class_3222 player, class_8710 payload) {
		// The player argument is ignored: the payload always goes to the one local client, while
		// Fabric sends it to that player's connection.
		class_8710 received = PayloadTypeRegistry.cross(PayloadTypeRegistry.playS2C(), payload);
		class_310.method_1551().method_63588(() -> ClientPlayNetworking.receive(received));
	}

	/** A payload that came from the client, for this player. */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> void receive(class_3222 player, T payload) {
		T received = PayloadTypeRegistry.cross(PayloadTypeRegistry.playC2S(), payload);
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.method_56479());
		if (handler != null) handler.receive(received, new Context(player));
	}

	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public record Context(class_3222 player) {
		public MinecraftServer server() {
			return player.server;
		}
	}
}
