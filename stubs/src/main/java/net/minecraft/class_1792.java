// Stand-in for Minecraft's Item (intermediary class_1792), not the game: only its max count and max damage.
package net.minecraft;

public final class class_1792 {
    final int maxCount;
    final int maxDamage;

    public class_1792(int maxCount, int maxDamage) {
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }
}
