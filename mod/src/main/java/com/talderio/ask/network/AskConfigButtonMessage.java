/*
 * Packet sent from the config screen when a button is pressed, carrying a button number and a
 * block position. The codec writes and reads the four ints in the order buttonID, x, y, z. On the
 * server, handleData queues handleButtonAction for the sending player, and the screen also calls
 * handleButtonAction directly.
 */
package com.talderio.ask.network;

import com.talderio.ask.procedures.SetApiKeyProcedure;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AskConfigButtonMessage(int buttonID, int x, int y, int z) implements class_8710 {

	public static final class_8710.class_9154<AskConfigButtonMessage> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("ask", "ask_config_buttons"));
	/**
	 * Reads happen in constructor argument order, which Java evaluates left to right, so they
	 * match the write order; adding a field means changing both lambdas the same way.
	 */
	public static final class_9139<class_9129, AskConfigButtonMessage> STREAM_CODEC = class_9139
			.method_56437((class_9129 buffer, AskConfigButtonMessage message) -> {
				buffer.method_53002(message.buttonID);
				buffer.method_53002(message.x);
				buffer.method_53002(message.y);
				buffer.method_53002(message.z);
			}, (class_9129 buffer) -> new AskConfigButtonMessage(buffer.readInt(), buffer.readInt(),
					buffer.readInt(), buffer.readInt()));

	@Override
	public class_8710.class_9154<AskConfigButtonMessage> method_56479() {
		return TYPE;
	}

	public static void handleData(final AskConfigButtonMessage message, final ServerPlayNetworking.Context context) {
		// execute moves the work from the network thread onto the server thread before the player
		// and world are touched.
		context.server().execute(
				() -> handleButtonAction(context.player(), message.buttonID, message.x, message.y, message.z));
	}

	public static void handleButtonAction(class_1657 entity, int buttonID, int x, int y, int z) {
		class_1937 world = entity.method_37908();
		// Nothing happens unless world.method_22340 holds for the block at x, y, z.
		if (!world.method_22340(new class_2338(x, y, z)))
			return;
		// Only button 0 is handled, and it runs SetApiKeyProcedure for the pressing player; any
		// other ID does nothing.
		if (buttonID == 0) {
			SetApiKeyProcedure.execute(entity);
		}
	}
}
