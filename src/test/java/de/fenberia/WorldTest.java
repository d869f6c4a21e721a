/*
 * Base class for the world tests. A static block loads the mod once for the whole run. Before
 * every test a new integrated server, its overworld and the joined client level are created, and
 * every config value is reset to its spec default and saved, so a setting changed in one test
 * never carries into the next. The helpers place blocks with full updates, tick the server, fetch
 * block entities on either side, build the standard ship, place the projector with its motor and
 * power, and post one render frame. projector() only places blocks, so a test must call ship()
 * first if the projector is to sit on a ship.
 */
package de.fenberia;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the mod once, as NeoForge does, and runs each test in a fresh single-player world with the
 * client joined and the config at its defaults. Ships are a 9×5 plank deck in a plot at
 * (1000, 64, 1000), flown with its centre at (0, 100, 0).
 */
public abstract class WorldTest {
    static {
        // The static block runs when the first subclass loads, so all test classes share one
        // loaded mod and its registries.
        ModLoader.load(CreateCamouflage.class, Dist.CLIENT);
    }

    /**
     * The projector sits on the middle deck block, x 1004 and z 1002 of x 1000..1008 and z
     * 1000..1004, one block above the deck at y 64.
     */
    protected static final BlockPos PROJECTOR = new BlockPos(1004, 65, 1002);
    protected final Minecraft mc = Minecraft.getInstance();
    protected IntegratedServer server;
    protected ServerLevel level;
    protected ClientLevel client;

    @BeforeEach
    void startWorld() {
        server = new IntegratedServer();
        level = server.overworld();
        client = level.client;
        // Reset first, then save, so the stored config matches the defaults the test starts from.
        resetConfig(CamoConfig.SPEC.getSpec(), "");
        CamoConfig.SPEC.save();
    }

    @AfterEach
    void stopWorld() {
        // Guarded so a server that is already stopped is not stopped a second time.
        if (server.isRunning()) server.stopServer();
    }

    /**
     * Recurses through the spec, building dotted paths such as "cloak.wrapSeconds"; a nested
     * config is treated as a section, and anything else as a value spec reset to its default.
     */
    private static void resetConfig(UnmodifiableConfig spec, String prefix) {
        spec.valueMap().forEach((k, v) -> {
            if (v instanceof UnmodifiableConfig sub) resetConfig(sub, prefix + k + ".");
            else config(prefix + k).set(((ModConfigSpec.ValueSpec) v).getDefault());
        });
    }

    /** The loaded config value at a "section.key" path. */
    protected static ModConfigSpec.ConfigValue<Object> config(String path) {
        return CamoConfig.SPEC.getValues().get(path);
    }

    protected void tick(int ticks) {
        server.tick(ticks);
    }

    protected void set(BlockPos pos, BlockState state) {
        // Flag 3 both notifies neighbours and sends the change to clients, so redstone reacts and
        // the client level sees the block.
        level.setBlock(pos, state, 3);
    }

    protected <T> T be(BlockPos pos) {
        // Unchecked cast: the caller chooses T, so a wrong type fails only where the result is
        // used.
        return (T) level.getBlockEntity(pos);
    }

    protected <T> T clientBe(BlockPos pos) {
        return (T) client.getBlockEntity(pos);
    }

    /** A 9×5 plank deck at y 64 of its plot; the plot reaches up to y 68. */
    protected SubLevel ship() {
        // 9 × 5 = 45 oak planks at y 64.
        for (int x = 1000; x <= 1008; x++)
            for (int z = 1000; z <= 1004; z++) set(new BlockPos(x, 64, z), Blocks.OAK_PLANKS.defaultBlockState());
        // The box ends at 1009 and 1005 so it covers the last deck column and row. The pose puts
        // plot point (1004.5, 64, 1002.5) at world (0, 100, 0) with no rotation, so plot y 64
        // becomes world y 100.
        return SubLevel.create(level, new AABB(1000, 64, 1000, 1009, 68, 1005),
                new Pose3d(new Vector3d(0, 100, 0), new Quaterniond(), new Vector3d(1004.5, 64, 1002.5)));
    }

    /** A projector on the deck, a motor below it at the given rpm and, if powered, a redstone block beside it. */
    protected ProjectorBlockEntity projector(int rpm, boolean powered) {
        set(PROJECTOR.below(), AllBlocks.CREATIVE_MOTOR.defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.UP));
        // The speed is set before the projector exists, so the projector's first tick already sees
        // it.
        motor().generatedSpeed = rpm;
        set(PROJECTOR, CreateCamouflage.PROJECTOR.get().defaultBlockState());
        power(PROJECTOR, powered);
        return be(PROJECTOR);
    }

    protected CreativeMotorBlockEntity motor() {
        return be(PROJECTOR.below());
    }

    /** Sets or clears a redstone block east of pos. */
    protected void power(BlockPos pos, boolean on) {
        set(pos.relative(Direction.EAST), on ? Blocks.REDSTONE_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState());
    }

    /** One rendered frame: the frame event, then the level stages the mod draws in. */
    protected void frame(float partialTick) {
        ((DeltaTracker.Timer) mc.getTimer()).setPartialTick(partialTick);
        // The Pre frame event is posted first, then the two level stages in order, all sharing the
        // one timer holding partialTick.
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(mc.getTimer()));
        for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[]{
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_PARTICLES})
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), mc.getTimer(), mc.gameRenderer.getMainCamera()));
    }
}
