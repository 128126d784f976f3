/*
 * Offers an end-of-tick event per entity, fired at the server's end tick for each element the
 * server's collection yields. The server hook is registered in a static block, so it takes effect
 * only once this class is loaded.
 */
package com.talderio.ask.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1657;

public class PlayerEvents {
	/**
	 * The array-backed invoker calls every registered callback in registration order.
	 */
	public static final Event<TickEnd> END_PLAYER_TICK = EventFactory.createArrayBacked(TickEnd.class, callbacks -> entity -> {
		for (TickEnd callback : callbacks)
			callback.onEndTick(entity);
	});

	static {
		ServerTickEvents.END_SERVER_TICK.register(server -> server.method_3760().method_14571().forEach(END_PLAYER_TICK.invoker()::onEndTick));
	}

	public interface TickEnd {
		void onEndTick(class_1657 entity);
	}
}
