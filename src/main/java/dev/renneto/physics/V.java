/*
 * Immutable three-component double vector; every operation returns a new V and leaves both
 * operands unchanged.
 */
package dev.renneto.physics;

public record V(double x, double y, double z) {
    public static final V ZERO = new V(0.0, 0.0, 0.0);

    public V add(V b) {
        return new V(x + b.x, y + b.y, z + b.z);
    }

    public V sub(V b) {
        return new V(x - b.x, y - b.y, z - b.z);
    }

    public V mul(double s) {
        return new V(x * s, y * s, z * s);
    }

    public double dot(V b) {
        return x * b.x + y * b.y + z * b.z;
    }

    public V cross(V b) {
        // Right-handed order: (1,0,0) cross (0,1,0) gives (0,0,1).
        return new V(y * b.z - z * b.y, z * b.x - x * b.z, x * b.y - y * b.x);
    }

    public double length() {
        return Math.sqrt(dot(this));
    }

    /**
     * A zero vector yields NaN components.
     */
    public V unit() {
        return mul(1.0 / length());
    }

    /**
     * Caps the length at max and keeps the direction.
     */
    public V clamp(double max) {
        double length = length();
        // For length 5 and max 2 it scales by 0.4; a zero vector with max 0 or more comes back as
        // is, without the NaN that unit() gives.
        return length > max ? mul(max / length) : this;
    }
}
