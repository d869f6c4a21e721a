// Stand-in for NeoForge 1.21.1: yes, no or default.
package net.neoforged.neoforge.common.util;

public enum TriState { TRUE, DEFAULT, FALSE }
