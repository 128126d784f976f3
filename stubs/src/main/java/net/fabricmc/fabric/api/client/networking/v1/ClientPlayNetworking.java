// Stand-in for Fabric API's ClientPlayNetworking: payloads from and to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	/** The integrated server's player for this client, set by the host. */
	public static class_3222 serverPlayer;
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return HANDLERS.put(type, handler) == null;
	}

	public static void send(class_8710 payload) {
		class_3222 player = serverPlayer;
		player.server.execute(() -> ServerPlayNetworking.receive(player, payload));
	}

	/** A payload that came from the server (already decoded). */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> void receive(T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.method_56479());
		if (handler != null) handler.receive(payload, new Context(class_310.method_1551()));
	}

	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public record Context(class_310 client) {
		public class_746 player() {
			return client.field_1724;
		}
	}
}
