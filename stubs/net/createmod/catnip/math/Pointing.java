// Stand-in for Catnip (Create 6): where a control prompt points.
package net.createmod.catnip.math;

public enum Pointing {
    UP, LEFT, DOWN, RIGHT
}
