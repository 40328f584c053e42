package unnamed;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

/**
 * This Binarizer implementation uses a global histogram approach. Because it picks a
 * global black point, it cannot handle difficult shadows and gradients.
 */
public class HistogramBinarizer extends Binarizer {

	public byte[] luminances;
	/**
	 * 32 buckets, each covering 8 luminance levels (value >> 3).
	 */
	public int[] buckets;

	public HistogramBinarizer(LuminanceSource source) {
		super(source);
		luminances = null;
		buckets = null;
	}

	// Applies simple sharpening to the row data.
	@Override
	public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		// Reuses the caller's row when it is wide enough, clearing it first. Otherwise a new row
		// is allocated.
		if (row == null || row.getSize() < width) {
			row = new BitArray(width);
		} else {
			row.clear();
		}

		initArrays(width);
		byte[] localLuminances = source.getRow(y, luminances);
		int[] localBuckets = buckets;
		for (int x = 0; x < width; x++) {
			// Example: luminance 200 >> 3 = bucket 25.
			localBuckets[(localLuminances[x] & 0xff) >> 3]++;
		}
		int blackPoint = estimateBlackPoint(localBuckets);

		// Shift blackPoint depending on previous pixel
		int left = localLuminances[0] & 0xff;
		int center = localLuminances[1] & 0xff;
		// The first and last pixels are never set because the filter needs both neighbours.
		// Reading index 1 also requires a width of at least 2.
		for (int x = 1; x < width - 1; x++) {
			int right = localLuminances[x+1] & 0xff;
			// A simple -1 4 -1 box filter with a weight of 2.
			int luminance = ((center << 2) - left - right) >> 1;
			if (luminance < blackPoint) {
				row.set(x);
			}
			left = center;
			center = right;
		}
		return row;
	}

	// Does not sharpen the data.
	@Override
	public BitMatrix getBlackMatrix() throws NotFoundException {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		int height = source.getHeight();
		BitMatrix matrix = new BitMatrix(width, height);

		// Quickly calculates the histogram by sampling four rows from the image.
		initArrays(width);
		int[] localBuckets = buckets;
		// Samples the rows at 1/5, 2/5, 3/5 and 4/5 of the height, using only the middle three
		// fifths of each row.
		for (int y = 1; y < 5; y++) {
			int row = height * y / 5;
			byte[] localLuminances = source.getRow(row, luminances);
			int right = (width << 2) / 5;
			for (int x = width / 5; x < right; x++) {
				int pixel = localLuminances[x] & 0xff;
				localBuckets[pixel >> 3]++;
			}
		}
		int blackPoint = estimateBlackPoint(localBuckets);

		// The entire image luminance is read only after the black point estimation succeeds.
		byte[] localLuminances = source.getMatrix();
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				int pixel = localLuminances[offset + x] & 0xff;
				if (pixel < blackPoint) {
					matrix.set(x, y);
				}
			}
		}

		return matrix;
	}

	/**
	 * The luminance buffer only grows and is reused. The buckets are zeroed on every call so
	 * histograms never accumulate.
	 */
	public final void initArrays(int luminanceSize) {
		if (luminances == null || luminances.length < luminanceSize) {
			luminances = new byte[luminanceSize];
		}
		if (buckets == null) {
			buckets = new int[32];
		} else {
			for (int x = 0; x < 32; x++) {
				buckets[x] = 0;
			}
		}
	}

	public static int estimateBlackPoint(int[] buckets) throws NotFoundException {
		// Find the tallest peak in the histogram.
		int numBuckets = buckets.length;
		int maxBucketCount = 0;
		int firstPeak = 0;
		int firstPeakSize = 0;
		for (int x = 0; x < numBuckets; x++) {
			if (buckets[x] > firstPeakSize) {
				firstPeak = x;
				firstPeakSize = buckets[x];
			}
			if (buckets[x] > maxBucketCount) {
				maxBucketCount = buckets[x];
			}
		}

		// Find the second-tallest peak which is somewhat far from the tallest peak.
		int secondPeak = 0;
		int secondPeakScore = 0;
		for (int x = 0; x < numBuckets; x++) {
			int distanceToBiggest = x - firstPeak;
			// Encourage more distant second peaks by multiplying by square of distance.
			int score = buckets[x] * distanceToBiggest * distanceToBiggest;
			if (score > secondPeakScore) {
				secondPeak = x;
				secondPeakScore = score;
			}
		}

		// Make sure firstPeak corresponds to the black peak.
		if (firstPeak > secondPeak) {
			int temp = firstPeak;
			firstPeak = secondPeak;
			secondPeak = temp;
		}

		// If there is too little contrast in the image to pick a meaningful black point, throw.
		if (secondPeak - firstPeak <= numBuckets >> 4) {
			throw NotFoundException.getNotFoundInstance();
		}

		// Find a valley between them that is low and closer to the white peak.
		int bestValley = secondPeak - 1;
		int bestValleyScore = -1;
		for (int x = secondPeak - 1; x > firstPeak; x--) {
			int fromFirst = x - firstPeak;
			// Favor a "valley" that is not too close to either peak -- especially not the black peak --
			// and that has a low value of course.
			int score = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - buckets[x]);
			if (score > bestValleyScore) {
				bestValley = x;
				bestValleyScore = score;
			}
		}

		// Converts the bucket index back to a luminance threshold; for example, bucket 12 becomes
		// 96.
		return bestValley << 3;
	}


	@Override
	public Binarizer createBinarizer(LuminanceSource source) {
		return new HistogramBinarizer(source);
	}
}
