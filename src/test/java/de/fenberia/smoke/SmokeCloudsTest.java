/*
 * Checks that a smoke puff with a 10-tick life reaches nearby players as a PuffPayload when it is
 * added, when a player joins and after a dimension change, and that it stops being sent once the
 * level tick reaches its end time.
 */
package de.fenberia.smoke;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.fenberia.WorldTest;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class SmokeCloudsTest extends WorldTest {

    @Test
    void puffsReachPlayersInRangeUntilTheyExpire() {
        ServerPlayer near = server.addPlayer("near", new Vec3(100, 64, 0));
        ServerPlayer far = server.addPlayer("far", new Vec3(300, 64, 0));
        SmokeClouds.Puff puff = SmokeClouds.add(level, new Vec3(40, 64, 0), 3f, 10);
        // The near player is 60 blocks from the puff and gets exactly one payload, while the far
        // one, 260 blocks away, gets nothing.
        assertEquals(1, near.received.size());
        assertEquals(List.of(), far.received);
        SmokeClouds.PuffPayload sent = (SmokeClouds.PuffPayload) near.received.get(0);
        assertEquals(puff.id, sent.id());
        assertEquals(level.getGameTime() + 10, sent.end());

        // This player is about 108 blocks from the puff, which is still in range, so the payload
        // arrives on joining.
        ServerPlayer late = server.addPlayer("late", new Vec3(0, 64, 100));
        assertEquals(List.of(sent), late.received, "a joining player gets the puffs around it");
        far.setPos(new Vec3(41, 64, 0));
        // The far player is now 1 block from the puff, and the posted dimension-change event
        // resends the puffs around it.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(far));
        assertEquals(List.of(sent), far.received);
        // After nine of the ten ticks the puff is still sent to a new player, and the tenth tick
        // removes it.
        tick(9);
        assertEquals(1, server.addPlayer("before", new Vec3(40, 64, 0)).received.size());
        tick(1);
        assertEquals(List.of(), server.addPlayer("after", new Vec3(40, 64, 0)).received, "expired on the level tick");
    }
}
