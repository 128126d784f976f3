/*
 * Per-player data holding two strings, GeminiApiKey and GeminiQuestionVariable, kept as a
 * persistent entity attachment and mirrored to the owning client. variablesLoad registers the
 * server-to-client sync packet. It sends a full copy of the data when a player joins, respawns or
 * changes world, and after any tick in which the data was marked dirty. When the player object is
 * replaced, COPY_FROM carries the values over. On the client, handleData writes received values
 * into the local player's attachment.
 */
package com.talderio.ask.network;

import com.talderio.ask.event.PlayerEvents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11352;
import net.minecraft.class_11362;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_8942;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class AskModVariables {
	/**
	 * CODEC saves the data with the entity, and the no-argument constructor creates it the first
	 * time getAttachedOrCreate finds none.
	 */
	public static final AttachmentType<PlayerVariables> PLAYER_VARIABLES = AttachmentRegistry.create(
			class_2960.method_60655("ask", "player_variables"),
			builder -> builder.persistent(PlayerVariables.CODEC).initializer(PlayerVariables::new));

	public static class PlayerVariables {
		/**
		 * Each field falls back to an empty string when it is missing from saved data, so data
		 * lacking either key still decodes.
		 */
		public static final Codec<PlayerVariables> CODEC = RecordCodecBuilder
				.create(instance -> instance
						.group(Codec.STRING.fieldOf("GeminiApiKey").orElse("").forGetter(data -> data.GeminiApiKey),
								Codec.STRING.fieldOf("GeminiQuestionVariable").orElse("")
										.forGetter(data -> data.GeminiQuestionVariable))
						.apply(instance, PlayerVariables::new));
		/**
		 * Not part of CODEC or serialize, so this flag is neither saved nor sent. It is cleared by
		 * the end-of-tick handler after a sync.
		 */
		boolean _syncDirty = false;
		public String GeminiApiKey = "\"\"";
		public String GeminiQuestionVariable = "\"\"";

		public PlayerVariables() {
		}

		public PlayerVariables(String GeminiApiKey, String GeminiQuestionVariable) {
			this.GeminiApiKey = GeminiApiKey;
			this.GeminiQuestionVariable = GeminiQuestionVariable;
		}

		public void serialize(class_11372 output) {
			output.method_71469("GeminiApiKey", GeminiApiKey);
			output.method_71469("GeminiQuestionVariable", GeminiQuestionVariable);
		}

		public void deserialize(class_11368 input) {
			// Missing keys read as an empty string, and both fields are overwritten on every call.
			GeminiApiKey = input.method_71428("GeminiApiKey", "");
			GeminiQuestionVariable = input.method_71428("GeminiQuestionVariable", "");
		}

		/**
		 * Call after changing a field on the server; the change reaches the client from the
		 * END_PLAYER_TICK handler, not at once.
		 */
		public void markSyncDirty() {
			this._syncDirty = true;
		}
	}

	public static void variablesLoad() {
		PayloadTypeRegistry.playS2C().register(PlayerVariablesSyncMessage.TYPE, PlayerVariablesSyncMessage.STREAM_CODEC);
		ServerPlayerEvents.JOIN.register(player -> ServerPlayNetworking.send(player,
				new PlayerVariablesSyncMessage(player.getAttachedOrCreate(PLAYER_VARIABLES))));
		ServerPlayerEvents.AFTER_RESPAWN.register(
				(oldPlayer, newPlayer, alive) -> ServerPlayNetworking.send(newPlayer,
						new PlayerVariablesSyncMessage(oldPlayer.getAttachedOrCreate(PLAYER_VARIABLES))));
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD
				.register((player, origin, destination) -> {
					// Sent only when destination.method_8608() is false.
					if (!destination.method_8608()) {
						ServerPlayNetworking.send(player,
								new PlayerVariablesSyncMessage(player.getAttachedOrCreate(PLAYER_VARIABLES)));
					}
				});
		PlayerEvents.END_PLAYER_TICK.register(entity -> {
			if (entity instanceof class_3222 player) {
				// A sync goes out only while the flag is set, and the flag is cleared after
				// sending. Several markSyncDirty calls within one tick therefore cost one packet.
				if (player.getAttachedOrCreate(PLAYER_VARIABLES)._syncDirty) {
					ServerPlayNetworking.send(player,
							new PlayerVariablesSyncMessage(player.getAttachedOrCreate(PLAYER_VARIABLES)));
					player.getAttachedOrCreate(PLAYER_VARIABLES)._syncDirty = false;
				}
			}
		});
		ServerPlayerEvents.COPY_FROM
				.register((oldPlayer, newPlayer, alive) -> {
					PlayerVariables original = oldPlayer.getAttachedOrCreate(PLAYER_VARIABLES);
					// A new object is built instead of sharing the old one, so later changes on
					// the new player leave the old player's attachment alone; _syncDirty starts
					// false on the copy.
					PlayerVariables clone = new PlayerVariables();
					clone.GeminiApiKey = original.GeminiApiKey;
					clone.GeminiQuestionVariable = original.GeminiQuestionVariable;
					newPlayer.setAttached(PLAYER_VARIABLES, clone);
				});
	}

	public record PlayerVariablesSyncMessage(
			PlayerVariables data) implements class_8710 {
		public static final class_8710.class_9154<PlayerVariablesSyncMessage> TYPE = new class_8710.class_9154<>(
				class_2960.method_60655("ask", "player_variables_sync"));
		public static final class_9139<class_9129, PlayerVariablesSyncMessage> STREAM_CODEC = class_9139
				.method_56437((class_9129 buffer, PlayerVariablesSyncMessage message) -> {
					// Encoding serializes both fields into a class_11362 and writes its
					// method_71475 result to the buffer. Decoding reads that back with
					// method_10798 into a fresh PlayerVariables.
					class_11362 output = class_11362.method_71458(class_8942.field_60348);
					message.data.serialize(output);
					buffer.method_10794(output.method_71475());
				}, (class_9129 buffer) -> {
					PlayerVariablesSyncMessage message = new PlayerVariablesSyncMessage(
							new PlayerVariables());
					message.data
							.deserialize(class_11352.method_71417(class_8942.field_60348, buffer.method_56349(),
									buffer.method_10798()));
					return message;
				});

		@Override
		public class_8710.class_9154<PlayerVariablesSyncMessage> method_56479() {
			return TYPE;
		}

		public static void handleData(final PlayerVariablesSyncMessage message,
				final ClientPlayNetworking.Context context) {
			// On the client thread the data is serialized again and deserialized into the player's
			// existing attachment. The same attachment object is kept, and both of its fields are
			// replaced.
			if (message.data != null) {
				context.client().execute(() -> {
					class_11362 output = class_11362.method_71459(class_8942.field_60348,
							context.player().method_56673());
					message.data.serialize(output);
					context.player().getAttachedOrCreate(AskModVariables.PLAYER_VARIABLES)
							.deserialize(class_11352.method_71417(class_8942.field_60348,
									context.player().method_56673(), output.method_71475()));
				});
			}
		}
	}
}
