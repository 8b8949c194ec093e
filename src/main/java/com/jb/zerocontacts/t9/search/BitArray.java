package com.jb.zerocontacts.t9.search;

import java.io.ByteArrayOutputStream;

/**
 * Fixed-length bit set packed eight bits per byte, most significant bit first; bit 0 is the top
 * bit of byte 0.
 */
public class BitArray
{
    private static int byteIndex(int paramInt)
    {
        return paramInt / 8;
    }

    private static int bitMask(int paramInt)
    {
        // Bit 0 maps to 0x80 and bit 7 to 0x01, so bit 10 is mask 0x20 in byte 1.
        return 1 << 7 - paramInt % 8;
    }

    public BitArray(int paramInt)
    {
        if (paramInt < 0)
            throw new IllegalArgumentException("Negative length for BitArray");
        this.length = paramInt;
        // Rounds up to whole bytes: 9 bits need 2 bytes, 0 bits need none.
        this.bits = new byte[(7 + paramInt) / 8];
    }

    private BitArray(BitArray paramBitArray)
    {
        this.length = paramBitArray.length;
        // The byte array is cloned so the copy and the source can change independently.
        this.bits = ((byte[])paramBitArray.bits.clone());
    }

    public boolean get(int paramInt)
    {
        // Only indices below the declared length are valid, even where the last byte has spare
        // bits.
        if ((paramInt < 0) || (paramInt >= this.length))
            throw new ArrayIndexOutOfBoundsException(Integer.toString(paramInt));
        return (0 != (this.bits[byteIndex(paramInt)] & bitMask(paramInt)));
    }

    public void set(int paramInt, boolean paramBoolean)
    {
        if ((paramInt < 0) || (paramInt >= this.length))
            throw new ArrayIndexOutOfBoundsException(Integer.toString(paramInt));
        int i = byteIndex(paramInt);
        int j = bitMask(paramInt);
        if (paramBoolean)
        {
            byte[] arrayOfByte2 = this.bits;
            arrayOfByte2[i] = ((byte)(j | arrayOfByte2[i]));
            return;
        }
        byte[] arrayOfByte1 = this.bits;
        // Clears only the one bit; the other seven in the byte are kept.
        arrayOfByte1[i] = ((byte)(~j & arrayOfByte1[i]));
    }

    public int length()
    {
        return this.length;
    }

    @Override
    public boolean equals(Object paramObject)
    {
        boolean bool = false;
        if (paramObject == this)
            bool = true;
        else if ((paramObject != null) && (paramObject instanceof BitArray))
        {
            BitArray localBitArray = (BitArray)paramObject;
            if (localBitArray.length == this.length)
            {
                // Compares whole bytes, which relies on the spare bits past the length staying
                // zero; set() never touches them.
                for (int i = 0; i < this.bits.length; i++)
                {
                    if (this.bits[i] != localBitArray.bits[i])
                        return bool;
                }
                bool = true;
            }
        }
        return bool;
    }

    @Override
    public int hashCode()
    {
        int i = 0;
        for (int j = 0; j < this.bits.length; j++)
            i = i * 31 + this.bits[j];
        // Folding in the length keeps arrays that differ only in length, with all bits zero, from
        // sharing a hash.
        return this.length ^ i;
    }

    @Override
    public Object clone()
    {
        return new BitArray(this);
    }

    @Override
    public String toString()
    {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        // Every byte but the last prints as eight 0/1 characters, with a newline after every
        // eighth byte and a space otherwise.
        for (int i = 0; i < -1 + this.bits.length; i++)
        {
            byte[] arrayOfByte2 = NIBBLE_CHARS[(0xF & this.bits[i] >> 4)];
            localByteArrayOutputStream.write(arrayOfByte2, 0, arrayOfByte2.length);
            byte[] arrayOfByte1 = NIBBLE_CHARS[(0xF & this.bits[i])];
            localByteArrayOutputStream.write(arrayOfByte1, 0, arrayOfByte1.length);
            if (7 == i % 8)
                localByteArrayOutputStream.write(10);
            else
                localByteArrayOutputStream.write(32);
        }
        // The last byte prints bit by bit so that only positions below the length appear; with
        // zero bytes the loop starts at -8 and does not run, since the length is 0.
        for (int j = 8 * (-1 + this.bits.length); j < this.length; j++)
            localByteArrayOutputStream.write(get(j) ? 49 : 48);
        return new String(localByteArrayOutputStream.toByteArray());
    }

    /**
     * Four-character binary text for each nibble value, indexed by the value 0 to 15.
     */
    private static final byte[][] NIBBLE_CHARS = { { 48, 48, 48, 48 }, { 48, 48, 48, 49 }, { 48, 48, 49, 48 }, { 48, 48, 49, 49 }, { 48, 49, 48, 48 }, { 48, 49, 48, 49 }, { 48, 49, 49, 48 }, { 48, 49, 49, 49 }, { 49, 48, 48, 48 }, { 49, 48, 48, 49 }, { 49, 48, 49, 48 }, { 49, 48, 49, 49 }, { 49, 49, 48, 48 }, { 49, 49, 48, 49 }, { 49, 49, 49, 48 }, { 49, 49, 49, 49 } };
    private byte[] bits;
    private int length;
}
