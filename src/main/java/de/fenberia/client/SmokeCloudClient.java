package de.fenberia.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.fenberia.CamoConfig;
import de.fenberia.smoke.SmokeClouds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.util.TriState;

import org.joml.Vector3f;

/** Client-side smoke: keeps the smoke balls sent by the server, thickens
 *  the fog and tints its colour inside them, hides the name tags of
 *  players in smoke, fades ship edges seen through smoke and draws the
 *  clouds as camera-facing billboards.
 *  Every ball carries its radius, a time window and the interpolation
 *  state of its last change — all evaluated by the local game clock. */
@EventBusSubscriber(modid = "createcamouflage", value = Dist.CLIENT)
public final class SmokeCloudClient {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "createcamouflage", "textures/misc/smoke_puff.png");
    /** Billboards drawn per ball. */
    private static final int SPRITES = 7;
    /** Ticks for the smoothed interpolation after a change. */
    private static final float GROW_TICKS = 20.0F;
    /** Fade length in ticks. */
    private static final float FADE_TICKS = 100.0F;

    /** Smoke balls by id. */
    private static final Map<Long, Ball> BALLS = new HashMap<>();

    /** The level the ball map is filled for; balls must not leak across
     *  world loads or dimension changes, so a level change clears them. */
    private static ClientLevel ballsLevel;

    private SmokeCloudClient() {}

    /**
     * A Ball is never mutated; each update replaces it. x, y, z and radius are targets, and the
     * from* fields plus changedAt are the starting point of the interpolation.
     */
    private record Ball(long id, double x, double y, double z, float radius,
                        long start, long end,
                        // interpolation state of the last change
                        double fromX, double fromY, double fromZ,
                        float fromRadius, float changedAt) {
        /** Progress since the last change — eased out (cubic). */
        private float blend(float now) {
            // t is clamped, so blend is 0 before changedAt and 1 from 20 ticks after it. Example:
            // 10 ticks in gives t = 0.5 and blend = 1 − 0.125 = 0.875.
            float t = Math.max(0, Math.min(1, (now - changedAt) / GROW_TICKS));
            return 1 - (1 - t) * (1 - t) * (1 - t);
        }

        float radiusAt(float now) {
            return fromRadius + (radius - fromRadius) * blend(now);
        }

        double xAt(float now) { return fromX + (x - fromX) * blend(now); }
        double yAt(float now) { return fromY + (y - fromY) * blend(now); }
        double zAt(float now) { return fromZ + (z - fromZ) * blend(now); }

        /** Remaining strength: full until shortly before the deadline,
         *  then fading out linearly until it. */
        float strengthAt(float now) {
            // Example: 45 ticks left gives 0.5, 90 or more gives 1, and at or past end gives 0.
            float left = end - now;
            return Math.max(0, Math.min(1, left / 90f));
        }

        double distanceTo(Vec3 p, float now) {
            double dx = p.x - xAt(now), dy = p.y - yAt(now), dz = p.z - zAt(now);
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
    }

    public static void receive(SmokeClouds.PuffPayload p) {
        ClientLevel level = Minecraft.getInstance().level;
        // The levels are compared by identity, so a new ClientLevel instance clears the map even
        // if it is the same dimension.
        if (level != ballsLevel) {
            BALLS.clear();   // balls never survive a level change
            ballsLevel = level;
        }
        float now = level == null ? 0f : level.getGameTime();
        Ball old = BALLS.get(p.id());
        Ball ball;
        // An update keeps the ball's first start and takes the new end, so every refresh moves the
        // deadline.
        if (old == null) {
            // Fresh spawn → grow in from a tenth of the radius
            ball = new Ball(p.id(), p.x(), p.y(), p.z(), p.radius(),
                    p.start(), p.end(),
                    p.x(), p.y(), p.z(), p.radius() * 0.1f, now);
        } else {
            // Growth/movement → interpolate smoothly from the current
            // animation state (smoke never appears to jump).
            ball = new Ball(p.id(), p.x(), p.y(), p.z(), p.radius(),
                    old.start(), p.end(),
                    old.xAt(now), old.yAt(now), old.zAt(now),
                    old.radiusAt(now), now);
        }
        BALLS.put(p.id(), ball);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != ballsLevel) {           // world change w/o logout event
            BALLS.clear();
            ballsLevel = level;
        }
        if (level == null || BALLS.isEmpty()) return;
        long now = level.getGameTime();
        // A ball is removed at its end tick, the same tick at which strengthAt reaches 0.
        BALLS.values().removeIf(b -> b.end <= now);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        BALLS.clear();
        ballsLevel = null;
    }

    /** Smoke density at a point (0 = clear, 1 = full) — the densest
     *  ball wins. */
    public static float density(Vec3 p, float now) {
        float best = 0;
        for (Ball b : BALLS.values()) {
            float r = b.radiusAt(now);
            double d = b.distanceTo(p, now);
            if (d < r) {
                // inside runs from 0 at the rim to 1 at the centre. The factor 2.5 saturates at
                // inside = 0.4, so the inner 60% of the radius is full density, e.g. d = 0.8r
                // gives 0.5.
                float inside = (float) (1 - d / r);
                best = Math.max(best, Math.min(1f, inside * 2.5f) * b.strengthAt(now));
            }
        }
        return best;
    }

    /** Highest smoke density reached along the segment a→b — smoke between
     *  the two points, not just at the endpoints. Drives the edge fade:
     *  the view line from the camera to the ship passing through a ball. */
    public static float lineDensity(Vec3 a, Vec3 b, float now) {
        float best = 0;
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        for (Ball ball : BALLS.values()) {
            float r = ball.radiusAt(now);
            // A zero radius is skipped because d / r would divide by zero.
            if (r <= 0) continue;
            Vec3 c = new Vec3(ball.xAt(now), ball.yAt(now), ball.zAt(now));
            // t is the projection of the centre onto a→b, clamped to the segment. When the segment
            // has no length, point a is used.
            double t = len2 < 1e-9 ? 0
                    : Math.max(0, Math.min(1, c.subtract(a).dot(ab) / len2));
            double d = a.add(ab.scale(t)).distanceTo(c);
            if (d < r) {
                float inside = (float) (1 - d / r);
                best = Math.max(best, Math.min(1f, inside * 2.5f) * ball.strengthAt(now));
            }
        }
        return best;
    }

    /** Visibility of a ship edge seen from the camera:
     *  1 = normal, 0 = fully hidden by smoke. */
    public static float edgeVisibility(Vec3 camera, Vec3 ship, float now) {
        if (BALLS.isEmpty()) return 1;
        return 1 - lineDensity(camera, ship, now);
    }

    private static float now(float partialTick) {
        ClientLevel level = Minecraft.getInstance().level;
        return level == null ? 0 : level.getGameTime() + partialTick;
    }

    /** Pulls the fog's far plane toward the configured smoke view distance
     *  by the smoke density at the camera. The event has to be canceled
     *  for the changed planes to apply. */
    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        if (BALLS.isEmpty()) return;
        float d = density(event.getCamera().getPosition(), now((float) event.getPartialTick()));
        if (d <= 0) return;
        float view = CamoConfig.smokeViewDistance();
        float far = event.getFarPlaneDistance();
        // Example: far 192, view 16 and d 0.5 give 104.
        float newFar = far + (view - far) * d;
        // Fog is only ever pulled closer. If the configured view is beyond the current far plane,
        // nothing changes. The near plane is capped at 5% of the new far, e.g. at most 0.8 for a
        // far of 16.
        if (newFar < far) {
            event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), newFar * 0.05f));
            event.setFarPlaneDistance(newFar);
            event.setFogShape(FogShape.SPHERE);
            event.setCanceled(true);
        }
    }

    /** Smoke fog color. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (BALLS.isEmpty()) return;
        float d = density(event.getCamera().getPosition(), now((float) event.getPartialTick()));
        if (d <= 0) return;
        // Each channel moves toward the light grey (0.82, 0.86, 0.86) by the density.
        event.setRed(event.getRed() + (0.82f - event.getRed()) * d);
        event.setGreen(event.getGreen() + (0.86f - event.getGreen()) * d);
        event.setBlue(event.getBlue() + (0.86f - event.getBlue()) * d);
    }

    /** Hide the names of players standing in smoke. */
    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        if (BALLS.isEmpty()) return;
        if (event.getEntity() instanceof Player p
                && density(p.getEyePosition(), now(event.getPartialTick())) > 0) {
            event.setCanRender(TriState.FALSE);
        }
    }

    private record Sprite(double x, double y, double z, float size, float alpha,
                          double dist, int light) {}

    /** Render the smoke: per ball a camera-facing core plus surrounding
     *  puffs, sized to the ball and partially transparent. Positions are
     *  camera-relative and sorted back to front. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // RenderLevelStageEvent fires once per stage, and the smoke is drawn only after particles.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BALLS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        float now = now(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        List<Sprite> sprites = new ArrayList<>();

        for (Ball b : BALLS.values()) {
            float strength = b.strengthAt(now);
            if (strength <= 0) continue;   // dissipated (deadline reached)
            float r = b.radiusAt(now);
            double camDist = b.distanceTo(cam, now);
            // Ball centre (smoothly interpolated)
            double bx = b.xAt(now), by = b.yAt(now), bz = b.zAt(now);
            // Fade the billboards out as the camera comes into the ball;
            // inside it, the fog takes over.
            float outside = (float) Math.max(0, Math.min(1, (camDist - r * 0.9) / (r * 0.5)));
            if (outside <= 0) continue;
            strength *= outside;
            // Unit direction ball→camera: the puffs are pushed toward
            // the camera.
            double tx = (cam.x - bx) / camDist;
            double ty = (cam.y - by) / camDist;
            double tz = (cam.z - bz) / camDist;
            // one light sample per ball, at its centre
            int light = LevelRenderer.getLightColor(level, BlockPos.containing(bx, by, bz));
            // The seed comes only from the id, so the puff layout is identical every frame.
            long seed = b.id * 0x9E3779B97F4A7C15L;
            for (int i = 0; i < SPRITES; i++) {
                // The core is pushed 0.9r toward the camera with a half-size of 1.25r.
                double ox = tx * r * 0.9, oy = ty * r * 0.9, oz = tz * r * 0.9;
                float size = r * 1.25f, alpha = 1f;
                if (i > 0) {
                    // id-seeded pseudo-randomness → the puffs stay put
                    // from frame to frame; they ring the core, smaller
                    // and slightly fainter.
                    seed = seed * 6364136223846793005L + 1442695040888963407L;
                    double a = (seed >>> 11 & 0xFFFFL) / 65535.0 * Math.PI * 2;
                    double h = ((seed >>> 27 & 0xFFFFL) / 65535.0 - 0.5) * 0.9;
                    double ring = r * 0.5;
                    ox = Math.cos(a) * ring + tx * r * 0.6;
                    oy = h * r + ty * r * 0.6;
                    oz = Math.sin(a) * ring + tz * r * 0.6;
                    size = r * 0.95f;
                    alpha = 0.9f;
                }
                double x = bx + ox;
                double y = by + oy;
                double z = bz + oz;
                double dist = cam.distanceToSqr(x, y, z);
                sprites.add(new Sprite(x, y, z, size, alpha * strength, dist, light));
            }
        }
        if (sprites.isEmpty()) return;
        // The sprites are translucent, so they are drawn farthest first. The squared distance is
        // enough for ordering.
        sprites.sort(Comparator.comparingDouble(Sprite::dist).reversed());

        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        PoseStack ps = event.getPoseStack();
        PoseStack.Pose pose = ps.last();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        RenderType type = SmokeRenderTypes.smoke(TEXTURE);
        VertexConsumer vc = buffers.getBuffer(type);

        for (Sprite s : sprites) {
            float cx = (float) (s.x - cam.x);
            float cy = (float) (s.y - cam.y);
            float cz = (float) (s.z - cam.z);
            // size is a half-extent, so each quad is 2·size wide along the camera's left and up
            // axes.
            float lx = left.x() * s.size, ly = left.y() * s.size, lz = left.z() * s.size;
            float ux = up.x() * s.size, uy = up.y() * s.size, uz = up.z() * s.size;
            int a = Math.max(0, Math.min(255, Math.round(s.alpha * 255)));
            vertex(vc, pose, cx + lx + ux, cy + ly + uy, cz + lz + uz, 0, 0, a, s.light);
            vertex(vc, pose, cx + lx - ux, cy + ly - uy, cz + lz - uz, 0, 1, a, s.light);
            vertex(vc, pose, cx - lx - ux, cy - ly - uy, cz - lz - uz, 1, 1, a, s.light);
            vertex(vc, pose, cx - lx + ux, cy - ly + uy, cz - lz + uz, 1, 0, a, s.light);
        }
        // The batch is flushed immediately so the smoke draws within this stage.
        buffers.endBatch(type);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v, int alpha, int light) {
        vc.addVertex(pose, x, y, z)
                .setColor(0xFF, 0xE4, 0xE5, alpha)   // slightly warm white
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0, 1, 0);
    }
}
