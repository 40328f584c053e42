package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.util.Map;

/**
 * This implementation can detect and decode QR Codes in an image.
 */
public final class QrCodeReader implements Reader {

    /**
     * Shared empty array used as the result points when the pure-barcode path runs, since that
     * path locates no finder patterns.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final Decoder decoder;

    public QrCodeReader() {
        decoder = new Decoder();
    }

    /**
     * Locates and decodes a QR code in an image.
     *
     * @return the decoded result with its metadata
     * @throws NotFoundException if a QR code cannot be found
     * @throws FormatException if a QR code cannot be decoded
     * @throws ChecksumException if error correction fails
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {


        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the PURE_BARCODE key matters; its value is never read. This path
        // skips detection and samples the grid directly, so the image must already be an
        // unrotated, unskewed code.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = sampleGrid(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }

        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        // Metadata is added only when the decoder supplied it, so callers must treat both entries
        // as optional.
        if (decoderResult.getByteSegments() != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
        }
        if (decoderResult.getECLevel() != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel().toString());
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it.
     */
    public static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
        // The module size comes from the black run on the diagonal from the top-left corner (the
        // finder's one-module ring). The code size comes from how many whole modules fit between
        // the end of that run and the last black pixel on the row it ends in.
        int height = image.getHeight();
        int width = image.getWidth();
        int minDimension = width < height ? width : height;

        int[] topLeftPoint = image.getTopLeftOnBit();
        if (topLeftPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int startX = topLeftPoint[0];
        int startY = topLeftPoint[1];
        int moduleWidth = 0;

        int x = startX;
        int y = startY;

        // Walk down the diagonal to measure the module size
        while (x < minDimension && y < minDimension && image.get(x, y)) {
            x++;
            y++;
            moduleWidth++;
        }
        // A run reaching minDimension leaves no room for the rest of the code, so the image cannot
        // be a pure code.
        if (x == minDimension) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Find the rightmost black pixel on that row
        int rowEnd = width - 1;
        while (rowEnd >= 0 && !image.get(rowEnd, y)) {
            rowEnd--;
        }
        if (rowEnd < 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The span must be an exact multiple of the module width. Any remainder means the row does
        // not match the measured module size.
        int length = rowEnd + 1 - x;
        if (length % moduleWidth != 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Example: moduleWidth 4 and length 96 give 96 / 4 + 1 = 25 modules per side.
        int n = length / moduleWidth + 1;
        // Moving back half a module puts every sample on a module centre. Example: a run starting
        // at x 10 with width 4 ends at x 14, so startX becomes 12.
        int offset = moduleWidth >> 1;
        startX = x - offset;
        startY = startY + moduleWidth - offset;

        int xEnd = startX + (n - 1) * moduleWidth;
        int yEnd = startY + (n - 1) * moduleWidth;
        // The last sample point of the last row and column must lie inside the image, or sampling
        // would read out of range.
        if (xEnd >= width || yEnd >= height) {
            throw NotFoundException.getNotFoundInstance();
        }

        BitMatrix bits = new BitMatrix(n);

        x = startX;
        y = startY;
        // x goes back to startX at the start of every row, while y advances one module.
        for (int row = 0; row < n; x = startX, row ++, y += moduleWidth) {
            for (int column = 0; column < n; column ++, x += moduleWidth) {
                if (image.get(x, y)) {
                    bits.set(column, row);
                }
            }
        }

        return bits;
    }

}
