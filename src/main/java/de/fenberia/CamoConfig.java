/*
 * Declares the mod's server settings in five sections (cloak, power, ship, breaking and smoke) and
 * exposes them through static getters. The static initializer builds SPEC once, and the mod
 * constructor registers it as a SERVER config. Each getter checks ready() first and returns a
 * hard-coded fallback until the spec is loaded. Every fallback equals the default given in the
 * matching define call, so callers see the same values before and after loading. Time settings are
 * stored in seconds and converted to ticks at 20 per second on each read.
 */
package de.fenberia;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server config. Falls back to the defaults while the config is not loaded yet. */
public final class CamoConfig {

    /**
     * Built once at class load by the static block below; the mod constructor hands it to the
     * container as a SERVER config.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Each handle is assigned exactly once inside the static block, in the same order the sections
     * are pushed.
     */
    private static final ModConfigSpec.IntValue WRAP_SECONDS;
    private static final ModConfigSpec.IntValue COOLDOWN_SECONDS;
    private static final ModConfigSpec.IntValue MIN_RPM;
    private static final ModConfigSpec.DoubleValue BASE_STRESS;
    private static final ModConfigSpec.DoubleValue STRESS_PER_BLOCK;
    private static final ModConfigSpec.IntValue MAX_SHIP_BLOCKS;
    private static final ModConfigSpec.IntValue MAX_SCAN_VOLUME;
    private static final ModConfigSpec.IntValue SCAN_SECONDS;
    private static final ModConfigSpec.BooleanValue BREAK_ON_CANNON;
    private static final ModConfigSpec.BooleanValue BREAK_ON_DAMAGE;
    private static final ModConfigSpec.BooleanValue BREAK_ON_BLOCK_CHANGE;
    private static final ModConfigSpec.DoubleValue SPEED_VISIBILITY;
    private static final ModConfigSpec.DoubleValue CLOUD_RADIUS;
    private static final ModConfigSpec.IntValue MAX_SIZE_SECONDS;
    private static final ModConfigSpec.IntValue CHARGE_SECONDS;
    private static final ModConfigSpec.DoubleValue SMOKE_VIEW_DISTANCE;
    private static final ModConfigSpec.BooleanValue HISS_SOUND;

    static {
        // push and pop nest keys under a section name, so wrapSeconds is stored as
        // cloak.wrapSeconds; each push needs its pop before the next section starts.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("cloak");
        // Range 3..120 seconds, which is 60..2400 ticks through wrapTicks().
        WRAP_SECONDS = b.comment("Seconds the cloak needs to wrap around the ship (back to front).")
                .translation("createcamouflage.config.wrapSeconds")
                .defineInRange("wrapSeconds", 15, 3, 120);
        // A value of 0 is allowed, so cooldownTicks() can return 0 and the cloak can restart at
        // once.
        COOLDOWN_SECONDS = b.comment("Seconds before the cloak can start again after it was broken.")
                .translation("createcamouflage.config.cooldownSeconds")
                .defineInRange("cooldownSeconds", 30, 0, 600);
        SPEED_VISIBILITY = b.comment("How much more visible the edge gets per block/second of ship speed "
                        + "(0 = speed does not matter).")
                .translation("createcamouflage.config.speedVisibility")
                .defineInRange("speedVisibility", 0.05, 0.0, 1.0);
        b.pop();

        b.push("power");
        MIN_RPM = b.comment("Minimum rotation speed (RPM) the projector needs to run.")
                .translation("createcamouflage.config.minRpm")
                .defineInRange("minRpm", 16, 1, 256);
        // Base and per-block stress are separate values, which suggests total demand grows with
        // ship size; this class only stores them.
        BASE_STRESS = b.comment("Stress (SU) the projector always needs while it runs.")
                .translation("createcamouflage.config.baseStress")
                .defineInRange("baseStress", 64.0, 0.0, 100000.0);
        STRESS_PER_BLOCK = b.comment("Extra stress (SU) per block of the ship.")
                .translation("createcamouflage.config.stressPerBlock")
                .defineInRange("stressPerBlock", 1.0, 0.0, 1000.0);
        b.pop();

        b.push("ship");
        MAX_SHIP_BLOCKS = b.comment("Biggest ship (in blocks) a projector can cloak.")
                .translation("createcamouflage.config.maxShipBlocks")
                .defineInRange("maxShipBlocks", 20000, 1, 1000000);
        // Read as int but handed out as long by maxScanVolume(); the upper bound of 50,000,000
        // fits in an int either way.
        MAX_SCAN_VOLUME = b.comment("Largest bounding box (in blocks) that is scanned for ship blocks.")
                .translation("createcamouflage.config.maxScanVolume")
                .defineInRange("maxScanVolume", 2000000, 1000, 50000000);
        SCAN_SECONDS = b.comment("How often (seconds) the projector counts the ship's blocks.")
                .translation("createcamouflage.config.scanSeconds")
                .defineInRange("scanSeconds", 2, 1, 60);
        b.pop();

        b.push("breaking");
        BREAK_ON_CANNON = b.comment("Cannon fire from the ship breaks the cloak.")
                .translation("createcamouflage.config.breakOnCannonFire")
                .define("breakOnCannonFire", true);
        BREAK_ON_DAMAGE = b.comment("Damage to the ship (explosions, hits) breaks the cloak.")
                .translation("createcamouflage.config.breakOnShipDamage")
                .define("breakOnShipDamage", true);
        BREAK_ON_BLOCK_CHANGE = b.comment("Placing or breaking a block of the ship breaks the cloak.")
                .translation("createcamouflage.config.breakOnBlockChange")
                .define("breakOnBlockChange", true);
        b.pop();

        b.push("smoke");
        // The range 1..32 keeps the largest cloud at least as big as the 1-block cloud at strength
        // 1.
        CLOUD_RADIUS = b.comment("Radius (blocks) of the smoke cloud at signal strength 15. "
                        + "Strength 1 is 1 block; every step adds the same (default: half a block).")
                .translation("createcamouflage.config.maxRadius")
                .defineInRange("maxRadius", 8.0, 1.0, 32.0);
        MAX_SIZE_SECONDS = b.comment("Seconds a full charge keeps the biggest cloud going. Smaller "
                        + "clouds use less by volume (half the radius lasts 8 times longer). "
                        + "The discharger does not recharge while it blows.")
                .translation("createcamouflage.config.maxSizeSeconds")
                .defineInRange("maxSizeSeconds", 20, 1, 600);
        CHARGE_SECONDS = b.comment("Seconds a Smoke Discharger sitting on a running boiler needs "
                        + "to charge fully (piped ones charge as fast as the pump pushes steam).")
                .translation("createcamouflage.config.chargeSeconds")
                .defineInRange("chargeSeconds", 20, 1, 600);
        SMOKE_VIEW_DISTANCE = b.comment("How far (blocks) a player can see while inside the smoke.")
                .translation("createcamouflage.config.smokeViewDistance")
                .defineInRange("smokeViewDistance", 6.0, 1.0, 64.0);
        HISS_SOUND = b.comment("Smoke Dischargers hiss while they blow. Off = no sound at all.")
                .translation("createcamouflage.config.hissSound")
                .define("hissSound", true);
        b.pop();

        // build() must come after the last pop so that every section is closed before the spec is
        // frozen.
        SPEC = b.build();
    }

    private CamoConfig() {}

    /**
     * True only after the loader has read the server config file; before that the value handles
     * are not read.
     */
    private static boolean ready() {
        return SPEC.isLoaded();
    }

    // cloak (tick values are 20 per second)
    public static int wrapTicks() { return (ready() ? WRAP_SECONDS.get() : 15) * 20; }
    /**
     * With the default of 30 seconds this returns 600 ticks; the largest allowed value returns
     * 12000.
     */
    public static int cooldownTicks() { return (ready() ? COOLDOWN_SECONDS.get() : 30) * 20; }
    public static double speedVisibility() { return ready() ? SPEED_VISIBILITY.get() : 0.05; }

    // sound
    public static boolean hissSound() { return !ready() || HISS_SOUND.get(); }

    // smoke discharger
    public static double cloudRadius() { return ready() ? CLOUD_RADIUS.get() : 8.0; }
    /**
     * With the default of 20 seconds this returns 400 ticks of full-size blowing per full charge.
     */
    public static int maxSizeTicks() { return (ready() ? MAX_SIZE_SECONDS.get() : 20) * 20; }
    public static int chargeTicks() { return (ready() ? CHARGE_SECONDS.get() : 20) * 20; }
    public static float smokeViewDistance() {
        // The config holds a double; it is narrowed to float here, for example 6.0 becomes 6.0f.
        return (float) (ready() ? SMOKE_VIEW_DISTANCE.get() : 6.0);
    }

    // power
    public static int minRpm() { return ready() ? MIN_RPM.get() : 16; }
    /**
     * Both stress getters narrow the stored double to float in the same way.
     */
    public static float baseStress() { return (float) (ready() ? BASE_STRESS.get() : 64.0); }
    public static float stressPerBlock() { return (float) (ready() ? STRESS_PER_BLOCK.get() : 1.0); }

    // ship / scan
    public static int maxShipBlocks() { return ready() ? MAX_SHIP_BLOCKS.get() : 20000; }
    /**
     * The int config value widens to long; the fallback literal 2_000_000 is an int and widens the
     * same way.
     */
    public static long maxScanVolume() { return ready() ? MAX_SCAN_VOLUME.get() : 2_000_000; }
    /**
     * With the default of 2 seconds the block count is refreshed every 40 ticks.
     */
    public static int scanTicks() { return (ready() ? SCAN_SECONDS.get() : 2) * 20; }

    // breaking
    public static boolean breakOnCannonFire() { return !ready() || BREAK_ON_CANNON.get(); }
    public static boolean breakOnShipDamage() { return !ready() || BREAK_ON_DAMAGE.get(); }
    public static boolean breakOnBlockChange() { return !ready() || BREAK_ON_BLOCK_CHANGE.get(); }
}
