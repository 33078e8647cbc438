// Stand-in for Minecraft's string NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Prints as a Java record rather than as a quoted SNBT string.
 */
public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(getAsString);
    }

    @Override
    public Tag copy() {
        return this;
    }
}
