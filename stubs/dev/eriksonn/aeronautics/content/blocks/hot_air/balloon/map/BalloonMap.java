// Stand-in for Create Aeronautics: the balloons of a level.
package dev.eriksonn.aeronautics.content.blocks.hot_air.balloon.map;

import java.util.ArrayList;
import java.util.List;

import dev.eriksonn.aeronautics.content.blocks.hot_air.balloon.Balloon;

public class BalloonMap {
    private final List<Balloon> balloons = new ArrayList<>();

    /** Host control: adds a balloon. */
    public void add(Balloon balloon) { balloons.add(balloon); }

    public Iterable<Balloon> getBalloons() { return balloons; }
}
