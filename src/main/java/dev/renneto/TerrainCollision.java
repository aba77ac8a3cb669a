/*
 * Supplies terrain contacts to the Solver by testing a body's shapes against the world's collision
 * boxes. The boxes are cached per body in a region 0.25 larger than its bounds and gathered again
 * only once the body leaves that region, so small motions reuse them. The cache is held in this
 * instance, keyed by body identity.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.BodyBounds;
import dev.renneto.physics.Collision;
import dev.renneto.physics.Solver;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_238;
import net.minecraft.class_265;
import net.minecraft.class_3218;

final class TerrainCollision implements Solver.Terrain {
    private final class_3218 world;
    private record Region(BodyBounds bounds, List<Collision.Shape> shapes) {}
    private final Map<Body, Region> regions = new IdentityHashMap<>();

    TerrainCollision(class_3218 world) { this.world = world; }

    @Override public List<Solver.Contact> contacts(Body body) {
        BodyBounds bounds = BodyBounds.of(body);
        Region region = regions.get(body);
        // For example, a body spanning x 0..1 caches x -0.25..1.25; moving it 0.2 stays inside,
        // while 0.3 rebuilds the region.
        if (region == null || !region.bounds.contains(bounds)) {
            BodyBounds area = bounds.expand(0.25);
            List<Collision.Shape> shapes = new ArrayList<>();
            for (class_265 shape : world.method_20812(null,
                    new class_238(area.minX(), area.minY(), area.minZ(), area.maxX(), area.maxY(), area.maxZ()))) {
                // Each world shape is split into its boxes, and each box becomes one Collision
                // shape centred on it.
                for (class_238 box : shape.method_1090()) shapes.add(PlayerCollision.shape(box));
            }
            region = new Region(area, shapes);
            regions.put(body, region);
        }
        if (region.shapes.isEmpty()) return List.of();

        List<Solver.Contact> result = new ArrayList<>();
        // Every beam part is tested against every cached box, and each manifold point becomes one
        // Solver contact.
        for (Collision.Shape beam : BeamGeometry.shapes(body)) {
            for (Collision.Shape ground : region.shapes) {
                for (Collision.Overlap contact : Collision.manifold(beam, ground)) {
                    result.add(new Solver.Contact(contact.point(), contact.normal(), contact.depth()));
                }
            }
        }
        return result;
    }
}
