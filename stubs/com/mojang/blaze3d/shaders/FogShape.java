// Stand-in for Minecraft 1.21.1 (Blaze3D): the shape of the fog.
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE, CYLINDER }
