// Stand-in for Minecraft's Window: the GLFW window's handle.
package com.mojang.blaze3d.platform;

public record Window(long handle) {
}
