// Stand-in for Minecraft's PlayerEntity (class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1297 {
	private final GameProfile profile;
	public class_1703 field_7512;

	protected class_1657(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile method_7334() {
		return profile;
	}

	/** Chat to a player is shown in the client's chat, which is printed. */
	public void method_7353(class_2561 message, boolean overlay) {
		class_310.method_1551().out.println(message.getString());
	}

	public abstract void method_7346();

	public class_5455 method_56673() {
		return class_5455.INSTANCE;
	}
}
