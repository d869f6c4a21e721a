// Stand-in for Sable: its vanilla sub-level render dispatcher (named by a mixin only).
package dev.ryanhcode.sable.sublevel.render.dispatcher;

public class VanillaSubLevelRenderDispatcher {
}
