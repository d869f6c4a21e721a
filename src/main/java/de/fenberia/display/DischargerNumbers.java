package de.fenberia.display;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Hands out the number printed on each discharger's label, so two dischargers never answer to the
 * same name. It lives on the overworld so the numbering is shared by the whole world rather than
 * per dimension.
 */
public final class DischargerNumbers extends SavedData {

    private static final String NAME = "createcamouflage_smoke_dischargers";

    /**
     * Starts at 1 because a number of 0 or less marks a discharger that has not been numbered yet.
     */
    private int next = 1;

    public static DischargerNumbers get(ServerLevel level) {
        // Null data-fix type: the saved tag is read as stored, with no upgrading.
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(DischargerNumbers::new, DischargerNumbers::load, null), NAME);
    }

    private static DischargerNumbers load(CompoundTag tag, HolderLookup.Provider registries) {
        var numbers = new DischargerNumbers();
        // A missing key reads as 0 and is raised to 1, so 0 is never handed out.
        numbers.next = Math.max(1, tag.getInt("Next"));
        return numbers;
    }

    /** Reserves the next unused number. */
    public int take() {
        int number = next++;
        // Marked dirty so the counter is saved; otherwise a reload would hand out numbers again.
        setDirty();
        return number;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("Next", next);
        return tag;
    }
}
