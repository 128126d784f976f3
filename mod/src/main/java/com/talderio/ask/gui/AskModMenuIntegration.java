package com.talderio.ask.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu entrypoint — exposes our Cloth Config screen factory when the Mod Menu
 * mod is installed.
 */
public final class AskModMenuIntegration implements ModMenuApi {
    @Override public com.terraformersmc.modmenu.api.ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Adapts the static create(parent) to Mod Menu's factory interface, which is fully
        // qualified here because it shares a simple name with our class.
        return ConfigScreenFactory::create;
    }
}
