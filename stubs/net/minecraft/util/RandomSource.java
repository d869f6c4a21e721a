// Stand-in for Minecraft 1.21.1: a random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float nextFloat();

    static RandomSource create() {
        Random r = new Random();
        return r::nextFloat;
    }
}
