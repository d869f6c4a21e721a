// Stand-in for Ponder (Create 6): the instructions a storyboard gives its scene.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderSceneBuilder;

/**
 * Ponder's SceneBuilder offers more instructions than the ones declared here.
 */
public interface SceneBuilder {
    PonderScene getScene();

    void title(String sceneId, String title);

    void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

    void scaleSceneView(float factor);

    void setSceneOffsetY(float yOffset);

    void showBasePlate();

    void idle(int ticks);

    void markAsFinished();

    PonderSceneBuilder.PonderWorldInstructions world();

    PonderSceneBuilder.PonderOverlayInstructions overlay();

    PonderSceneBuilder.PonderEffectInstructions effects();
}
