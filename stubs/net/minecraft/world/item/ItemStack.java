// Stand-in for Minecraft 1.21.1: a stack of items.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = item == null ? 0 : count;
    }

    public Item getItem() { return item; }
    /**
     * A stack of air is not empty here, unlike the game.
     */
    public boolean isEmpty() { return item == null || count <= 0; }
    public boolean is(Item i) { return item == i; }

    @Override public String toString() { return count + " " + item; }
}
