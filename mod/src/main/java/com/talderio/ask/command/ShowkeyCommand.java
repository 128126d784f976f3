/*
 * Registers a showkey command that replies, to the player running it, with the GeminiApiKey held
 * in that player's attached variables, creating the attachment if it is absent.
 */
package com.talderio.ask.command;

import com.mojang.brigadier.CommandDispatcher;
import com.talderio.ask.network.AskModVariables;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public class ShowkeyCommand {
	public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 commandBuildContext, class_2170.class_5364 environment) {
		dispatcher.register(class_2170.method_9247("showkey").executes(arguments -> {
			class_3222 entity = arguments.getSource().method_44023();
			// When the source yields no player, the command returns 0 without replying.
			if (entity == null)
				return 0;
			String key = entity.getAttachedOrCreate(AskModVariables.PLAYER_VARIABLES).GeminiApiKey;
			arguments.getSource().method_9226(() -> class_2561.method_43470(key), false);
			return 1;
		}));
	}
}
