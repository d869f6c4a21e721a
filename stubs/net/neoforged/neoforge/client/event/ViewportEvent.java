// Stand-in for NeoForge 1.21.1: fog and view settings of a frame.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ViewportEvent extends Event {
    private final Camera camera;
    private final double partialTick;

    /**
     * No GameRenderer is taken here, unlike NeoForge, whose viewport events also expose
     * getRenderer.
     */
    protected ViewportEvent(Camera camera, double partialTick) {
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    /** The fog planes; a listener's changes apply only when it cancels the event. */
    public static class RenderFog extends ViewportEvent implements ICancellableEvent {
        private float nearPlane, farPlane;
        private FogShape shape;

        public RenderFog(Camera camera, float partialTick, float nearPlane, float farPlane, FogShape shape) {
            super(camera, partialTick);
            this.nearPlane = nearPlane;
            this.farPlane = farPlane;
            this.shape = shape;
        }

        public float getNearPlaneDistance() { return nearPlane; }
        public float getFarPlaneDistance() { return farPlane; }
        public FogShape getFogShape() { return shape; }
        public void setNearPlaneDistance(float d) { nearPlane = d; }
        public void setFarPlaneDistance(float d) { farPlane = d; }
        public void setFogShape(FogShape s) { shape = s; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(Camera camera, float partialTick, float red, float green, float blue) {
            super(camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }
        public float getGreen() { return green; }
        public float getBlue() { return blue; }
        public void setRed(float v) { red = v; }
        public void setGreen(float v) { green = v; }
        public void setBlue(float v) { blue = v; }
    }
}
