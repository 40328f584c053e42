/*
 * Decodes a matrix barcode from a binary image into a Result. If the hints contain the key
 * DecodeHintType.b, extractPureMatrix samples the grid directly and no result points are returned.
 * Otherwise a MatrixDetector locates the code and supplies both the bits and the points. The
 * decoder output is wrapped with BarcodeFormat.c, and metadata is added only for the decoder
 * values that are non-null.
 */
package unnamed;

import java.util.Hashtable;

public class MatrixCodeReader implements Reader {
  public final MatrixDecoder decoder = new MatrixDecoder();
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  @Override
  public Result decode(BinaryBitmap image, Hashtable hints)
      throws FormatException, ChecksumException, NotFoundException2 {
    DecoderResult decoderResult;
    ResultPoint[] points;
    if (hints != null && hints.containsKey(DecodeHintType.b)) {
      BitMatrix bits = extractPureMatrix(image.a());
      decoderResult = decoder.decode(bits, hints);
      points = NO_POINTS;
    } else {
      DetectorResult detectorResult = new MatrixDetector(image.a()).detect(hints);
      decoderResult = decoder.decode(detectorResult.a(), hints);
      points = detectorResult.b();
    }
    Result result =
        new Result(
            decoderResult.d(),
            decoderResult.c(),
            points,
            BarcodeFormat.c);
    if (decoderResult.a() != null) {
      result.g(ResultMetadataType.e, decoderResult.a());
    }
    if (decoderResult.b() != null) {
      result.g(ResultMetadataType.f, decoderResult.b().toString());
    }
    return result;
  }

  @Override
  public void reset() {
  }

  // Reads the module grid straight from an image holding only the unrotated code.
  public static BitMatrix extractPureMatrix(BitMatrix image) throws NotFoundException2 {
    int width = image.c();
    int height = image.e();
    int minDimension = Math.min(width, height);
    int[] leftTopBlack = image.d();
    // With no leftTopBlack position there is nothing to measure, so no code is reported.
    if (leftTopBlack == null) {
      throw NotFoundException2.getNotFoundInstance();
    }
    int left = leftTopBlack[0];
    int top = leftTopBlack[1];
    // Steps diagonally from leftTopBlack while image.b holds, and the number of steps becomes
    // moduleSize. For example, starting at (10,10) and stopping at (14,14) gives 4.
    while (left < minDimension && top < minDimension && image.b(left, top)) {
      left++;
      top++;
    }
    // If the walk reaches minDimension, the run never ended inside the image, so no grid can be
    // measured.
    if (left == minDimension || top == minDimension) {
      throw NotFoundException2.getNotFoundInstance();
    }
    int moduleSize = left - leftTopBlack[0];
    if (moduleSize == 0) {
      throw NotFoundException2.getNotFoundInstance();
    }
    int right;
    // Scans back from index height - 1 along row top to the last position where image.b holds.
    for (right = height - 1; right > left && !image.b(right, top); right--) {
    }
    if (right <= left) {
      throw NotFoundException2.getNotFoundInstance();
    }
    int dimension = right + 1 - left;
    // The span must be a whole number of modules. For example, a span of 80 with moduleSize 4
    // gives 20, so dimension becomes 21.
    if (dimension % moduleSize != 0) {
      throw NotFoundException2.getNotFoundInstance();
    }
    dimension = dimension / moduleSize + 1;
    // left and top sit one module past leftTopBlack, so stepping back half a module (one pixel for
    // single-pixel modules) samples the centre of the first module.
    int startX = left - (moduleSize == 1 ? 1 : moduleSize >> 1);
    int startY = top - (moduleSize == 1 ? 1 : moduleSize >> 1);
    int multiple = (dimension - 1) * moduleSize;
    // Rejects the grid if the last sample would fall outside the image.
    if (startX + multiple >= height || startY + multiple >= width) {
      throw NotFoundException2.getNotFoundInstance();
    }
    BitMatrix bits = new BitMatrix(dimension);
    // Copies each sampled position into the new square matrix through bits.f, row by row.
    for (int y = 0; y < dimension; y++) {
      int iOffset = startY + y * moduleSize;
      for (int x = 0; x < dimension; x++) {
        if (image.b(startX + x * moduleSize, iOffset)) {
          bits.f(x, y);
        }
      }
    }
    return bits;
  }
}
