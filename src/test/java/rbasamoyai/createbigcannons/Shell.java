/*
 * A minimal projectile in the cannon mod's package, built from nothing but a level.
 */
package rbasamoyai.createbigcannons;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A cannon shell, known to the mod only by its package. */
public class Shell extends Projectile {
    public Shell(Level level) {
        super(level);
    }
}
