// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Entity
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1297 {
    private static int nextId = 1;
    public final class_1299<?> type;
    private final class_1937 world;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private class_238 box = new class_238(0, 0, 0, 0, 0, 0);
    private class_243 velocity = new class_243(0, 0, 0);
    protected float yaw, pitch;
    private boolean onGround, removed;
    public boolean sneaking;
    /** noClip */ public boolean field_5960;
    /** lastRenderX, Y, Z */ public double field_6038, field_5971, field_5989;
    /** dataTracker */ protected final class_2945 field_6011;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type; this.world = world;
        field_6011 = new class_2945(this);
        method_5693();
        method_5814(0, 0, 0);
    }
    /** initDataTracker */ protected abstract void method_5693();
    /** readCustomDataFromNbt */ protected abstract void method_5749(class_2487 nbt);
    /** writeCustomDataToNbt */ protected abstract void method_5652(class_2487 nbt);
    /** onTrackedDataSet */ public void method_5674(class_2940<?> data) {}
    /** tick */ public void method_5773() {}
    /** createSpawnPacket */ public abstract class_2596<class_2602> method_18002();

    /** getId */ public int method_5628() { return id; }
    /** getUuid */ public UUID method_5667() { return uuid; }
    /** Copies the server entity's identity onto a client copy. */
    public void setIdentity(int id, UUID uuid) { this.id = id; this.uuid = uuid; }
    /** The position the renderer interpolates from. */
    public void keepLastRender() { field_6038 = x; field_5971 = y; field_5989 = z; }
    /** getWorld */ public class_1937 method_37908() { return world; }
    /** getX */ public double method_23317() { return x; }
    /** getY */ public double method_23318() { return y; }
    /** getZ */ public double method_23321() { return z; }
    /** getPos */ public class_243 method_19538() { return new class_243(x, y, z); }
    /** getBlockPos */ public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    /** setPosition: the box follows the type's dimensions */
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; box = type.dimensions.boxAt(x, y, z); }
    /** getBoundingBox */ public class_238 method_5829() { return box; }
    /** setBoundingBox */ public void method_5857(class_238 box) { this.box = box; }
    /** getVelocity */ public class_243 method_18798() { return velocity; }
    /** setVelocity */ public void method_18799(class_243 v) { velocity = v; }
    /** getYaw */ public float method_36454() { return yaw; }
    /** getPitch */ public float method_36455() { return pitch; }
    public void setRotation(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }
    /** isOnGround */ public boolean method_24828() { return onGround; }
    /** setOnGround */ public void method_24830(boolean onGround) { this.onGround = onGround; }
    /** isSneaking */ public boolean method_5715() { return sneaking; }
    /** isSpectator */ public boolean method_7325() { return false; }
    /** isInvisible */ public boolean method_5767() { return false; }
    /** canHit */ public boolean method_5863() { return false; }
    /** getStepHeight */ public float method_49476() { return 0; }
    /** isRemoved */ public boolean method_31481() { return removed; }
    /** isAlive */ public boolean method_5805() { return !removed; }
    /** discard: the entity leaves its world */ public void method_31472() { removed = true; world.removeEntity(this); }
    public float eyeHeight() { return type.dimensions.height() * .85f; }
    /** getEyePos */ public class_243 method_33571() { return new class_243(x, y + eyeHeight(), z); }
    /** getCameraPosVec */ public class_243 method_5836(float tickDelta) { return method_33571(); }
    /** getRotationVec */
    public class_243 method_5828(float tickDelta) {
        double f = pitch * 0.017453292F, g = -yaw * 0.017453292F;
        return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }
    /** squaredDistanceTo */ public double method_5858(class_1297 o) { double a = x - o.x, b = y - o.y, c = z - o.z; return a * a + b * b + c * c; }
    /** damage */ public boolean method_5643(class_1282 source, float amount) { return false; }
    /** interact */ public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
    /** interactAt */ public class_1269 method_5664(class_1657 player, class_243 hit, class_1268 hand) { return class_1269.field_5811; }
    /** dropStack */
    public class_1542 method_5775(class_1799 stack) {
        // Unlike Minecraft, which returns null for an empty stack or in a client world and gives
        // the item a pickup delay, this always spawns an item entity at the entity's feet.
        class_1542 item = class_1299.ITEM.create(world); item.stack = stack; item.method_5814(x, y, z);
        world.method_8649(item); return item;
    }
    /** updateTrackedPositionAndAngles */
    public void method_5759(double x, double y, double z, float yaw, float pitch, int steps, boolean interpolate) { method_5814(x, y, z); setRotation(yaw, pitch); }

    /** move: the movement is clipped against blocks, then applied */
    public void method_5784(class_1313 type, class_243 movement) {
        // The movement type is ignored and only vertical velocity is cleared on a hit; Minecraft's
        // move also zeroes the horizontal velocity component that hit a block and runs landing and
        // block-contact effects.
        class_243 moved = method_17835(movement);
        method_5814(x + moved.field_1352, y + moved.field_1351, z + moved.field_1350);
        boolean vertical = moved.field_1351 != movement.field_1351;
        onGround = vertical && movement.field_1351 < 0;
        if (vertical) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
    }
    /** adjustMovementForCollisions */
    protected class_243 method_17835(class_243 movement) { return method_20736(this, movement, box, world, List.of()); }
    /** adjustMovementForCollisions: y first, then the larger horizontal axis */
    public static class_243 method_20736(class_1297 entity, class_243 movement, class_238 box, class_1937 world, List<class_265> collisions) {
        // Unlike Minecraft's version, this never steps up onto a block by the entity's step
        // height; it only clips the movement against the shapes.
        List<class_238> solid = new ArrayList<>();
        for (class_265 shape : world.method_20812(entity, box.method_18804(movement))) solid.addAll(shape.method_1090());
        for (class_265 shape : collisions) solid.addAll(shape.method_1090());
        double[] d = {movement.field_1352, movement.field_1351, movement.field_1350};
        int[] order = Math.abs(d[0]) < Math.abs(d[2]) ? new int[]{1, 2, 0} : new int[]{1, 0, 2};
        for (int axis : order) {
            for (class_238 b : solid) d[axis] = offset(axis, box, b, d[axis]);
            box = box.method_989(axis == 0 ? d[0] : 0, axis == 1 ? d[1] : 0, axis == 2 ? d[2] : 0);
        }
        return new class_243(d[0], d[1], d[2]);
    }
    private static double offset(int axis, class_238 a, class_238 b, double d) {
        double[] amin = {a.field_1323, a.field_1322, a.field_1321}, amax = {a.field_1320, a.field_1325, a.field_1324};
        double[] bmin = {b.field_1323, b.field_1322, b.field_1321}, bmax = {b.field_1320, b.field_1325, b.field_1324};
        for (int i = 0; i < 3; i++) if (i != axis && (amax[i] <= bmin[i] + 1e-7 || amin[i] >= bmax[i] - 1e-7)) return d;
        if (d > 0 && amax[axis] <= bmin[axis] + 1e-7) return Math.min(d, bmin[axis] - amax[axis]);
        if (d < 0 && amin[axis] >= bmax[axis] - 1e-7) return Math.max(d, bmax[axis] - amin[axis]);
        return d;
    }

    /** raycast: walks the blocks along the view and gives the first solid block's face, else MISS */
    public class_239 method_5745(double max, float tickDelta, boolean fluids) {
        class_243 eye = method_5836(tickDelta), dir = method_5828(tickDelta);
        double step = 0.01;
        // Unlike Minecraft's exact block raycast, this samples the ray every 0.01 blocks and then
        // bisects, so it finds only blocks that a sample point falls in, and the fluids flag is
        // never read.
        for (double t = 0; t <= max; t += step) {
            class_243 p = eye.method_1019(dir.method_1021(t));
            if (world.method_8320(class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350)).block.collides) {
                // Back up to the face within the step.
                double lo = Math.max(0, t - step), hi = t;
                for (int i = 0; i < 30; i++) { double mid = (lo + hi) / 2; class_243 q = eye.method_1019(dir.method_1021(mid));
                    if (world.method_8320(class_2338.method_49637(q.field_1352, q.field_1351, q.field_1350)).block.collides) hi = mid; else lo = mid; }
                return new class_239(class_239.class_240.field_1332, eye.method_1019(dir.method_1021(hi)));
            }
        }
        return new class_239(class_239.class_240.field_1333, eye.method_1019(dir.method_1021(max)));
    }

    /** writeNbt */
    public class_2487 method_5647(class_2487 nbt) { nbt.method_25927("UUID", uuid); method_5652(nbt); return nbt; }
    /** readNbt */
    public void method_5651(class_2487 nbt) { if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID"); method_5749(nbt); }
}
