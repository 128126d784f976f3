// Stand-in for Minecraft's ClientPlayerEntity (class_746).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
	public class_746(GameProfile profile) {
		super(profile);
	}

	@Override
	public void method_7346() {
		// No close is sent to the server here, unlike Minecraft.
		field_7512 = null;
		class_310.method_1551().method_1507(null);
	}
}
