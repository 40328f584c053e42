/*
 * Decodes camera preview frames on the looper thread this handler is bound to. A decode message
 * brings the frame bytes in obj, with width and height in arg1 and arg2, and the outcome goes to
 * activity.b() as decode_succeeded, carrying the result and a bitmap from the source, or as
 * decode_failed. A quit message stops that looper.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.CaptureActivity;
import com.fendarix.wyapps.coach.R;

import java.util.Hashtable;

/*
 * 预览帧解码处理类
 */
public final class CaptureHandler extends Handler {
	public final CaptureActivity activity;
	public final MultiFormatReader reader = new MultiFormatReader();

	public CaptureHandler(CaptureActivity act,
			Hashtable<DecodeHintType, Object> hints) {
		reader.setHints(hints);
		activity = act;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		case R.id.decode:
			byte[] rawResult = (byte[]) message.obj;
			int preViewWidth = message.arg1;
			int previewHeight = message.arg2;
			decodeFrame(rawResult, preViewWidth, previewHeight);
			break;
		case R.id.quit:
			Looper myLooper = Looper.myLooper();
			myLooper.quit();
			break;
		}
	}

	public final void decodeFrame(byte[] rawResult, int width, int height) {
		long start = System.currentTimeMillis();
		// 将预览帧旋转90度
		byte[] rotatedData = new byte[rawResult.length];
		// Pixel (x, y) moves to row x, column height-1-y of the turned frame; with width 4 and
		// height 2, (0,0) lands at index 1. Bytes past width*height stay zero.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = rawResult[x + y
						* width];
		}
		int tempWidth = width;
		width = height;
		height = tempWidth;
		PlanarYUVLuminanceSource source =
				LuminanceSourceFactory.getInstance().buildLuminanceSource(rotatedData, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new sq(source));
		Result result = null;
		try {
			result = reader.c(bitmap);
		} catch (NotFoundException e) {
			result = null;
		} finally {
			// Runs on every outcome, whether the decode succeeds, finds nothing or throws, so the
			// next frame meets a reset reader.
			reader.reset();
		}
			
		if (result  != null) {
			Message message = Message.obtain(activity.b(),
					R.id.decode_succeeded, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap", source.g());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.b(),
					R.id.decode_failed);
			message.sendToTarget();
		}
	}

}
