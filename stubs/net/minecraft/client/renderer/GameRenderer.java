// Stand-in for Minecraft 1.21.1: the frame renderer; holds the main camera and the shaders.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION = new ShaderInstance("position");
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }

    public static ShaderInstance getPositionShader() { return POSITION; }
}
