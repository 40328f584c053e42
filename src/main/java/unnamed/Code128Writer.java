/*
 * Encodes text as a Code 128 barcode in code set B. encode only checks the format before deferring
 * to the base class; encodeContents sums pattern widths to size the module array, then writes
 * start, data, checksum and stop patterns in that order.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 这个类将字符串内容渲染成Code128条码
 *
 */
public final class Code128Writer extends OneDimensionalWriter {
  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Hashtable hints) {
    if (format != BarcodeFormat.CODE_128) {
      throw new IllegalArgumentException("Can only encode CODE_128, but got " + format);
    }
    return super.encode(contents, format, width, height, hints);
  }

  @Override
  public byte[] encodeContents(String contents) {
    int length = contents.length();
    if (length > 80) {
      throw new IllegalArgumentException(
          "Requested contents should be less than 80 digits long, but got " + length);
    }

    int sumTotal = 0;
    // Start and check symbols are 11 modules each and the stop symbol is 13.
    int codeWidth = 35; // 起始符、校验符与终止符所占的宽度
    for (int i = 0; i < length; i++) {
      // Subtracting a space gives the code set B value, so ' ' is 0 and 'A' is 33.
      int[] widths = Code128Patterns.PATTERNS[contents.charAt(i) - ' '];
      for (int value: widths) {
        codeWidth += value;
      }
    }

    int diff = 0;
    int pos = 0;
    byte[] bitPattern = new byte[codeWidth];

    // 起始符
    pos += OneDimensionalWriter.appendPattern(bitPattern, pos, Code128Patterns.PATTERNS[104], 1);

    // Pattern 104 is Start B, and its value seeds the weighted checksum.
    sumTotal = 104;

    for (int k = 0; k < length; k++) {
      diff = contents.charAt(k) - ' ';
      sumTotal += diff * (k + 1);
      pos += OneDimensionalWriter.appendPattern(bitPattern,
                                                pos,
                                                Code128Patterns.PATTERNS[contents.charAt(k) - ' '],
                                                1);
    }

    // Example: for "A" the sum is 104 + 33 * 1 = 137, and 137 % 103 = 34 selects the check
    // pattern.
    diff = sumTotal % 103;
    pos += OneDimensionalWriter.appendPattern(bitPattern, pos, Code128Patterns.PATTERNS[diff], 1);

    // 终止符
    pos += OneDimensionalWriter.appendPattern(bitPattern, pos, Code128Patterns.PATTERNS[106], 1);
    return bitPattern;
  }
}
