/*
 * Checks that the config getters follow values set while a world holds the config, and that they
 * fall back to the defaults once the server stops and the config unloads.
 */
package de.fenberia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class ConfigTest extends WorldTest {

    private static final List<Supplier<Object>> GETTERS = List.of(CamoConfig::wrapTicks, CamoConfig::cooldownTicks,
            CamoConfig::speedVisibility, CamoConfig::hissSound, CamoConfig::cloudRadius, CamoConfig::maxSizeTicks,
            CamoConfig::chargeTicks, CamoConfig::smokeViewDistance, CamoConfig::minRpm, CamoConfig::baseStress,
            CamoConfig::stressPerBlock, CamoConfig::maxShipBlocks, CamoConfig::maxScanVolume, CamoConfig::scanTicks,
            CamoConfig::breakOnCannonFire, CamoConfig::breakOnShipDamage, CamoConfig::breakOnBlockChange);

    private static List<Object> read() {
        return GETTERS.stream().map(Supplier::get).toList();
    }

    @Test
    void fallbacksEqualTheDefaultsUntilAWorldLoadsTheConfig() {
        // This is read first, before anything has been changed, so these are the default values.
        List<Object> defaults = read();
        config("cloak.wrapSeconds").set(20);
        config("cloak.speedVisibility").set(0.5);
        config("smoke.hissSound").set(false);
        config("ship.maxScanVolume").set(5000);
        // 20 seconds gives 400 ticks, at 20 ticks per second.
        assertEquals(400, CamoConfig.wrapTicks());
        assertEquals(0.5, CamoConfig.speedVisibility());
        assertFalse(CamoConfig.hissSound());
        assertEquals(5000L, CamoConfig.maxScanVolume());
        server.stopServer();
        assertFalse(CamoConfig.SPEC.isLoaded());
        // List equality compares each getter's boxed result, so the types must match as well as
        // the numbers.
        assertEquals(defaults, read());
    }
}
