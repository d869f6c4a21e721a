// Stand-in for Minecraft 1.21.1: a plain arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(Level level) { super(level); }
}
