// Stand-in for Ponder (Create 6): attaches storyboards to components.
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
    MultiSceneBuilder forComponents(T... components);
}
