/*
 * Models a grinder motor tick by tick: tick, called once per tick, ramps rpm and load and sets
 * one-tick start and stop flags, and the getters turn that state into sound volume and pitch.
 */
package dev.renneto.audio;

/**
 * Client-local grinder motor state. Releasing the trigger ramps the speed down
 * instead of cutting it off.
 */
public final class GrinderEnvelope {
    public double rpm;
    public double load;
    public int age;
    public int released;
    public boolean running;
    public boolean started;
    public boolean stopped;

    public void tick(boolean commanded, boolean cutting) {
        // Both edge flags read running before it is overwritten, so each holds only on the tick
        // the command changes.
        started = commanded && !running;
        stopped = !commanded && running;
        running = commanded;
        age++;
        released = commanded ? 0 : released + 1;
        // Spin-up takes 8 ticks from rest (7 × 0.14 = 0.98), and spin-down takes 23 ticks from
        // full.
        rpm = commanded ? Math.min(1, rpm + 0.14) : Math.max(0, rpm - 0.045);
        load = approach(load, commanded && cutting ? 1 : 0, commanded && cutting ? 0.35 : 0.50);
    }

    private static double approach(double value, double target, double step) {
        return value < target ? Math.min(target, value + step) : Math.max(target, value - step);
    }

    /** Release grace in ticks, scaled by the clamped motor speed. */
    public static int tailTicks(double rpm) {
        // For rpm 1 this gives ceil(54) + 2 = 56 ticks, and rpm 0 or below gives 2.
        return (int) Math.ceil(54 * Math.max(0.0, Math.min(1.0, rpm))) + 2;
    }

    public float motorVolume() {
        // After release the last factor falls linearly and reaches 0 once released is 4.
        return (float) ((0.12 + 0.42 * rpm) * (1.0 - 0.30 * load)
                * (running ? Math.min(1.0, rpm * 2.0) : Math.max(0.0, 1.0 - released / 4.0)));
    }

    public float motorPitch() {
        return (float) (0.55 + 0.45 * rpm - 0.09 * load + 0.006 * rpm * Math.sin(age * 0.31));
    }

    public float cuttingVolume() {
        return (float) (0.85 * load * rpm);
    }

    public float cuttingPitch() {
        return (float) (0.92 + 0.08 * rpm + 0.025 * Math.sin(age * 0.47));
    }
}
