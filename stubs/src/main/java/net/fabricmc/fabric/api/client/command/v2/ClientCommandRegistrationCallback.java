// Stand-in for Fabric API's ClientCommandRegistrationCallback.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_7157;

public interface ClientCommandRegistrationCallback {
	Event<ClientCommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(ClientCommandRegistrationCallback.class,
			listeners -> (dispatcher, access) -> {
				for (ClientCommandRegistrationCallback l : listeners) l.register(dispatcher, access);
			});

	void register(CommandDispatcher<FabricClientCommandSource> dispatcher, class_7157 registryAccess);
}
