// Stand-in for Create 6: Create's items (only the wrench is used).
package com.simibubi.create;

import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.world.item.Item;

public final class AllItems {
    private AllItems() {}

    /**
     * A plain Item here, not Create's wrench item class.
     */
    public static final ItemEntry<Item> WRENCH = new ItemEntry<>(new Item(new Item.Properties()));
}
