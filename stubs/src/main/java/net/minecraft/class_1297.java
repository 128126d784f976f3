// Stand-in for Minecraft's Entity (class_1297): a position in a world.
package net.minecraft;

public class class_1297 {
    public class_1937 world;
    public double x, y, z;

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
