package dev.renneto;

import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Test helpers: a game, beams in it, and aiming as a player does. */
final class Play {
    static Launcher.Game game() { return Launcher.newGame(); }

    /** The game's player, holding one of the item in the main hand. */
    static class_3222 hold(Launcher.Game g, class_1792 item) {
        g.player().setStackInHand(class_1268.field_5808, new class_1799(item));
        return g.player();
    }

    /** Takes hold of the beam with the Gravitron, aiming at the middle of its top. */
    static Renneto.Grab grab(Launcher.Game g, BeamEntity beam) {
        look(hold(g, Renneto.GRAVITRON), beam.body.position.add(new V(0, 0.25, 0)));
        g.player().useItem(class_1268.field_5808);
        return Renneto.GRABS.get(g.player().method_5667());
    }

    static class_3218 world(Launcher.Game g) { return g.server().overworld(); }

    /** A beam spawned the way the mod spawns one: a body, synced, then added to the world. */
    static BeamEntity beam(Launcher.Game g, Body body) {
        BeamEntity beam = new BeamEntity(Renneto.BEAM, world(g));
        beam.body = body;
        beam.sync();
        world(g).method_8649(beam);
        return beam;
    }

    static BeamEntity beam(Launcher.Game g, V position, double length) { return beam(g, new Body(position, length)); }

    /** A beam along z. */
    static BeamEntity beamAlongZ(Launcher.Game g, V position, double length) {
        Body body = new Body(position, length);
        body.rotation = Q.axis(new V(0, 1, 0), Math.PI / 2);
        return beam(g, body);
    }

    /** Turns the player's view toward the point. */
    static void look(class_1657 player, V target) {
        V d = target.sub(Renneto.v(player.method_33571()));
        player.setRotation((float) Math.toDegrees(-Math.atan2(d.x(), d.z())), (float) Math.toDegrees(-Math.atan2(d.y(), Math.hypot(d.x(), d.z()))));
    }

    static void weld(BeamEntity a, BeamEntity b, V worldPoint) {
        a.links.add(new BeamEntity.Link(b.method_5667(), a.body.local(worldPoint), b.body.local(worldPoint), a.body.rotation.inverse().mul(b.body.rotation), true));
        a.sync();
    }
}
