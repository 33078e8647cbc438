// Stand-in for Minecraft's numeric NBT tag base.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public int getAsInt() {
        return (int) getAsLong();
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.getId() == getId() && n.getAsLong() == getAsLong();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getAsLong());
    }

    /**
     * Prints 3 where the game's text form prints 3b or 3L.
     */
    @Override
    public String toString() {
        return String.valueOf(getAsLong());
    }
}
