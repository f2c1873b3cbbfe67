/*
 * Holds a long and writes its low 32 bits as four little-endian bytes; equality compares the whole
 * long, while the hash keeps only its low 32 bits.
 */
package sdk.util;

public final class LongValue
  implements Cloneable
{
  private long value;

  public LongValue(long paramLong)
  {
    this.value = paramLong;
  }

  public boolean equals(Object paramObject)
  {
    return (paramObject != null) && ((paramObject instanceof LongValue)) && (this.value == ((LongValue)paramObject).getValue());
  }

  public int hashCode()
  {
    return (int)this.value;
  }

  // Low 32 bits, little-endian.
  public byte[] toByteArray()
  {
    byte[] arrayOfByte = new byte[4];
    // 0x12345678 yields 0x78, 0x56, 0x34, 0x12; higher bits are dropped.
    arrayOfByte[0] = (byte)(int)(0xFFL & this.value);
    arrayOfByte[1] = (byte)(int)((0xFF00L & this.value) >> 8);
    arrayOfByte[2] = (byte)(int)((0xFF0000L & this.value) >> 16);
    arrayOfByte[3] = (byte)(int)((0xFF000000L & this.value) >> 24);
    return arrayOfByte;
  }

  public long getValue()
  {
    return this.value;
  }
}
