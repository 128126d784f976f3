// Stand-in for Minecraft's ChatScreen (class_408): a chat line that Enter sends.
package net.minecraft;

public class class_408 extends class_437 {
	private final String originalChatText;
	private class_342 chatField;

	public class_408(String originalChatText) {
		super(class_2561.method_43470("Chat"));
		this.originalChatText = originalChatText;
	}

	@Override
	protected void method_25426() {
		chatField = method_37063(new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("chat")));
		chatField.method_1880(256);
		chatField.method_1852(originalChatText);
		chatField.method_25365(true);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode != 257) return super.method_25404(keyCode, scanCode, modifiers);
		field_22787.method_1507(null);
		// Sends the text untrimmed and even when empty, which Minecraft's chat screen skips.
		field_22787.chatListener.accept(chatField.method_1882());
		return true;
	}
}
