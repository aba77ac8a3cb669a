// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// PacketByteBuf: netty's bytes, with Minecraft's VarInt and UUID.
package net.minecraft;

import java.util.UUID;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class class_2540 extends UnpooledHeapByteBuf {
    public class_2540() { super(UnpooledByteBufAllocator.DEFAULT, 64, Integer.MAX_VALUE); }
    /** The unread bytes, in a buffer of their own. */
    public class_2540 copyBuf() { class_2540 out = new class_2540(); out.writeBytes(this, readerIndex(), readableBytes()); return out; }
    /** writeVarInt */
    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) { writeByte(value & 127 | 128); value >>>= 7; }
        writeByte(value); return this;
    }
    /** readVarInt */
    public int method_10816() {
        int value = 0, shift = 0; byte b;
        do { b = readByte(); value |= (b & 127) << shift; shift += 7; if (shift > 35) throw new RuntimeException("VarInt too big"); } while ((b & 128) != 0);
        return value;
    }
    /** writeUuid */ public class_2540 method_10797(UUID uuid) { writeLong(uuid.getMostSignificantBits()); writeLong(uuid.getLeastSignificantBits()); return this; }
    /** readUuid */ public UUID method_10790() { return new UUID(readLong(), readLong()); }
}
