/*
 * Copies the geminiapikey value from the player's open menu state into the player's attached
 * variables and into the gemini entry of the config, then saves the config.
 */
package com.talderio.ask.procedures;

import com.talderio.ask.AskModConfig;
import com.talderio.ask.init.AskModMenus;
import com.talderio.ask.network.AskModVariables;

import net.minecraft.class_1657;

public class SetApiKeyProcedure {
	public static void execute(class_1657 entity) {
		if (entity == null)
			return;
		// Without such a menu, or with no value stored, the key becomes an empty string and still
		// overwrites both places.
		String key = entity.field_7512 instanceof AskModMenus.MenuAccessor _menu
				? String.valueOf(_menu.getMenuState().getOrDefault("0:geminiapikey", ""))
				: "";
		AskModVariables.PlayerVariables _vars = entity.getAttachedOrCreate(AskModVariables.PLAYER_VARIABLES);
		_vars.GeminiApiKey = key;
		_vars.markSyncDirty();
		AskModConfig.get().apiKeys.put("gemini", key);
		AskModConfig.get().save();
	}
}
