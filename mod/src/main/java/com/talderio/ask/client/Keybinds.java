/*
 * Registers two key bindings and a tick handler that polls them at the end of each client tick.
 * One opens the config screen, and the other opens a class_408 screen prefilled with "/askscreen "
 * so the user can type the question.
 */
package com.talderio.ask.client;

import com.talderio.ask.gui.ConfigScreenFactory;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import org.lwjgl.glfw.GLFW;

/**
 * Default keys:
 *   K (75) — open /askconfig settings screen
 *   J (74) — open chat prefilled with /askscreen (type a question + Enter)
 */
public final class Keybinds {
    public static class_304 openConfig;
    public static class_304 askWithScreen;

    private Keybinds() {}

    public static void register() {
        openConfig = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.askmod.config",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                "category.askmod"));

        askWithScreen = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.askmod.askscreen",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_J,
                "category.askmod"));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each while loop repeats for as long as method_1436 returns true, so several presses
            // queued in one tick each get handled.
            while (openConfig.method_1436()) {
                class_310 c = class_310.method_1551();
                c.method_63588(() -> c.method_1507(ConfigScreenFactory.create(c.field_1755)));
            }
            while (askWithScreen.method_1436()) {
                class_310 c = class_310.method_1551();
                // The prefilled screen opens only when field_1724 is non-null, and presses made
                // otherwise are still drained. The config binding has no such check.
                if (c.field_1724 != null) {
                    c.method_63588(() -> c.method_1507(new class_408("/askscreen ")));
                }
            }
        });
    }
}
