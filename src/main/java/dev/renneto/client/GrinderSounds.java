/*
 * Keeps one voice for each nearby player using a grinder, each voice owning sound layers whose
 * volume and pitch follow its envelope. tick runs once per client tick: it expires cutting marks
 * set by contact, creates voices for active players within 48 blocks, advances every layer, feeds
 * the envelope and reacts to its start and stop edges with one-shot start and stop layers. Voices
 * close when their player is removed, changes world, goes past 56 blocks, or has spun down with
 * its stop sound finished. All state is static and is reset once the world or player is gone.
 */
package dev.renneto.client;

import dev.renneto.Renneto;
import dev.renneto.audio.GrinderEnvelope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/** Plays per-player motor, cutting, start and stop sound layers for grinders in use. */
public final class GrinderSounds {
    private static final Map<UUID, Voice> voices = new HashMap<>();
    /**
     * Per player, the tick count through which that player still counts as cutting.
     */
    private static final Map<UUID, Long> contactUntil = new HashMap<>();
    private static long tick;

    /** Current envelope rpm for a player, or zero when no voice exists. */
    public static double rpm(UUID player) {
        Voice voice = voices.get(player);
        return voice == null ? 0 : voice.envelope.rpm;
    }

    /** Marks a player as cutting for the next few ticks, or clears the mark. */
    public static void contact(UUID player, boolean cutting) {
        // A mark set at tick 10 lasts until 16: it is still present on ticks 11 through 16 and is
        // removed when the counter reaches 17.
        if (cutting) contactUntil.put(player, tick + 6);
        else contactUntil.remove(player);
    }

    /** Stops every voice and resets all state. */
    public static void clear(class_310 client) {
        for (Voice voice : voices.values()) voice.close(client);
        voices.clear();
        contactUntil.clear();
        tick = 0;
    }

    /** Advances the envelopes and starts or stops layers for nearby players using a grinder. */
    public static void tick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) { clear(client); return; }
        // While the game is paused nothing advances, so envelopes and layer ages hold still.
        if (client.method_1493()) return;
        tick++;
        contactUntil.values().removeIf(until -> until < tick);
        for (class_1657 player : client.field_1687.method_18456()) {
            // 2304 is 48 squared; voices start inside 48 blocks but are dropped only beyond 56
            // (3136), so a player hovering near the edge does not restart sounds every tick.
            if (active(player) && player.method_5858(client.field_1724) < 2304) {
                voices.computeIfAbsent(player.method_5667(), id -> new Voice(client, player));
            }
        }
        Iterator<Voice> iterator = voices.values().iterator();
        while (iterator.hasNext()) {
            Voice voice = iterator.next();
            if (voice.player.method_31481() || voice.player.method_37908() != client.field_1687
                    || voice.player.method_5858(client.field_1724) > 3136) {
                voice.close(client);
                iterator.remove();
                continue;
            }
            for (Layer layer : voice.layers) layer.advance(client);
            // Layers the sound system reports as done are dropped from the list.
            voice.layers.removeIf(class_1101::method_4793);
            boolean using = active(voice.player);
            double previous = voice.envelope.rpm;
            voice.envelope.tick(using, contactUntil.containsKey(voice.player.method_5667()));
            // On the envelope's start edge a playing stop tail fades out; the start sound plays
            // only if the motor was below 0.30, so a quick restart goes on without it.
            if (voice.envelope.started) {
                if (voice.tail != null) voice.tail.fade = true;
                if (previous < 0.30) voice.attack = voice.play(client, Renneto.GRINDER_START,
                        Kind.START, 1, 1, 19);
            }
            // On the stop edge the start sound fades, any older tail is cut, and a new tail plays
            // with gain 0.65 times the prior rpm and pitch of at least 0.60: from 0.8 that is gain
            // 0.52 and pitch 0.8, while from 0.4 the pitch stays at 0.60.
            if (voice.envelope.stopped) {
                if (voice.attack != null) voice.attack.fade = true;
                if (voice.tail != null) voice.tail.stop(client);
                float pitch = (float) Math.max(0.60, previous);
                voice.tail = voice.play(client, Renneto.GRINDER_STOP, Kind.STOP,
                        (float) (0.65 * previous), pitch,
                        GrinderEnvelope.tailTicks(previous));
            }
            // A voice ends only once its player is idle, the envelope is fully spun down and no
            // tail is still sounding.
            if (!using && voice.envelope.rpm == 0 && (voice.tail == null || voice.tail.method_4793())) {
                voice.close(client);
                iterator.remove();
            }
        }
    }

    private static boolean active(class_1657 player) {
        return player.method_5805() && !player.method_7325() && player.method_6115()
                && player.method_6030().method_31574(Renneto.GRINDER);
    }

    private enum Kind { MOTOR, CUT, START, STOP }

    private static final class Voice {
        final class_1657 player;
        final GrinderEnvelope envelope = new GrinderEnvelope();
        final List<Layer> layers = new ArrayList<>();
        Layer attack;
        Layer tail;

        Voice(class_310 client, class_1657 player) {
            this.player = player;
            // Motor and cutting loops start at once and last for the voice's lifetime; their
            // loudness comes from the envelope, so they stay quiet until it rises.
            play(client, Renneto.GRINDER_MOTOR, Kind.MOTOR, 1, 1, Integer.MAX_VALUE);
            play(client, Renneto.GRINDER_CUT, Kind.CUT, 1, 1, Integer.MAX_VALUE);
        }

        Layer play(class_310 client, class_3414 sound, Kind kind, float gain, float pitch, int duration) {
            // Finished layers are pruned before the new one is added and queued with the sound
            // manager.
            layers.removeIf(class_1101::method_4793);
            Layer layer = new Layer(this, sound, kind, gain, pitch, duration);
            layers.add(layer);
            client.method_1483().method_4873(layer);
            return layer;
        }

        void close(class_310 client) { for (Layer layer : layers) layer.stop(client); }
    }

    private static final class Layer extends class_1101 {
        final Voice voice;
        final Kind kind;
        final float gain;
        final float basePitch;
        final int duration;
        int age;
        float fadeGain = 1;
        boolean fade;

        Layer(Voice voice, class_3414 event, Kind kind, float gain, float pitch, int duration) {
            super(event, class_3419.field_15248, class_1113.method_43221());
            this.voice = voice;
            this.kind = kind;
            this.gain = gain;
            this.basePitch = pitch;
            this.duration = duration;
            // Motor and cutting layers repeat with no delay while start and stop layers play once;
            // volume starts near zero and is set each tick in method_16896.
            field_5446 = kind == Kind.MOTOR || kind == Kind.CUT;
            field_5451 = 0;
            field_5442 = 0.001F;
            field_5441 = pitch;
            position();
        }

        @Override public boolean method_4785() { return true; }

        private void position() {
            // The local player's sounds are placed at zero offset relative to the listener; other
            // players' sounds follow their position, raised one block.
            field_18936 = voice.player == class_310.method_1551().field_1724;
            field_5439 = field_18936 ? 0 : voice.player.method_23317();
            field_5450 = field_18936 ? 0 : voice.player.method_23318() + 1.0;
            field_5449 = field_18936 ? 0 : voice.player.method_23321();
        }

        @Override public void method_16896() {
            position();
            GrinderEnvelope e = voice.envelope;
            switch (kind) {
                case MOTOR -> { field_5442 = e.motorVolume(); field_5441 = e.motorPitch(); }
                case CUT -> { field_5442 = e.cuttingVolume(); field_5441 = e.cuttingPitch(); }
                case START -> { field_5442 = 0.55F * gain * fadeGain; field_5441 = basePitch; }
                // The stop tail fades linearly over its final six ticks: with duration 20 at age
                // 17 the factor is 3/6 = 0.5.
                case STOP -> { field_5442 = gain * fadeGain * Math.min(1, Math.max(0, (duration - age) / 6F));
                    field_5441 = basePitch; }
            }
        }

        void advance(class_310 client) {
            age++;
            // Fading drops the gain by 0.5 per tick, so a fading layer goes silent after two ticks
            // and is then stopped.
            if (fade) fadeGain = Math.max(0, fadeGain - 0.50F);
            if (age >= duration || fadeGain == 0) stop(client);
        }

        void stop(class_310 client) {
            // Marks the instance done and also asks the sound manager to stop it.
            method_24876();
            client.method_1483().method_4870(this);
        }
    }
}
