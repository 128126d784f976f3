/*
 * Carries one menu widget's state between client and server as element type, name and value. The
 * codec writes the type as an int and both name and value as strings, so any state object arrives
 * on the other side in its String.valueOf form; a Boolean true, for example, arrives as "true".
 * Each handler moves the work onto its side's main thread before touching the player's open menu,
 * and the client handler also forwards the change to the current screen.
 */
package com.talderio.ask.network;

import com.talderio.ask.init.AskModMenus;
import com.talderio.ask.init.AskModScreens;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MenuStateUpdateMessage(int elementType, String name, Object elementState) implements class_8710 {
	public static final class_8710.class_9154<MenuStateUpdateMessage> TYPE = new class_8710.class_9154<>(
			class_2960.method_60655("ask", "menu_state_update"));
	public static final class_9139<class_9129, MenuStateUpdateMessage> STREAM_CODEC = class_9139
			.method_56437((class_9129 buffer, MenuStateUpdateMessage message) -> {
				buffer.method_53002(message.elementType);
				buffer.method_10814(message.name);
				// String.valueOf turns a null state into the text "null", so null does not survive
				// the round trip.
				buffer.method_10814(String.valueOf(message.elementState));
			}, (class_9129 buffer) -> new MenuStateUpdateMessage(buffer.readInt(), buffer.method_19772(), buffer.method_19772()));

	@Override
	public class_8710.class_9154<MenuStateUpdateMessage> method_56479() {
		return TYPE;
	}

	public static void handleServer(final MenuStateUpdateMessage message, final ServerPlayNetworking.Context context) {
		context.server().execute(() -> {
			// Stored only when field_7512 holds a MenuAccessor; otherwise the update is dropped.
			if (context.player().field_7512 instanceof AskModMenus.MenuAccessor menu)
				menu.getMenuState().put(message.elementType + ":" + message.name, message.elementState);
		});
	}

	public static void handleClient(final MenuStateUpdateMessage message, final ClientPlayNetworking.Context context) {
		context.client().execute(() -> {
			// Unlike the server path, the client also pushes the value to the screen so its widget
			// can refresh.
			if (context.player().field_7512 instanceof AskModMenus.MenuAccessor menu)
				menu.getMenuState().put(message.elementType + ":" + message.name, message.elementState);
			if (context.client().field_1755 instanceof AskModScreens.FabricScreenAccessor screen)
				screen.updateMenuState(message.elementType, message.name, message.elementState);
		});
	}
}
