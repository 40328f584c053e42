/*
 * Shows a stored driving route on a map before a mock exam. The road id and subject from the
 * launching intent select marker data from the local database; the markers are plotted with titled
 * icons, joined by a polyline, and the camera is centred and zoomed to fit their bounding box.
 * Positions flow through computeCenter, which fills the bounding-box fields, then computeZoom,
 * which reads them, then addMarkers, which fills points and totalDistance for drawRoute and the
 * info label. A location client runs alongside and turns on the my-location layer at the first
 * fix. The share button checks storage permission, then captures, watermarks, saves and shares the
 * map image.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrivingDatabase;
import unnamed.GeoUtil;
import unnamed.ImageSaver;
import unnamed.Logger;
import unnamed.MarkerData;
import unnamed.WatermarkPainter;

public class MapPreviewActivity extends BaseActivity {

    /**
     * Location updates only hide the progress bar, fix or failure, and store coordinates; the
     * location layer is switched on once, on the first fix with error code 0.
     */
    public class MyLocationListener implements  AMapLocationListener{
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            progressLayout.setVisibility(View.GONE);
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //获得位置
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    if (firstLocate) {
                        firstLocate = false;
                        //启用定位层
                        aMap.setMyLocationEnabled(true);
                    }
                }
            }
        }
    }

    public final String tag = MapPreviewActivity.class.getSimpleName();
    public ImageView backBtn;
    public TextView shareMapBtn;
    public TextView beginExamBtn;
    public MapView mapView;
    public AMap aMap;
    public TextView lineInfoView;
    /**
     * Marker data loaded in onCreate; when it is null the activity finishes before the map is set
     * up.
     */
    public MarkerData route;
    public int roadId;
    public String roadName;
    public String subjectId;
    public Handler handler;

    //定位客户端
    public AMapLocationClient locationClient;
    //定位参数
    public AMapLocationClientOption locationOption;
    //定位回调监听器
    public AMapLocationListener locationListener;
    //是否第一次定位成功
    public boolean firstLocate = true;

    public LinearLayout progressLayout;
    public double latitude;
    public double longitude;

    /**
     * Bounding box of the route's markers; computeCenter writes it and computeZoom reads it, so
     * the two must run in that order.
     */
    public double maxLongitude;
    public double minLongitude;
    public double maxLatitude;
    public double minLatitude;

    /**
     * Both are filled by addMarkers; totalDistance is the sum of distances between consecutive
     * markers until onCreate divides it by 1000 for the label.
     */
    public int instructionCount;
    public double totalDistance;
    /**
     * Marker positions in route order, appended by addMarkers and drawn as one polyline by
     * drawRoute; the list is not cleared anywhere, so addMarkers must run only once.
     */
    public List<LatLng> points = new ArrayList<LatLng>();

    public String[] permissions;

    /**
     * The bounding box starts at zero; computeCenter resets it again before each use.
     */
    public MapPreviewActivity(){
        maxLongitude = 0;
        minLongitude = 0;
        maxLatitude = 0;
        minLatitude = 0;
        //分享前保存图片所需的存储权限
        permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_preview);
        // The intent extras must be read first, because loadRouteData queries with roadId and
        // subjectId.
        getParam();
        loadRouteData();
        findView();
        setListener();
        // A missing route ends the screen before the map, camera or location client are touched.
        if (route == null) {
            finish();
            return;
        }
        mapView.onCreate(savedInstanceState);
        initMap();
        // addMarkers, run inside initMap, builds totalDistance, so this division must follow
        // initMap; a sum of 2345.6 is shown as 2.346 km.
        totalDistance /= 1000;
        lineInfoView.setText("路线总长度:"+ String.format("%.3f",totalDistance)
                + "km  指令数量:" + instructionCount);
        //定位
        startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is null when onCreate returned early for a missing route, since startLocation
        // is then never reached.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    public final void getParam() {
        Intent intent = this.getIntent();
        // A missing roadId becomes 0; subjectId and roadName are passed on as read, to the
        // database query and to the exam screen.
        roadId = intent.getIntExtra("roadId", 0);
        subjectId = intent.getStringExtra("subjectId");
        roadName = intent.getStringExtra("roadName");
        handler = new Handler();
    }


    public final void findView() {
        backBtn = (ImageView) findViewById(R.id.map_preview_back_btn);
        shareMapBtn = (TextView) findViewById(R.id.map_preview_share_map);
        beginExamBtn = (TextView) findViewById(R.id.map_preview_begin_exam);
        mapView = (MapView) findViewById(R.id.map_preview_map);
        lineInfoView = (TextView) findViewById(R.id.map_preview_line_info);
        progressLayout = (LinearLayout)findViewById(R.id.progressbar_layout);
    }

    public final void setListener() {
        setBackClick();
        setShareClick();
        setBeginExamClick();
    }

    public final void setBackClick() {
        backBtn.setOnClickListener(ui ->onBackClick(ui));
    }
    private void onBackClick(View view) {
        finish();
    }

    public final void setShareClick() {
        shareMapBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Sharing always goes through the permission check, which calls share directly on
                // platforms without runtime permissions.
                checkPermission(MapPreviewActivity.this);
            }
        });
    }

    public final void setBeginExamClick() {
        beginExamBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The exam screen gets the same three extras this screen was started with;
                // finishing here keeps Back from returning to the preview.
                Intent intent = new Intent(MapPreviewActivity.this, MockExamActivity.class);
                intent.putExtra("roadId", roadId);
                intent.putExtra("subjectId", subjectId);
                intent.putExtra("roadName", roadName);
                MapPreviewActivity.this.startActivity(intent);
                MapPreviewActivity.this.finish();
            }
        });
    }

    public final void loadRouteData() {
        // The result is checked for null in onCreate, which closes the screen in that case.
        route = DrivingDatabase.getInstance(this).loadRoadMarkers(roadId, subjectId);
    }

    public final void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(1000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        // Transparent stroke and fill hide the accuracy circle around the custom location icon.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);

        myLocationStyle.showMyLocation(true);

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_picture));
        // A centre anchor places the middle of the icon on the fix.
        myLocationStyle.anchor(0.5F,0.5F);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // The layer stays off here; MyLocationListener enables it on the first successful fix.
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        UiSettings uiSettings=aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);

        // computeCenter must run before computeZoom, because it fills the bounding-box fields that
        // computeZoom reads.
        LatLng center = computeCenter();
        int zoom = computeZoom();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        // The camera is set from marker positions before markers are added; addMarkers must
        // precede drawRoute, which draws the points it collects.
        addMarkers();
        drawRoute();
    }

    /**
     * Scans every marker position to fill the bounding box and returns its midpoint. The first
     * marker seeds both minimums, while both maximums start at 0 and only grow; because of the
     * else-if, a value that raises a maximum is not also tested against the minimum. Example:
     * latitudes 30.0 then 30.2 give min 30.0 and max 30.2, so the centre latitude is 30.1. With no
     * markers every bound stays 0 and the centre is (0, 0).
     */
    public final LatLng computeCenter() {
        maxLongitude = 0;
        minLongitude = 0;
        maxLatitude = 0;
        minLatitude = 0;

        int i = 0;
        for (MarkerOptions options : route.getMarkerOptions()) {
            if (i == 0) {
                minLongitude = options.getPosition().longitude;
                minLatitude = options.getPosition().latitude;
            }
            if (options.getPosition().latitude > maxLatitude) {
                maxLatitude = options.getPosition().latitude;
            }else if (options.getPosition().latitude < minLatitude) {
                minLatitude = options.getPosition().latitude;
            }

            if (options.getPosition().longitude > maxLongitude) {
                maxLongitude = options.getPosition().longitude;
            }else if (options.getPosition().longitude < minLongitude) {
                minLongitude = options.getPosition().longitude;
            }
            i++;
        }
        LatLng center = new LatLng((maxLatitude+minLatitude)/2, (maxLongitude+minLongitude)/2);
        return center;
    }

    /**
     * Takes the GeoUtil distance between the box's two opposite corners, divides it by 10 and maps
     * the result to a zoom level, so it relies on computeCenter having filled the bounds. Example:
     * a corner distance of 1800 becomes 180, which zoomForDistance turns into 15.
     */
    public final int computeZoom() {
        double distance = GeoUtil.distanceBetween(maxLongitude,maxLatitude,minLongitude,minLatitude);
        distance = distance / 10.0;
        return zoomForDistance(distance);
    }

    /**
     * Maps a distance to a zoom level through fixed bands with inclusive upper bounds, larger
     * distances giving smaller levels: 10 or less gives 19, 180 falls in the band up to 200 and
     * gives 15, and anything above 1,000,000 gives 2. Negative input also gives 19.
     */
    public final int zoomForDistance(double distance) {
        if (distance <= 10) {
            return 19;
        }else if (distance <= 25) {
            return 18;
        }else if (distance <= 50) {
            return 17;
        }else if (distance <= 100) {
            return 16;
        }else if (distance <= 200) {
            return 15;
        }else if (distance <= 500) {
            return 14;
        }else if (distance <= 1000) {
            return 13;
        }else if (distance <= 2000) {
            return 12;
        }else if (distance <= 5000) {
            return 11;
        }else if (distance <= 10 * 1000) {
            return 10;
        }else if (distance <= 20 * 1000) {
            return 9;
        }else if (distance <= 30 * 1000) {
            return 8;
        }else if (distance <= 50 * 1000) {
            return 7;
        }else if (distance <= 100 * 1000) {
            return 6;
        }else if (distance <= 200 * 1000) {
            return 5;
        }else if (distance <= 500 * 1000) {
            return 4;
        }else if (distance <= 1000 * 1000) {
            return 3;
        }else {
            return 2;
        }
    }

    /**
     * Adds one marker per route position with a view showing its title, collects the positions
     * into points and sums the distance from each position to the one before it. Title i is paired
     * with marker i, so getTitles must hold at least as many entries as getMarkerOptions. Example:
     * three positions with 100 and 250 between consecutive pairs give totalDistance 350 and
     * instructionCount 3.
     */
    public final void addMarkers() {
        totalDistance = 0;
        instructionCount = route.getMarkerOptions().size();
        int i = 0;
        for (MarkerOptions options : route.getMarkerOptions()) {
            // Each marker inflates its own view, because fromView renders the view into the icon
            // as it looks at that moment.
            View markView = View.inflate(this, R.layout.map_marker_view, null);
            TextView weightText = (TextView)markView.findViewById(R.id.marker_title);
            ImageView img = (ImageView)markView.findViewById(R.id.img_marker);
            weightText.setText(route.getTitles().get(i));
            LatLng pos = options.getPosition();
            points.add(pos);
            // The first position has no predecessor, so summing starts at the second;
            // points.get(i-1) matches the previous marker because points starts empty and grows in
            // step with i.
            if (i != 0) {
                totalDistance += GeoUtil.distanceBetween(points.get(i-1).longitude, points.get(i-1).latitude,
                        pos.longitude, pos.latitude);
            }
            MarkerOptions moptions = new MarkerOptions().position(pos)
                    .icon(BitmapDescriptorFactory.fromView(markView));
            moptions.position(pos);
            // The anchor sits near the bottom centre of the view, so the bottom of the marker
            // points at the position.
            moptions.anchor(0.5f,0.95f);
            moptions.draggable(false);
            aMap.addMarker(moptions);
            i++;
        }
    }

    /**
     * Draws one polyline through points in marker order, so it shows the route only after
     * addMarkers has filled the list.
     */
    public final void drawRoute() {
        aMap.addPolyline(new PolylineOptions()
                .addAll(points)
                .width(10)
                .color(0xff40abf0));
    }

    /**
     * The client is started twice: first with a separate option that sets only the transport
     * purpose, then again after locationOption, with a 1000 ms interval, high-accuracy mode and
     * the latest-fix flag, replaces it. Fixes from either start reach MyLocationListener.
     */
    public final void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationListener = new MyLocationListener();
        locationClient.setLocationListener(locationListener);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();

        locationOption.setInterval(1000);
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        if (null != locationClient) {
            locationClient.setLocationOption(option);
            locationClient.stopLocation();
            locationClient.startLocation();
        }
        //设置选项参数
        locationOption.setOnceLocationLatest(true);
        //将option对象声明给AMapLocationClient对象
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Captures the map view's drawing cache as a bitmap, stamps the watermark text onto it and
     * hands it to shareImg; the cache is destroyed only after shareImg has saved the image.
     */
    public final void share() {
        //获取截图
        mapView.setDrawingCacheEnabled(true);
        mapView.buildDrawingCache();
        mapView.getDrawingCache();//将地图显示的内容，转换为图片
        Bitmap bitmap = mapView.getDrawingCache();
        //加水印
        WatermarkPainter painter = new WatermarkPainter();
        bitmap = painter.drawText(bitmap, this, "示例驾培", 15, 55);
        shareImg(bitmap);
        //回收bitmap
        mapView.destroyDrawingCache();
    }

    /**
     * Saves the bitmap under a fixed name and opens the share menu only when saving succeeds; on
     * failure nothing is shown. saveBitmap returns only a flag, so the path given to the menu is
     * assembled here from the same filename with a .jpg suffix.
     */
    public final void shareImg(Bitmap bitmap) {
        String filename = "text";
        if (ImageSaver.saveBitmap(this, bitmap, filename)) {
            //分享方法实现
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setImagePath("/sdcard/51-coach/"+filename+".jpg");
            //打开分享菜单
            oks.show(this);
        }
    }

    /**
     * On Android 6.0 and later it requests both storage permissions at run time and calls share
     * only from the granted callback; older versions share at once. When a rationale is needed, a
     * custom dialog explains the request: confirming resumes it through the executor, cancelling
     * abandons it, and either button dismisses the dialog.
     */
    public final void checkPermission(Context context) {
        //获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                            final AlertDialog dlg = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView sureBtn = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView cancelBtn = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView textView = (TextView) view.findViewById(R.id.float_window_text);
                            textView.setText("应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]");
                            sureBtn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    executor.execute();
                                    dlg.dismiss();
                                }
                            });
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    executor.cancel();
                                    dlg.dismiss();
                                }
                            });
                            WindowManager wm = MapPreviewActivity.this.getWindowManager();
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            int width = dm.widthPixels;
                            dlg.show();
                            // Touches outside the dialog do not dismiss it.
                            dlg.setCanceledOnTouchOutside(false);
                            Window window = dlg.getWindow();
                            WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            //定义宽度
                            params.width = (int)(width * 0.85);
                            window.setAttributes(params);
                            // The size and the custom view are applied after show(), since
                            // AlertDialog fills its window with its own content when first shown
                            // and would replace a view set earlier.
                            window.setContentView(view);
                        }
                    })
                    .onGranted(permissions -> onPermissionGranted(permissions)).
                    onDenied(permissions -> onPermissionDenied(context, permissions))
                    .start();
        }else {
            share();
        }
    }

    private void onPermissionGranted(List<String> permissions) {
        share();
    }

    /**
     * Errors while showing the toast are logged under this activity's tag instead of being
     * propagated.
     */
    private void onPermissionDenied(Context context, List<String> permissions) {
        try {
            Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理"
                            + "中打开存储权限才能使用这个功能!",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.logError(tag, e);
        }
    }
}
