/*
 * Supplies the byte-array operations a pool needs: array length, allocation of a given length, the
 * tag "ByteArrayPool", and an element size of one byte.
 */
package unnamed;

/**
 * An {@link ArrayAdapterInterface} for byte arrays.
 */
public final class ByteArrayAdapter implements ArrayAdapterInterface<byte[]> {
  @Override
  public int getArrayLength(byte[] array) {
    return array.length;
  }

  @Override
  public byte[] newArray(int length) {
    return new byte[length];
  }

  @Override
  public String getTag() {
    return "ByteArrayPool";
  }

  @Override
  public int getElementSizeInBytes() {
    return 1;
  }
}
