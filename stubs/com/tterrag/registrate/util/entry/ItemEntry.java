// Stand-in for Registrate: the holder of a registered item.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemEntry<T extends Item> {
    private final T item;

    public ItemEntry(T item) { this.item = item; }

    public ItemStack asStack() { return new ItemStack(item); }
}
