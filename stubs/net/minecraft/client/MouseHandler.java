// Stand-in for Minecraft 1.21.1: the mouse buttons. Host control: setLeftPressed.
package net.minecraft.client;

public class MouseHandler {
    private boolean leftPressed;

    public boolean isLeftPressed() { return leftPressed; }

    public void setLeftPressed(boolean pressed) { leftPressed = pressed; }
}
