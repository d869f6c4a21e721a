// Stand-in for NeoForge's FML: an extension a mod hands to the game.
package net.neoforged.fml;

public interface IExtensionPoint {
}
