// Stand-in for Sable: its vanilla sub-level block entity renderer (named by a mixin only).
package dev.ryanhcode.sable.mixinhelpers.sublevel_render.vanilla;

public class VanillaSubLevelBlockEntityRenderer {
}
