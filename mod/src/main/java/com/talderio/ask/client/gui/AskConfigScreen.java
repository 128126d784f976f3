/*
 * Client screen for the ask_config menu, showing two labels, a geminiapikey text box and a set
 * button over a fixed background texture. Typing in the box reports each new text to the menu
 * through sendMenuStateUpdate. updateMenuState pushes text the other way without that text being
 * echoed back. Pressing the button sends AskConfigButtonMessage with button 0 and the menu's
 * coordinates to the server, and also runs the same action locally. World, player and block
 * coordinates are copied from the menu when the screen is built.
 */
package com.talderio.ask.client.gui;

import com.talderio.ask.init.AskModScreens;
import com.talderio.ask.network.AskConfigButtonMessage;
import com.talderio.ask.world.inventory.AskConfigMenu;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

public class AskConfigScreen extends class_465<AskConfigMenu> implements AskModScreens.FabricScreenAccessor {
	private final class_1937 world;
	private final int x, y, z;
	private final class_1657 entity;
	/**
	 * Set only while updateMenuState writes into the text box, so the responder added in
	 * method_25426 can tell a programmatic change from user typing and skip sending it back to the
	 * menu.
	 */
	private boolean menuStateUpdateActive = false;

	private class_342 geminiapikey;
	private class_4185 button_set;

	public AskConfigScreen(AskConfigMenu container, class_1661 inventory, class_2561 text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// This 176 by 166 size is reused in method_2389 as both the drawn area and the texture
		// dimensions.
		this.field_2792 = 176;
		this.field_2779 = 166;
	}

	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		// Only element type 0 with a String state named geminiapikey is applied; any other type,
		// name or state class is ignored.
		menuStateUpdateActive = true;
		if (elementType == 0 && elementState instanceof String stringState) {
			if (name.equals("geminiapikey"))
				geminiapikey.method_1852(stringState);
		}
		menuStateUpdateActive = false;
	}

	private static final class_2960 texture = class_2960.method_60654("ask:textures/screens/ask_config.png");

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
		geminiapikey.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
		this.method_2380(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void method_2389(class_332 guiGraphics, float partialTicks, int gx, int gy) {
		guiGraphics.method_25290(class_10799.field_56883, texture, this.field_2776, this.field_2800, 0.0F, 0.0F,
				this.field_2792, this.field_2779, this.field_2792, this.field_2779);
	}

	@Override
	public boolean method_25404(int key, int scanCode, int modifiers) {
		// Escape closes the container through the player and is not passed on.
		if (key == GLFW.GLFW_KEY_ESCAPE) {
			this.field_22787.field_1724.method_7346();
			return true;
		}
		// While the text box has focus it receives every other key and its result is returned as
		// is, so the superclass never sees those keys.
		if (geminiapikey.method_25370())
			return geminiapikey.method_25404(key, scanCode, modifiers);
		return super.method_25404(key, scanCode, modifiers);
	}

	@Override
	public void method_25410(class_310 minecraft, int width, int height) {
		// The text is saved before the superclass call and written back after it, because if that
		// call re-runs method_25426 the box is replaced by a new one with empty text.
		String geminiapikeyValue = geminiapikey.method_1882();
		super.method_25410(minecraft, width, height);
		geminiapikey.method_1852(geminiapikeyValue);
	}

	@Override
	protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
		guiGraphics.method_51439(this.field_22793, class_2561.method_43471("gui.ask.ask_config.label_ask_configuration"), 5, 5,
				-12829636, false);
		guiGraphics.method_51439(this.field_22793, class_2561.method_43471("gui.ask.ask_config.label_gemini_api_key"), 5, 38,
				-12829636, false);
	}

	@Override
	public void method_25426() {
		super.method_25426();
		geminiapikey = new class_342(this.field_22793, this.field_2776 + 6, this.field_2800 + 51, 118, 18,
				class_2561.method_43471("gui.ask.ask_config.geminiapikey"));
		geminiapikey.method_1880(8192);
		geminiapikey.method_1863(content -> {
			// Runs on every text change; this check stops a change made by updateMenuState from
			// being sent straight back to the menu.
			if (!menuStateUpdateActive)
				this.field_2797.sendMenuStateUpdate(this.entity, 0, "geminiapikey", content, false);
		});
		// the text box is drawn manually in method_25394
		method_25429(geminiapikey);
		// The handler sends the press to the server and then calls handleButtonAction on the
		// client too, with button 0 and the menu's x, y and z, so both sides run the loaded check
		// and SetApiKeyProcedure.
		button_set = class_4185.method_46430(class_2561.method_43471("gui.ask.ask_config.button_set"), e -> {
			int x = AskConfigScreen.this.x;
			int y = AskConfigScreen.this.y;
			ClientPlayNetworking.send(new AskConfigButtonMessage(0, x, y, z));
			AskConfigButtonMessage.handleButtonAction(entity, 0, x, y, z);
		}).method_46434(this.field_2776 + 129, this.field_2800 + 50, 40, 20).method_46431();
		method_37063(button_set);
	}
}
