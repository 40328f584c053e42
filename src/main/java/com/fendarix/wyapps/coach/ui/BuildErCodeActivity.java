/*
 * Shows a QR code that identifies one student, with the app icon drawn at its centre. onCreate
 * builds a small JSON array from the studentId and studentName extras and wraps it with
 * QrPayloadBuilder. It encodes the result at four fifths of the screen width, then passes the
 * bitmap through overlayLogo before showing it.
 */
package com.fendarix.wyapps.coach.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import unnamed.QrCodeEncoder;
import com.google.zxing.WriterException;
import unnamed.QrPayloadBuilder;
import unnamed.ToastUtils;

public class BuildErCodeActivity extends BaseActivity {

	public final String logTag = BuildErCodeActivity.class.getSimpleName();
	
	public AppContext appContext;

	public int qrSize = 0;
	public ImageView qrImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_build_qrcode);
		
		appContext = (AppContext)getApplicationContext(); 
		
		// Square side of four fifths of the screen width; for example, 1080px gives 864px, and the
		// image view is sized to match.
		qrSize = screenWidth * 4 / 5;
		
		qrImage = (ImageView)findViewById(R.id.capture_image);
		qrImage.getLayoutParams().width = qrSize;
		qrImage.getLayoutParams().height = qrSize;
		
		String studentId = this.getIntent().getStringExtra("studentId");
		String studentName = this.getIntent().getStringExtra("studentName");
		
		// Produces text such as [{
		// "studentId":"7","studentName":"N","businessType":"queryStudentInfo"}] with the extras
		// inserted as given.
		StringBuffer studentInfo = new StringBuffer().append("[{ \"studentId\":").append("\""+ studentId +"\"").
				append(",").append("\"studentName\":").append("\""+studentName+"\"").append(",")
				.append("\"businessType\":\"queryStudentInfo\"}]");
		
		try {
			// 二维码补充的信息
			String QrMsg = QrPayloadBuilder.build("studentInfo", QrPayloadBuilder.build("studentInfo", studentInfo.toString()));
			
			// 根据信息生成二维码bitmap图片
			Bitmap qrBitmap = QrCodeEncoder.encode(QrMsg, qrSize);
			
			// 二维码 logo
			Bitmap mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			qrBitmap = overlayLogo(qrBitmap, mLogo);
			
			// 显示带logo的二维码
	    	qrImage.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			// An encoding failure shows a toast and closes the screen.
			e.printStackTrace();
			ToastUtils.show(this, "\u751f\u6210\u4e8c\u7ef4\u7801\u5931\u8d25");
			finish();
			return;
		}catch(Exception e) {
			// Any other exception is only printed, and the screen stays open without an image.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * 生成带有logo的二维码图片
	 */
	public static Bitmap overlayLogo(Bitmap backgroundBitmap, Bitmap smallBitmap)
	{
		// A null or zero-sized background gives null. A null or zero-sized logo gives the
		// background unchanged.
		if (null == backgroundBitmap)
		{
			return null;
		}
		if (null == smallBitmap)
		{
			return backgroundBitmap;
		}
		int width = backgroundBitmap.getWidth();
		int height = backgroundBitmap.getHeight();
		int smallBitmapWidth = smallBitmap.getWidth();
		int smallBitmapHeight = smallBitmap.getHeight();
		if (width == 0 || height == 0)
		{
			return null;
		}
		if (smallBitmapWidth == 0 || smallBitmapHeight == 0)
		{
			return backgroundBitmap;
		}

		float mScale = 7.0F;
		// The logo is scaled to one seventh of the code's width. For an 864px code it becomes
		// about 123px wide, so a 144px logo gets a factor near 0.86 on both axes, which keeps its
		// aspect ratio.
		float logoSize = width * 1.0F / mScale;
		float sy = logoSize / smallBitmapWidth;

		Bitmap resizeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try
		{
			Canvas canvas = new Canvas(resizeBitmap);
			canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
			// Scaling about the centre pivot, then drawing the logo centred in unscaled
			// coordinates, leaves the shrunken logo centred on the code.
			canvas.scale(sy, sy, width / 2, height / 2);
			canvas.drawBitmap(smallBitmap, (width - smallBitmapWidth) / 2, (height - smallBitmapHeight) / 2, null);
			canvas.save();
			canvas.restore();
		}
		catch (Exception e)
		{
			// Any drawing failure makes the method return null.
			resizeBitmap = null;
			e.getStackTrace();
		}

		return resizeBitmap;
	}
	
    /**    
     * 返回      
     */    
    public void buildCaptureBack(View v)
    {
        // Closes the screen.
        finish();
    }    
	
}
