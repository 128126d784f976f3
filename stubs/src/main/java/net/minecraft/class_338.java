// Stand-in for Minecraft's ChatHud (class_338): messages are printed.
package net.minecraft;

public class class_338 {
	public void method_1812(class_2561 message) {
		class_310.method_1551().out.println(message.getString());
	}
}
