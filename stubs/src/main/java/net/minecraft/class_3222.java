// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a menu it opens is shown on the client.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer server;
	private int syncId;

	public class_3222(MinecraftServer server, GameProfile profile) {
		super(profile);
		this.server = server;
	}

	@Override
	public void method_7346() {
		field_7512 = null;
	}

	/** Opens the menu here and sends its type and opening data, through the type's codec, to the client. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public OptionalInt method_17355(class_3908 factory) {
		class_1703 menu = factory.createMenu(++syncId, new class_1661(this), this);
		field_7512 = menu;
		ExtendedScreenHandlerType type = (ExtendedScreenHandlerType) menu.type;
		class_9129 buf = new class_9129();
		type.getPacketCodec().encode(buf, ((ExtendedScreenHandlerFactory) factory).getScreenOpeningData(this));
		buf.flip();
		class_2561 title = factory.method_5476();
		int id = syncId;
		class_310 client = class_310.method_1551();
		client.method_63588(() -> {
			class_1661 inventory = new class_1661(client.field_1724);
			class_1703 clientMenu = type.create(id, inventory, type.getPacketCodec().decode(buf));
			client.field_1724.field_7512 = clientMenu;
			client.method_1507(class_3929.open(clientMenu, inventory, title));
		});
		return OptionalInt.of(id);
	}
}
