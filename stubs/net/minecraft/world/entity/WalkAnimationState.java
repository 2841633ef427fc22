// Stand-in for the host (Minecraft/Fabric), not the host: limb swing of a walking entity (read by renderers).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;
    public void update(float movement, float factor) {
        speedOld = speed;
        speed += (movement - speed) * factor;
        position += speed;
    }
    public void setSpeed(float s) { speed = s; }
    public float speed() { return speed; }
    public float speed(float partial) { return speedOld + (speed - speedOld) * partial; }
    public float position() { return position; }
    public float position(float partial) { return position - speed * (1.0F - partial); }
}
