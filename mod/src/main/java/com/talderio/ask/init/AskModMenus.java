/*
 * Registers the settings menu type and the menu-state packet, and provides the shared way a menu
 * records and syncs its widget state. load must run before any menu opens, because it assigns
 * ASK_CONFIG, registers the packet for both directions and adds the server receiver; clientLoad
 * adds the client receiver. MenuAccessor stores state under elementType:name keys and sends each
 * change to the other side through MenuStateUpdateMessage.
 */
package com.talderio.ask.init;

import com.talderio.ask.network.MenuStateUpdateMessage;
import com.talderio.ask.world.inventory.AskConfigMenu;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class AskModMenus {
	/**
	 * Null until load runs; AskConfigMenu passes it to its superclass, so a menu created earlier
	 * would get a null type.
	 */
	public static ExtendedScreenHandlerType<AskConfigMenu, class_2338> ASK_CONFIG;

	public static void load() {
		// The extended type carries a class_2338 value from the opening side, encoded with the
		// given codec; AskConfigMenu receives it as pos.
		ASK_CONFIG = class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("ask", "ask_config"),
				new ExtendedScreenHandlerType<>(AskConfigMenu::new, class_2338.field_48404));
		PayloadTypeRegistry.playC2S().register(MenuStateUpdateMessage.TYPE, MenuStateUpdateMessage.STREAM_CODEC);
		PayloadTypeRegistry.playS2C().register(MenuStateUpdateMessage.TYPE, MenuStateUpdateMessage.STREAM_CODEC);
		ServerPlayNetworking.registerGlobalReceiver(MenuStateUpdateMessage.TYPE, MenuStateUpdateMessage::handleServer);
	}

	@Environment(EnvType.CLIENT)
	public static void clientLoad() {
		ClientPlayNetworking.registerGlobalReceiver(MenuStateUpdateMessage.TYPE, MenuStateUpdateMessage::handleClient);
	}

	public interface MenuAccessor {
		Map<String, Object> getMenuState();

		/**
		 * Stores the state locally first. A class_3222 player then sends it to that player only
		 * when needClientUpdate is set, and any other player always sends it to the server. For
		 * example, type 0 with name geminiapikey is stored under 0:geminiapikey.
		 */
		default void sendMenuStateUpdate(class_1657 player, int elementType, String name, Object elementState, boolean needClientUpdate) {
			getMenuState().put(elementType + ":" + name, elementState);
			if (player instanceof class_3222 serverPlayer) {
				if (needClientUpdate)
					ServerPlayNetworking.send(serverPlayer, new MenuStateUpdateMessage(elementType, name, elementState));
			} else {
				ClientPlayNetworking.send(new MenuStateUpdateMessage(elementType, name, elementState));
			}
		}
	}
}
