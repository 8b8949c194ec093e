/*
 * A fixed-length array of bits packed eight to a byte, with the first index of each byte in its
 * highest bit. get and set both turn an index into a byte slot and a mask through byteIndex and
 * bitMask, and both reject indexes outside 0..length-1. Nothing else writes bits, so the unused
 * low bits of the last byte stay zero, and equals and hashCode can compare whole bytes because of
 * that.
 */
package com.jb.zerocontacts.t9.search;

import java.io.ByteArrayOutputStream;

public class BitArray
{
    /**
     * Byte that holds a bit index; for example, index 10 lies in byte 1.
     */
    private static int byteIndex(int index)
    {
        return index / 8;
    }

    /**
     * Mask inside that byte, counted from the highest bit: index 10 gives 10 % 8 = 2, so the mask
     * is 1 << 5.
     */
    private static int bitMask(int index)
    {
        return 1 << 7 - index % 8;
    }

    /**
     * Rounds the byte count up: length 9 needs (7 + 9) / 8 = 2 bytes, and length 0 gives an empty
     * array.
     */
    public BitArray(int length)
    {
        if (length < 0)
            throw new IllegalArgumentException("Negative length for BitArray");
        this.length = length;
        this.bits = new byte[(7 + length) / 8];
    }

    /**
     * Used by clone, which clones the byte array so that setting bits on the copy leaves the
     * source unchanged.
     */
    private BitArray(BitArray source)
    {
        this.length = source.length;
        this.bits = source.bits.clone();
    }

    public boolean get(int index)
    {
        if ((index < 0) || (index >= this.length))
            throw new ArrayIndexOutOfBoundsException(Integer.toString(index));
        return (0 != (this.bits[byteIndex(index)] & bitMask(index)));
    }

    public void set(int index, boolean value)
    {
        if ((index < 0) || (index >= this.length))
            throw new ArrayIndexOutOfBoundsException(Integer.toString(index));
        int slot = byteIndex(index);
        int mask = bitMask(index);
        if (value)
        {
            byte[] bytes = this.bits;
            bytes[slot] = ((byte)(mask | bytes[slot]));
            return;
        }
        byte[] bytes = this.bits;
        bytes[slot] = ((byte)(~mask & bytes[slot]));
    }

    public int length()
    {
        return this.length;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if (obj == this)
            equal = true;
        else if ((obj != null) && (obj instanceof BitArray))
        {
            BitArray other = (BitArray)obj;
            // Equal lengths give equal byte counts, so the loop cannot read past other.bits.
            if (other.length == this.length)
            {
                for (int i = 0; i < this.bits.length; i++)
                {
                    if (this.bits[i] != other.bits[i])
                        return equal;
                }
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        for (int j = 0; j < this.bits.length; j++)
            hash = hash * 31 + this.bits[j];
        // Folds the signed byte values with factor 31 and then XORs in length, so arrays with the
        // same bytes but different lengths usually hash apart.
        return this.length ^ hash;
    }

    @Override
    public Object clone()
    {
        return new BitArray(this);
    }

    @Override
    public String toString()
    {
        // Every byte except the last is written as two NIBBLE_CHARS rows, high nibble first,
        // followed by a separator, with a different separator after every eighth byte. The bits of
        // the last byte are then written one at a time, only up to length; for example, length 12
        // writes byte 0 whole and then bits 8 to 11.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < -1 + this.bits.length; i++)
        {
            byte[] high = NIBBLE_CHARS[(0xF & this.bits[i] >> 4)];
            out.write(high, 0, high.length);
            byte[] low = NIBBLE_CHARS[(0xF & this.bits[i])];
            out.write(low, 0, low.length);
            if (7 == i % 8)
                out.write(10);
            else
                out.write(32);
        }
        for (int j = 8 * (-1 + this.bits.length); j < this.length; j++)
            out.write(get(j) ? 49 : 48);
        return new String(out.toByteArray());
    }

    /**
     * Sixteen rows of four bytes, one row for each nibble value from 0 to 15; toString copies a
     * row as is.
     */
    private static final byte[][] NIBBLE_CHARS = { { 48, 48, 48, 48 }, { 48, 48, 48, 49 }, { 48, 48, 49, 48 }, { 48, 48, 49, 49 }, { 48, 49, 48, 48 }, { 48, 49, 48, 49 }, { 48, 49, 49, 48 }, { 48, 49, 49, 49 }, { 49, 48, 48, 48 }, { 49, 48, 48, 49 }, { 49, 48, 49, 48 }, { 49, 48, 49, 49 }, { 49, 49, 48, 48 }, { 49, 49, 48, 49 }, { 49, 49, 49, 48 }, { 49, 49, 49, 49 } };
    private byte[] bits;
    private int length;
}
