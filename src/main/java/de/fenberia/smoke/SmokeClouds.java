/*
 * Keeps server-side smoke puffs for each level and mirrors them to clients. add gives a puff a new
 * id and an end time taken from the level's game time, stores it in that level's list and sends it
 * to players within SYNC_RANGE. update resends a changed puff under its existing id. Each server
 * post-tick drops expired puffs without sending anything. Players who log in or change dimension
 * get every in-range puff of their level, and clients receive puffs as PuffPayload, handed to
 * SmokeCloudClient on the main thread.
 */
package de.fenberia.smoke;

import de.fenberia.client.SmokeCloudClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server side of the smoke cloud: a list of puffs per level, expired on
 * level tick and synced to nearby players.
 */
@EventBusSubscriber(modid = "createcamouflage")
public final class SmokeClouds {

    /** Server-side sync range. */
    public static final double SYNC_RANGE = 256;

    /**
     * Weak keys let a level's list go once the level is unreferenced. Every access in this class
     * comes from server-side paths.
     */
    private static final Map<Level, List<Puff>> PUFFS = new WeakHashMap<>();
    /**
     * One counter serves every level, so ids stay unique across dimensions while the class is
     * loaded.
     */
    private static long nextId = 1;

    private SmokeClouds() {}

    /** Server-side puff state (mutable, lives in {@link #PUFFS}). */
    public static final class Puff {
        public final long id;
        public double x, y, z;
        public float radius;
        public final long start;
        /**
         * end is mutable so callers can extend a puff's life before calling update. The tick
         * removes the puff once game time reaches end.
         */
        public long end;

        public Puff(long id, double x, double y, double z, float radius, long start, long end) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.start = start;
            this.end = end;
        }

        public double distanceTo(Vec3 p) {
            double dx = p.x - x, dy = p.y - y, dz = p.z - z;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
    }

    /** Spawn a puff and sync it once. */
    public static Puff add(ServerLevel level, Vec3 pos, float radius, long lifeTicks) {
        long now = level.getGameTime();
        // Example: at game time 1000 with lifeTicks 200, end is 1200, and the tick at game time
        // 1200 removes the puff because end <= now.
        Puff p = new Puff(nextId++, pos.x, pos.y, pos.z, radius, now, now + lifeTicks);
        PUFFS.computeIfAbsent(level, l -> new ArrayList<>()).add(p);
        send(level, p);
        return p;
    }

    /** Re-sync after changing pos/radius/end. */
    public static void update(ServerLevel level, Puff puff) {
        send(level, puff);
    }

    private static void send(ServerLevel level, Puff p) {
        // A null excluded player means no one in range is skipped.
        PacketDistributor.sendToPlayersNear(level, null, p.x, p.y, p.z, SYNC_RANGE, PuffPayload.of(p));
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel().isClientSide()) return;
        List<Puff> list = PUFFS.get(event.getLevel());
        if (list == null || list.isEmpty()) return;
        long now = event.getLevel().getGameTime();
        // Removal sends no packet, since the payload already carried end to clients.
        list.removeIf(p -> p.end <= now);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        sendAll(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        sendAll(event.getEntity());
    }

    private static void sendAll(Player player) {
        // Only server players can be sent packets, so any other player is ignored.
        if (!(player instanceof ServerPlayer sp)) return;
        List<Puff> list = PUFFS.get(sp.level());
        if (list == null) return;
        for (Puff p : list) {
            // Distance is a strict less-than against SYNC_RANGE, measured from the player's
            // position to the puff center.
            if (p.distanceTo(sp.position()) < SYNC_RANGE) {
                PacketDistributor.sendToPlayer(sp, PuffPayload.of(p));
            }
        }
    }

    /**
     * Wire copy of a Puff, a snapshot of its fields at send time.
     */
    public record PuffPayload(long id, double x, double y, double z, float radius, long start, long end)
            implements CustomPacketPayload {
        public static final Type<PuffPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("createcamouflage", "smoke_puff"));
        public static final StreamCodec<RegistryFriendlyByteBuf, PuffPayload> STREAM_CODEC =
                StreamCodec.ofMember(PuffPayload::write, PuffPayload::read);

        static PuffPayload of(Puff p) {
            return new PuffPayload(p.id, p.x, p.y, p.z, p.radius, p.start, p.end);
        }

        /**
         * Reads must follow the exact order write uses: id, x, y, z, radius, start, end.
         */
        private static PuffPayload read(FriendlyByteBuf buf) {
            return new PuffPayload(buf.readLong(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readLong(), buf.readLong());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeLong(id);
            buf.writeDouble(x);
            buf.writeDouble(y);
            buf.writeDouble(z);
            buf.writeFloat(radius);
            buf.writeLong(start);
            buf.writeLong(end);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Register the play-to-client payload. */
    static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Registered under version "1" for server-to-client only. The handler queues receive on
        // the main thread instead of running it on the network thread.
        event.registrar("1").playToClient(
                PuffPayload.TYPE,
                PuffPayload.STREAM_CODEC,
                (PuffPayload payload, IPayloadContext context) -> context.enqueueWork(() -> SmokeCloudClient.receive(payload)));
    }
}
