/*
 * Quaternion with vector part x, y, z and scalar w, offering the Hamilton product, rotation of
 * points, axis-angle construction, the angle between orientations and spherical interpolation.
 * inverse returns the conjugate, which matches the inverse for unit quaternions.
 */
package dev.renneto.physics;

public record Q(double x, double y, double z, double w) {
    public static final Q IDENTITY = new Q(0.0, 0.0, 0.0, 1.0);

    public Q mul(Q b) {
        return new Q(
            w * b.x + x * b.w + y * b.z - z * b.y,
            w * b.y - x * b.z + y * b.w + z * b.x,
            w * b.z + x * b.y - y * b.x + z * b.w,
            w * b.w - x * b.x - y * b.y - z * b.z
        );
    }

    public Q inverse() {
        return new Q(-x, -y, -z, w);
    }

    public Q unit() {
        double n = Math.sqrt(x * x + y * y + z * z + w * w);
        return new Q(x / n, y / n, z / n, w / n);
    }

    public V rotate(V v) {
        V q = new V(x, y, z);
        V t = q.cross(v).mul(2.0);
        // Rotates v by a unit quaternion as v + w·t + q×t with t = 2(q×v).
        return v.add(t.mul(w)).add(q.cross(t));
    }

    public static Q axis(V axis, double angle) {
        V n = axis.unit().mul(Math.sin(angle / 2.0));
        return new Q(n.x(), n.y(), n.z(), Math.cos(angle / 2.0));
    }

    public double angleTo(Q b) {
        // The absolute dot treats q and -q as one orientation; min keeps acos within its domain
        // under rounding.
        return 2.0 * Math.acos(Math.min(1.0, Math.abs(x * b.x + y * b.y + z * b.z + w * b.w)));
    }

    public Q slerp(Q b, double t) {
        double dot = x * b.x + y * b.y + z * b.z + w * b.w;
        double sign = dot < 0.0 ? -1.0 : 1.0;
        dot = Math.abs(dot);
        double a = 1.0 - t;
        double c = t;
        // Near-identical orientations use linear weights because sin(angle) would be close to
        // zero.
        if (dot < 0.9995) {
            double angle = Math.acos(Math.min(1.0, dot));
            double s = Math.sin(angle);
            a = Math.sin((1.0 - t) * angle) / s;
            c = Math.sin(t * angle) / s;
        }
        // Negating b's weight when the dot is negative takes the shorter arc.
        c *= sign;
        return new Q(a * x + c * b.x, a * y + c * b.y, a * z + c * b.z, a * w + c * b.w).unit();
    }
}
