package unnamed;

import java.util.Arrays;

/**
 * A fixed size array of integers. The array has an associated
 * flag which can be used to query whether an index has been set to
 * a value.
 */
public final class FlaggedIntArray {
    /**
     * Ten slots; bit i of mask records whether slot i has been set.
     */
    public final int[] data = new int[10];

    public int mask;

    /**
     * Reset the array, and reset the flags to no indices have been set.
     */
    public void reset() {
        mask = 0;
        Arrays.fill(data, 0);
    }

    public int get(int index) {
        return data[index];
    }

    public int getSlot1() {
        // Returns -1 when slot 1 is unset, which cannot be told apart from a stored -1.
        return has(1) ? data[1] : -1;
    }

    public int getSlot7OrDefault() {
        // Falls back to 0xFFFF (65535) when slot 7 is unset.
        return has(7) ? data[7] : 0xFFFF;
    }

    public int getSlot4OrDefault(int defaultValue) {
        return has(4) ? data[4] : defaultValue;
    }

    public int getSlot5OrDefault(int defaultValue) {
        return has(5) ? data[5] : defaultValue;
    }

    public boolean has(int index) {
        return (mask & (0X01 << index)) != 0;
    }

    /**
     * Copies only the slots set in source; the other slots keep their current values.
     */
    public void putAll(FlaggedIntArray source) {
        for (int i = 0; i < data.length; i++) {
            if (source.has(i)) {
                put(i, source.get(i));
            }
        }
    }

    public FlaggedIntArray put(int index, int value) {
        // Indexes of 10 or more are ignored. A negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index >= data.length) return this;

        mask |= (0x01 << index);
        data[index] = value;
        return this;
    }

    public int size() {
        // Counts set slots, not capacity: puts at 1 and 4 give 2.
        return Integer.bitCount(mask);
    }
}
