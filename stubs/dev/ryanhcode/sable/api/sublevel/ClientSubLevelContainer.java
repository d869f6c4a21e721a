// Stand-in for Sable: the client's sub-level container (named by a mixin only).
package dev.ryanhcode.sable.api.sublevel;

public class ClientSubLevelContainer {
}
