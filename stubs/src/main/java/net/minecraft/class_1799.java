// Stand-in for Minecraft's ItemStack (intermediary class_1799), not the game: the members the mod calls.
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;
    private final int count;
    private final class_9326 componentChanges;

    public class_1799(class_1792 item, int count, class_9326 componentChanges) {
        this.item = item;
        this.count = count;
        this.componentChanges = componentChanges;
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == null || count <= 0;
    }

    /** getItem */
    public class_1792 method_7909() {
        return item;
    }

    /** isDamageable */
    public boolean method_7963() {
        return item.maxDamage > 0;
    }

    /** getComponentChanges */
    public class_9326 method_57380() {
        return componentChanges;
    }

    /** getMaxCount: the item's own max count; ItemStackMixin injects at its return. */
    public int method_7914() {
        return item.maxCount;
    }
}
