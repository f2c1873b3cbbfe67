/*
 * Holds an int that converts to and from two little-endian bytes, with equality and hash code both
 * taken from the held value.
 */
package sdk.util;

public final class IntValue
  implements Cloneable
{
  private int value;

  public IntValue(byte[] paramArrayOfByte)
  {
    this(paramArrayOfByte, 0);
  }

  public boolean equals(Object paramObject)
  {
    return (paramObject != null) && ((paramObject instanceof IntValue)) && (this.value == ((IntValue)paramObject).getValue());
  }

  public int getValue()
  {
    return this.value;
  }

  // Reads an unsigned 16-bit little-endian value at the given offset.
  public IntValue(byte[] paramArrayOfByte, int paramInt)
  {
    // Masking strips sign extension, keeping the result in 0 to 65535: bytes 0xFF, 0x80 give
    // 0x80FF = 33023. Offset plus one must lie inside the array.
    this.value = ((paramArrayOfByte[(paramInt + 1)] << 8 & 0xFF00) + (paramArrayOfByte[paramInt] & 0xFF));
  }

  public IntValue(int paramInt)
  {
    this.value = paramInt;
  }

  public int hashCode()
  {
    return this.value;
  }

  // Low 16 bits, little-endian.
  public byte[] toByteArray()
  {
    byte[] arrayOfByte = new byte[2];
    // Bits above the low 16 are dropped, so 0x12345 writes 0x45, 0x23.
    arrayOfByte[0] = (byte)(0xFF & this.value);
    arrayOfByte[1] = (byte)((0xFF00 & this.value) >> 8);
    return arrayOfByte;
  }
}
