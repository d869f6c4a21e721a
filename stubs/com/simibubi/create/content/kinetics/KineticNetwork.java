// Stand-in for Create 6: a rotation network. Stress is the sum of impact × |rpm| of its members,
// capacity the sum of capacity × |rpm| of its sources.
package com.simibubi.create.content.kinetics;

import java.util.LinkedHashMap;
import java.util.Map;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

/**
 * This network has no id and is not registered with the world, unlike Create's: it lives only in
 * the block entities that hold it, and a source creates it when it ticks.
 */
public class KineticNetwork {
    private final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>(), sources = new LinkedHashMap<>();

    public void add(KineticBlockEntity be) {
        if (be instanceof GeneratingKineticBlockEntity) sources.put(be, be.calculateAddedStressCapacity());
        else members.put(be, be.calculateStressApplied());
    }

    public void remove(KineticBlockEntity be) {
        members.remove(be);
        sources.remove(be);
    }

    public void updateStressFor(KineticBlockEntity be, float stress) { members.put(be, stress); }

    public float calculateStress() {
        float s = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : members.entrySet()) s += e.getValue() * Math.abs(e.getKey().getSpeed());
        return s;
    }

    public float calculateCapacity() {
        float c = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : sources.entrySet()) c += e.getValue() * Math.abs(e.getKey().getSpeed());
        return c;
    }

    /** Reports the totals to every member and source; sources report their capacity afresh. */
    public void sync() {
        members.keySet().removeIf(KineticBlockEntity::isRemoved);
        sources.replaceAll((be, c) -> be.calculateAddedStressCapacity());
        float capacity = calculateCapacity(), stress = calculateStress();
        int size = members.size() + sources.size();
        for (KineticBlockEntity be : members.keySet()) be.updateFromNetwork(capacity, stress, size);
        for (KineticBlockEntity be : sources.keySet()) be.updateFromNetwork(capacity, stress, size);
    }
}
