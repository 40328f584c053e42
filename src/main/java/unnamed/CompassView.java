/*
 * Compass button for a map. The constructor loads one image and makes two bitmaps from it.
 * compassBitmap is the image scaled by 0.8 of a_3. overlayBitmap has the same size but holds the
 * image scaled by 0.7, centred. The overlay shows normally and compassBitmap shows while pressed.
 * On release the map camera keeps its target and zoom but has tilt and bearing reset to 0.
 * recycleBitmaps frees both bitmaps.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.model.CameraPosition;

/**
 * 指南针控件，点击后将地图旋转和倾斜复位
 */
public final class CompassView extends LinearLayout {


    public Bitmap compassBitmap;
    public Bitmap overlayBitmap;
    public ImageView imageView;

    public MapHost map;
    public MapController mapController;


    /**
     * 构造指南针
     */
    public CompassView(Context context, MapHost map, MapController mapController) {
        super(context);
        this.map = map;
        this.mapController = mapController;

        try {
            Bitmap rawBitmap = MapUtils.loadBitmap("maps_dav_compass_needle_large2d.png");
            this.compassBitmap = MapUtils.scaleBitmap(rawBitmap, com.amap.api.col.l2.y.a_3 * 0.8f);
            if (this.compassBitmap != null) {
                Bitmap needle = MapUtils.scaleBitmap(rawBitmap, com.amap.api.col.l2.y.a_3 * 0.7f);
                // The overlay canvas takes the larger bitmap's size, so the smaller needle leaves
                // a margin. For example, 80 px against 70 px gives an offset of (80 - 70) / 2 = 5
                // on each side.
                this.overlayBitmap = Bitmap.createBitmap(this.compassBitmap.getWidth(), this.compassBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(this.overlayBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(needle, (this.compassBitmap.getWidth() - needle.getWidth()) / 2, (this.compassBitmap.getHeight() - needle.getHeight()) / 2, paint);
            }
        } catch (Throwable th) {
            MapUtils.logError(th, "CompassView", "CompassView");
        }

        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        this.imageView.setImageBitmap(this.overlayBitmap);
        // Setting a click listener makes the ImageView clickable. It then consumes ACTION_DOWN and
        // goes on receiving the ACTION_UP the touch listener waits for.
        this.imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.imageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CompassView.this.imageView.setImageBitmap(CompassView.this.compassBitmap);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        CompassView.this.imageView.setImageBitmap(CompassView.this.overlayBitmap);
                        CameraPosition oldPos = CompassView.this.mapController.getCameraPosition();
                        // New position uses the old target and zoom, with tilt and bearing both
                        // 0.0.
                        CompassView.this.mapController.moveCamera(new CameraUpdate(CorrectMovements.newCameraPosition(new CameraPosition(oldPos.target, oldPos.zoom, 0.0f, 0.0f))));
                    } catch (Exception e) {
                        MapUtils.logError(e, "CompassView", "onTouch");
                    }
                }
                // Returning false lets the view's own touch handling, including the click path,
                // still run.
                return false;
            }
        });
        addView(this.imageView);
    }


    /**
     * 回收指南针bitmap对象
     */
    public final void recycleBitmaps() {
        try {
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
            }
            if (compassBitmap != null) {
                compassBitmap.recycle();
            }
            // Fields are cleared after recycling, so a second call finds nulls and does nothing.
            overlayBitmap = null;
            compassBitmap = null;
        } catch (Exception e) {
            MapUtils.logError(e, "CompassView", "destory");
        }
    }
}
