/*
 * Packet for the ask menu key, carrying an event type and a pressedms value as two ints. The key
 * mapping sends it and also calls pressAction itself, and on the server handleData runs
 * pressAction on the server thread for the sender. pressAction checks the player's block position
 * with method_22340 and, for type 0, calls AskMenuOpenOnKeyPressedProcedure.
 */
package com.talderio.ask.network;

import com.talderio.ask.procedures.AskMenuOpenOnKeyPressedProcedure;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AskMenuOpenMessage(int eventType, int pressedms) implements class_8710 {
	public static final class_8710.class_9154<AskMenuOpenMessage> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("ask", "key_ask_menu_open"));
	public static final class_9139<class_9129, AskMenuOpenMessage> STREAM_CODEC = class_9139
			.method_56437((class_9129 buffer, AskMenuOpenMessage message) -> {
				buffer.method_53002(message.eventType);
				buffer.method_53002(message.pressedms);
			}, (class_9129 buffer) -> new AskMenuOpenMessage(buffer.readInt(), buffer.readInt()));

	@Override
	public class_8710.class_9154<AskMenuOpenMessage> method_56479() {
		return TYPE;
	}

	public static void handleData(final AskMenuOpenMessage message, final ServerPlayNetworking.Context context) {
		// The message values are read from the record here and passed on unchanged, with the
		// sender taken from the context.
		context.server().execute(() -> pressAction(context.player(), message.eventType, message.pressedms));
	}

	public static void pressAction(class_1657 entity, int type, int pressedms) {
		class_1937 world = entity.method_37908();
		// The procedure gets the player's exact double coordinates, while the check below uses the
		// block position from method_24515.
		double x = entity.method_23317();
		double y = entity.method_23318();
		double z = entity.method_23321();
		if (!world.method_22340(entity.method_24515()))
			return;
		// Only type 0 triggers the procedure; the key mapping always sends 0.
		if (type == 0) {
			AskMenuOpenOnKeyPressedProcedure.execute(world, x, y, z, entity);
		}
	}
}
