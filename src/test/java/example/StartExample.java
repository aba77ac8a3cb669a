/*
 * Runs one scripted session on a game from Launcher.newGame. It places a steel beam in the air and
 * lets it fall, then uses the gravitron, turns the view, uses it again and waits. After each step
 * it prints every beam's position and the player's last message. main must set the static game
 * field before the first report, since report reads it.
 */
package example;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Plays the host's part, and no more: starts the mod through fabric.mod.json on the stand-in host, then a
 * player places a beam, lets it settle, picks it up with the Gravitron and drops it.
 */
public final class StartExample {
    private static Launcher.Game game;

    public static void main(String[] args) {
        game = Launcher.newGame();
        class_3222 player = game.player();
        System.out.println("Mod started; the player stands at " + player.method_19538());

        // The stack holds four beams, looked up by the same renneto id that the mod registers.
        player.setStackInHand(class_1268.field_5808, new class_1799(class_7923.field_41178.get(new class_2960("renneto", "steel_beam")), 4));
        player.setRotation(0, 0);
        player.useOnBlock(class_2350.field_11036, new class_243(0.5, 3, 4.5));
        report("Placed a steel beam on a block face 3 blocks up (in the air)");
        game.tick(40);
        report("After 40 ticks it has fallen onto the floor");

        player.setStackInHand(class_1268.field_5808, new class_1799(class_7923.field_41178.get(new class_2960("renneto", "gravitron"))));
        player.setRotation(0, 20);
        player.useItem(class_1268.field_5808);
        game.tick(5);
        report("Right-click with the Gravitron, 5 ticks later");
        player.setRotation(-40, -10);
        game.tick(5);
        report("The player turned; the held beam followed the view");
        player.useItem(class_1268.field_5808);
        game.tick(1);
        report("Right-click again");
        game.tick(60);
        report("60 ticks later");
    }

    private static void report(String step) {
        System.out.println("\n" + step + ":");
        // The cast adds the class_1297 parameter that method_18023 needs. It is unchecked because
        // generic types are erased at run time.
        @SuppressWarnings("unchecked")
        var type = (class_1299<class_1297>) class_7923.field_41177.get(new class_2960("renneto", "beam"));
        // The box runs from −64 to 64 on x and z and from −128 to 320 on y, and the filter accepts
        // every entity, so each beam in that region is listed.
        for (class_1297 beam : game.server().overworld().method_18023(type, new class_238(-64, -128, -64, 64, 320, 64), b -> true))
            System.out.println("  beam at " + beam.method_19538());
        System.out.println("  player's last message: " + game.player().lastMessage());
    }
}
