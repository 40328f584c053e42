/*
 * Records a driving route by dropping numbered subject markers at the current location and
 * announcing each subject by voice. onCreateView sets things up in a fixed order: views, intent
 * extras, voice and subject grid, stored markers, map camera, then location updates. Fixes from
 * LocationListener2 keep latitude and longitude current. A grid tap drops a marker there, appends
 * it to markerData, renumbers the titles and hands the data to the hosting activity. The spoken
 * text is split into parts that MyReceiver plays one by one with a pause between, sharing
 * anounsements, i, isPausing and isStop with SubjectAdapter.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrivingDatabase;
import unnamed.GeoUtil;
import unnamed.MarkerData;
import unnamed.StringUtils;
import unnamed.VoicePlayer;

/**
 * The inner adapter, receiver and location listener read and write this fragment's fields
 * directly, so state changed in one is seen by the others.
 */
public class MapFragment extends BaseFragment
{
    /**
     * Titles in number-dot-name form of markers dropped in this view; markerData keeps its own
     * title list, and only that one is renumbered and handed to the activity.
     */
    List<String> markerTitles = new ArrayList<>();
    /**
     * Grid entries built by initSubjects; the adapter's getCount and click handler read this list,
     * so its order is the on-screen order.
     */
    List<String> subjectTitles = new ArrayList<>();
    List<Integer> subjectImgs = new ArrayList<>();
    /**
     * Grid position whose voice overlay is shown; -1 means no row, and resetAdapter sets it back
     * to that.
     */
    private int index = -1;
    /**
     * Parts of the current announcement after splitting on the pause marker; part i is the one
     * playing or waiting to play.
     */
    private String[] anounsements;
    private Handler handler;
    private long clickTime;
    private String mName;
    private String mDesc;
    private int mSubjectId;
    private String pauseText;
    private SharedPreferences preferences;
    /**
     * Delay in seconds before each later part, parsed from the subject's pause setting; 5 when
     * none is stored.
     */
    private Integer seconds = 5;
    /**
     * True when the current announcement has more than one part, so MyReceiver steps through the
     * parts instead of resetting at once.
     */
    private boolean isVoice = false;
    /**
     * Set by a tap during a pause so the waiting runnable drops the old part; the runnable clears
     * it again.
     */
    private boolean isStop = false;
    /**
     * Index into anounsements, reset to 0 by playSubject and advanced by MyReceiver on each
     * broadcast.
     */
    private int i = 0;
    private boolean isSpeak = false;
    /**
     * True from the start of playback until resetAdapter runs; getView shows the animated overlay
     * only while it is set.
     */
    private boolean isRun = false;
    // set while a delayed part of the announcement is waiting to be spoken
    private boolean isPausing = false;
    /**
     * Time of the last accepted grid tap, used to ignore taps that come too soon after it.
     */
    private long prevClickTime = 0;
    private GridView listview;
    /**
     * Holds "0" or "1" after initVoice and is passed to the voice player with the first part of
     * each announcement.
     */
    private String voiceType;
    /**
     * Number for the next dropped marker; loadMarkers seeds it with the stored count so new
     * numbers continue after the existing ones.
     */
    private int markerCount = 0;


    /**
     * Stores the subject id and name in fields that loadMarkerData passes to the database when the
     * view is created.
     */
    public static MapFragment newInstance(int subjectId, String subjectName, String subjectDesc)
    {
        MapFragment fragment = new MapFragment();
        fragment.mSubjectId = subjectId;
        fragment.mName = subjectName;
        fragment.mDesc = subjectDesc;
        return fragment;
    }

    public class ViewHolder
    {
        public TextView subjectTxt;
        public ImageView bg_voice;
        public RelativeLayout subjectRelative;
        public ImageView modifyIv;
        public RelativeLayout modifyRelative;
        public LinearLayout linearLayout;
        public RelativeLayout voiceRelative;
        public ImageView subjectIv;
    }

    /**
     * The constructor keeps only the titles argument, while getCount reads the fragment's list, so
     * both must be the same list instance, as initVoice and resetAdapter pass it.
     */
    public class SubjectAdapter extends BaseAdapter
    {
        List<String> subjectTitles;

        public SubjectAdapter(List<String> subjectTitles, List<Integer> subjectImgs)
        {
            this.subjectTitles = subjectTitles;
        }

        /**
         * Reassigned on every getView call; the click listener captures position, not this holder.
         */
        ViewHolder holder;

        @Override
        public int getCount() {return MapFragment.this.subjectTitles.size();}

        @Override
        public Object getItem(int position) {return position;}

        @Override
        public long getItemId(int position){return position;}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
            // reuse it and clear text and icon first.
            if (convertView == null)
            {
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                convertView = mInflater.inflate(R.layout.subject_two_item, null);
                this.holder = new ViewHolder();
                this.holder.subjectIv = (ImageView)convertView.findViewById(R.id.subject_img);
                this.holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.close_image_layout);
                this.holder.subjectTxt = (TextView)convertView.findViewById(R.id.subject_text);
                this.holder.bg_voice = (ImageView)convertView.findViewById(R.id.image_anim);
                this.holder.subjectRelative = (RelativeLayout)convertView.findViewById(R.id.subject_layout);
                this.holder.voiceRelative = (RelativeLayout)convertView.findViewById(R.id.voice_layout);
                this.holder.modifyIv = (ImageView)convertView.findViewById(R.id.modify_iv);
                this.holder.modifyRelative = (RelativeLayout)convertView.findViewById(R.id.modify_layout);
                convertView.setTag(this.holder);
            }
            else
            {
                this.holder = ((ViewHolder)convertView.getTag());
                this.holder.subjectTxt.setText("");
                this.holder.subjectIv.setImageResource(R.drawable.k2_01);
            }
            // Alpha 150 out of 255 leaves the voice overlay background partly see-through.
            this.holder.voiceRelative.getBackground().setAlpha(150);
            // The position tag lets subjectClick recover which row was tapped from the clicked
            // view.
            this.holder.subjectRelative.setTag(Integer.valueOf(position));
            this.holder.modifyRelative.setTag(Integer.valueOf(position));
            this.holder.subjectTxt.setText(this.subjectTitles.get(position));
            this.holder.subjectIv.setImageResource(getSubjectIcon(this.subjectTitles.get(position)).intValue());
            this.holder.bg_voice.setImageResource(R.drawable.voice_anim);
            final AnimationDrawable ad = (AnimationDrawable)this.holder.bg_voice.getDrawable();
            // Only the row at index shows the animated overlay, and only while isRun is set; the
            // close layout is hidden in both branches.
            if ((index != position) ||
                    (this.subjectTitles.size() == 0) ||
                    (!isRun))
            {
                this.holder.voiceRelative.setVisibility(View.GONE);
                this.holder.linearLayout.setVisibility(View.GONE);
            }
            else
            {
                ad.start();
                this.holder.voiceRelative.setVisibility(View.VISIBLE);
                this.holder.linearLayout.setVisibility(View.GONE);
            }

            this.holder.subjectRelative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Taps within 1.5 s of the last accepted one are ignored: with prevClickTime
                    // 10000, a tap at 11200 is dropped and one at 11600 is taken. The position
                    // check guards against a row outliving a rebuilt list.
                    clickTime = System.currentTimeMillis();
                    if ((position < MapFragment.this.subjectTitles.size()) && (prevClickTime + 1500L < clickTime))
                    {
                        prevClickTime = clickTime;
                        markerCount = markerCount + 1;
                        // addSubjectMarker shifts latitude and longitude slightly before drawing,
                        // so the LatLng built just after uses the same shifted point and the
                        // stored marker matches the drawn one.
                        addSubjectMarker(markerCount,
                                subjectTitles.get(position));
                        MarkerOptions option = new MarkerOptions();
                        LatLng latLng = new LatLng(latitude, longitude);
                        option.position(latLng);
                        markerData.getMarkerOptions().add(option);
                        // Titles use the number-dot-name form that renumberMarkers splits on; this
                        // list must grow in step with the marker options.
                        markerData.getTitles().add(markerCount +
                                "." + subjectTitles.get(position));

                        // The cast needs the fragment to be hosted by ModifyMapMarkerActivity, or
                        // a ClassCastException is thrown; titles are renumbered before the data is
                        // handed over.
                        ModifyMapMarkerActivity activity = (ModifyMapMarkerActivity) getActivity();
                        renumberMarkers();
                        activity.applyRoadData(markerData, true);
                        isSpeak = false;
                        // With no delayed part pending, the new subject plays at once. If a part
                        // is waiting, isStop is set first so the posted runnable drops it instead
                        // of speaking over the new announcement.
                        if ((anounsements == null || anounsements.length <= i) || (!isPausing))
                        {
                            subjectClick(position, v);
                        }
                        else
                        {
                            isStop = true;
                            subjectClick(position, v);
                        }


                    }
                }
            });
            return convertView;
        }

        /**
         * Stops any current speech and starts the tapped subject. It then marks that row as index
         * and refreshes the grid so the overlay moves to it.
         */
        private void subjectClick(int position, View v)
        {
            VoicePlayer.getInstance().stop();

            String name = MapFragment.this.subjectTitles.get(position);
            playSubject(name, "", "");
            index = ((Integer)v.getTag()).intValue();
            notifyDataSetChanged();
        }

        /**
         * Finds the text, speed and pause for a subject name, then speaks the first part. The five
         * custom slots are matched first, by their stored titles. The six built-in subjects match
         * their fixed name or a customized title. An unmatched name gets empty text and a 5 s
         * pause. The two extra String parameters are not read.
         */
        private void playSubject(String name, String s, String s1)
        {

            String msg = "";
            // Built-in subjects keep speed "5" when no speed is stored; custom slots copy their
            // stored speed even when it is empty.
            String speedStr = "5";

            String addtext = preferences.getString("addtext", "");
            String increasetext = preferences.getString("increasetext", "");
            String appendtext = preferences.getString("appendtext", "");
            String increase1text = preferences.getString("increase1text", "");
            String append1text = preferences.getString("append1text", "");
            String addtitle = preferences.getString("addtitle", "");
            String increasetitle = preferences.getString("increasetitle", "");
            String appendtitle = preferences.getString("appendtitle", "");
            String increase1title = preferences.getString("increase1title", "");
            String append1title = preferences.getString("append1title", "");


            String addspeed = preferences.getString("addspeed", "");
            String increasespeed = preferences.getString("increasespeed", "");
            String appendspeed = preferences.getString("appendspeed", "");
            String increase1speed = preferences.getString("increase1speed", "");
            String append1speed = preferences.getString("append1speed", "");


            String addpause = preferences.getString("addpause", "5");
            String increasepause = preferences.getString("increasepause", "5");
            String appendpause = preferences.getString("appendpause", "5");
            String increase1pause = preferences.getString("increase1pause", "5");
            String append1pause = preferences.getString("append1pause", "5");

            if (name.equals(addtitle))
            {
                if (StringUtils.isNotEmpty(addpause))
                {
                    pauseText = addpause;
                }
                else
                {
                    pauseText = "5";
                }
                speedStr = addspeed;
                msg = addtext;
            }
            else if (increasetitle.equals(name))
            {
                if (StringUtils.isNotEmpty(increasepause))
                {
                    pauseText = increasepause;
                }
                else
                {
                    pauseText = "5";
                }
                speedStr = increasespeed;
                msg = increasetext;
            }
            else if (appendtitle.equals(name))
            {
                if (StringUtils.isNotEmpty(appendpause))
                {
                    pauseText = appendpause;
                }
                else
                {
                    pauseText = "5";
                }
                speedStr = appendspeed;
                msg = appendtext;
            }
            else if (increase1title.equals(name))
            {
                if (StringUtils.isNotEmpty(increase1pause))
                {
                    pauseText = increase1pause;
                }
                else
                {
                    pauseText = "5";
                }
                speedStr = increase1speed;
                msg = increase1text;
            }
            else if (append1title.equals(name))
            {
                if (StringUtils.isNotEmpty(append1pause))
                {
                    pauseText = append1pause;
                }
                else
                {
                    pauseText = "5";
                }
                speedStr = append1speed;
                msg = append1text;
            }
            else if (("上坡起步".equals(name)) || (preferences.getString("shangpotitle", "").equals(name)))
            {
                msg = preferences.getString("shangpo", "");
                if ("".equals(msg))
                {
                    msg = "上坡起步和定点停车";
                }
                String speed = preferences.getString("shangpospeed", "");
                if (!"".equals(speed))
                {
                    speedStr = speed;
                }
                String pause = preferences.getString("shangpopause", "");
                if (!"".equals(pause))
                {
                    pauseText = pause;
                }
                else
                {
                    pauseText = "5";
                }
            }
            else if (("直角转弯".equals(name)) || (preferences.getString("zhijiaotitle", "").equals(name)))
            {
                msg = preferences.getString("zhijiao", "");
                if ("".equals(msg))
                {
                    msg = "直角转弯";
                }
                String speed = preferences.getString("zhijiaospeed", "");
                if (!"".equals(speed))
                {
                    speedStr = speed;
                }
                String pause = preferences.getString("zhijiaopause", "");
                if (!"".equals(pause))
                {
                    pauseText = pause;
                }
                else
                {
                    pauseText = "5";
                }
            }
            else if (("倒车入库".equals(name)) || (preferences.getString("daochetitle", "").equals(name)))
            {
                msg = preferences.getString("daoche", "");
                if ("".equals(msg))
                {
                    msg = "倒车入库";
                }
                String speed = preferences.getString("daochespeed", "");
                if (!"".equals(speed))
                {
                    speedStr = speed;
                }
                String pause = preferences.getString("daochepause", "");
                if (!"".equals(pause))
                {
                    pauseText = pause;
                }
                else
                {
                    pauseText = "5";
                }
            }
            else if (("曲线行驶".equals(name)) || (preferences.getString("quxiantitle", "").equals(name)))
            {
                msg = preferences.getString("quxian", "");
                if ("".equals(msg))
                {
                    msg = "曲线行驶";
                }
                String speed = preferences.getString("quxianspeed", "");
                if (!"".equals(speed))
                {
                    speedStr = speed;
                }
                String pause = preferences.getString("quxianpause", "");
                if (!"".equals(pause))
                {
                    pauseText = pause;
                }
                else
                {
                    pauseText = "5";
                }
            }
            else if (("侧方停车".equals(name)) || (preferences.getString("cefangtitle", "").equals(name)))
            {
                msg = preferences.getString("cefang", "");
                if ("".equals(msg))
                {
                    msg = "侧方位停车";
                }
                String speed = preferences.getString("cefangspeed", "");
                if (!"".equals(speed))
                {
                    speedStr = speed;
                }
                String pause = preferences.getString("cefangpause", "");
                if (!"".equals(pause))
                {
                    pauseText = pause;
                }
                else
                {
                    pauseText = "5";
                }
            }
            else if (("单边桥".equals(name)) || (preferences.getString("danbiantitle", "").equals(name)))
            {
                msg = preferences.getString("danbian", "");
                if ("".equals(msg))
                {
                    msg = "通过单边桥";
                }
                String speed = preferences.getString("danbianspeed", "");
                if (!"".equals(speed))
                {
                    speedStr = speed;
                }
                String pause = preferences.getString("danbianpause", "");
                if (!"".equals(pause))
                {
                    pauseText = pause;
                }
                else
                {
                    pauseText = "5";
                }
            }
            else
            {
                pauseText = "5";
            }
            // Integer.valueOf throws NumberFormatException if the stored pause is not a whole
            // number.
            seconds = Integer.valueOf(pauseText);
            // The fixed closing sentence is appended to every subject's text, even an empty one,
            // so there is always something to speak.
            msg = msg + "。当前位置已保存，请开车到下一位置。";

            anounsements = null;
            // Example: text "A", the pause marker, then "B", plus the suffix, gives two parts, so
            // isVoice is true; A plays now and B plays after the pause once the receiver fires.
            anounsements = msg.split("【停顿】");
            if (anounsements.length > 1)
            {
                isVoice = true;
            }
            else
            {
                isVoice = false;
            }
            // i restarts at 0 so the receiver's counting matches the new parts; only this first
            // part gets the stored speed and voice type.
            i = 0;
            VoicePlayer.getInstance().speakWithSettings(anounsements[i], getActivity(), speedStr, voiceType);
            isRun = true;
        }

        /**
         * Uses the same matching order as playSubject: custom slots get the horn icon, the six
         * built-in subjects their own icons, and anything else the horn.
         */
        private Integer getSubjectIcon(String name)
        {
            String addtitle = preferences.getString("addtitle", "");
            String increasetitle = preferences.getString("increasetitle", "");
            String appendtitle = preferences.getString("appendtitle", "");
            String increase1title = preferences.getString("increase1title", "");
            String append1title = preferences.getString("append1title", "");

            if (name.equals(addtitle))
            {
                return R.drawable.horn;
            }
            else if (increasetitle.equals(name))
            {
                return R.drawable.horn;
            }
            else if (appendtitle.equals(name))
            {
                return R.drawable.horn;
            }
            else if (increase1title.equals(name))
            {
                return R.drawable.horn;
            }
            else if (append1title.equals(name))
            {
                return R.drawable.horn;
            }
            else if (("上坡起步".equals(name)) || (preferences.getString("shangpotitle", "").equals(name)))
            {
                return R.drawable.k2_01;
            }
            else if (("直角转弯".equals(name)) || (preferences.getString("zhijiaotitle", "").equals(name)))
            {
                return R.drawable.k2_02;
            }
            else if (("倒车入库".equals(name)) || (preferences.getString("daochetitle", "").equals(name)))
            {
                return R.drawable.k2_03;
            }
            else if (("曲线行驶".equals(name)) || (preferences.getString("quxiantitle", "").equals(name)))
            {
                return R.drawable.k2_04;
            }
            else if (("侧方停车".equals(name)) || (preferences.getString("cefangtitle", "").equals(name)))
            {
                return R.drawable.k2_05;
            }
            else if (("单边桥".equals(name)) || (preferences.getString("danbiantitle", "").equals(name)))
            {
                return R.drawable.k2_06;
            }
            return R.drawable.horn;
        }
    }

    /**
     * Each broadcast of the registered action moves the announcement on by one part. With three
     * parts, the first two broadcasts move i to 1 and 2 and post those parts after the pause. The
     * third moves i to 3, past the end, and resets the grid.
     */
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isVoice)
            {
                i = i + 1;
                if (i >= anounsements.length)
                {
                    resetAdapter();
                }
                else
                {
                    // isPausing stays true until the runnable runs, which tells the click handler
                    // that a delayed part is pending.
                    isPausing = true;
                    // seconds is in seconds, so a pause setting of 5 waits 5000 ms.
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            runnable();
                        }
                    }, seconds * 1000);
                }
            }
            else
            {
                resetAdapter();
            }
        }

        /**
         * Speaks part i unless isStop or isSpeak is set. Later parts use speak without the speed
         * and voice type given to the first. isStop is cleared here, so it cancels only the one
         * pending part.
         */
        private void runnable()
        {
            isPausing = false;
            if (!isSpeak && !isStop)
            {
                VoicePlayer.getInstance().speak(anounsements[i],
                        getActivity());
            }
            else
            {
                if (!isStop)
                {
                    clickTime = System.currentTimeMillis();
                }
                isStop = false;
            }
        }
    }

    /**
     * Only non-null fixes with error code 0 replace latitude, longitude and accuracy; failed fixes
     * keep the last values, which start from the intent extras.
     */
    public class LocationListener2 implements AMapLocationListener
    {
        @Override
        public void onLocationChanged(AMapLocation amapLocation)
        {
            if ((amapLocation != null) &&
                    (amapLocation.getErrorCode() == 0))
            {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                accuracy = amapLocation.getAccuracy();
            }
        }
    }

    private final String TAG = MapFragment.class.getSimpleName();
    private MapView mapView;
    private AMap aMap;
    private float accuracy;
    private double latitude;
    private double longitude;
    private MarkerData markerData;
    private Polyline polyline;
    private AMapLocationListener locationListener;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    /**
     * Positions of the loaded markers in order, used to add up the distances between neighbours.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Every marker on the map in drop order; drawRoute joins their positions into the route line.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * These bounds are filled by computeCenter and read by computeZoom, so computeZoom must run
     * after computeCenter.
     */
    private double maxLongitude;
    private double minLongitude;
    private double maxLatitude;
    private double minLatitude;
    /**
     * Sum of the distances between consecutive loaded markers, in whatever unit GeoUtil returns.
     */
    private double sum;
    private int markerTotal;
    private View view;
    private String streetName;
    private DrivingDatabase manager;
    /**
     * Registered in initVoice and unregistered in onDestroyView.
     */
    private MyReceiver receiver;


    /**
     * The order matters: bindViews must come before initVoice, which sets the grid adapter.
     * readIntentExtras creates the handler used later. markerData must be loaded before initMap
     * centres on it, and mapView.onCreate must run before getMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_modify_map_marker_map, container, false);
        bindViews();
        readIntentExtras();
        initVoice();
        loadMarkerData();
        mapView.onCreate(savedInstanceState);
        initMap();
        initLocation();
        return view;
    }

    private void bindViews()
    {
        mapView = (MapView) view.findViewById(R.id.map);
        listview = (GridView)view.findViewById(R.id.subject_two_grid_view);
    }

    /**
     * Missing extras fall back to fixed coordinates and a placeholder route name. The Handler is
     * created on the thread running onCreateView, the main thread, so runnables posted to it run
     * there.
     */
    private void readIntentExtras()
    {
        Intent intent = getActivity().getIntent();
        longitude = intent.getDoubleExtra("longitude", 119.296389);
        latitude = intent.getDoubleExtra("latitude", 26.074268);
        if (StringUtils.isNotEmptyAsBoolean(intent.getStringExtra("streetName")))
        {
            streetName = intent.getStringExtra("streetName");
        }
        else
        {
            streetName = "线路名称";
        }
        handler = new Handler();
        manager = DrivingDatabase.getInstance(getActivity());
    }

    private void loadMarkerData()
    {
        markerData = DrivingDatabase.getInstance(getContext()).loadRoadMarkers(mSubjectId, mName);
    }

    /**
     * Shows the device location with a custom icon and a transparent accuracy circle. It then
     * moves the camera to the centre and zoom of the stored markers before drawing them and the
     * route.
     */
    private void initMap()
    {
        if (aMap == null)
        {
            aMap = mapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(2);
        myLocationStyle.interval(1000);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.my_location_picture));
        // Anchor 0.5, 0.5 centres the location icon on the reported point.
        myLocationStyle.anchor(0.5f, 0.5f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        LatLng center = computeCenter();
        int zoom = computeZoom();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        loadMarkers();
        drawRoute();
    }

    /**
     * The stored voice setting becomes "0" when it equals the default value and "1" otherwise, so
     * a missing setting gives "0". The player is re-initialized when not yet initialized or when
     * isChange is set, and the flag is then cleared. Subjects are built before the adapter is set
     * because getView reads the preferences that initSubjects loads.
     */
    private void initVoice()
    {

        SharedPreferences sp_isVoice = getActivity().getSharedPreferences("isVoice", 0);
        voiceType = sp_isVoice.getString("speed", "女声");
        if ("女声".equals(voiceType))
        {
            voiceType = "0";
        }
        else
        {
            voiceType = "1";
        }
        boolean isPlaying = VoicePlayer.getInstance().isInitialized();
        boolean isChange = sp_isVoice.getBoolean("isChange", false);
        if (!isPlaying || isChange)
        {
            VoicePlayer.getInstance().init(getActivity(), voiceType);
            sp_isVoice.edit().putBoolean("isChange", false).apply();
        }
        initSubjects();


       SubjectAdapter adapter = new SubjectAdapter(subjectTitles, subjectImgs);
        listview.setAdapter(adapter);

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("edu.jju.broadcastreceiver");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * loadSubjectTitles clears and refills subjectTitles from the stored list. Only when nothing
     * is stored is the default list built: the six built-in subjects in fixed order, each under
     * its customized title if one is stored, then each custom slot whose title and text are both
     * non-empty. With empty preferences the grid shows just the six built-in names with icons
     * k2_01 to k2_06.
     */
    private void initSubjects()
    {
        preferences = getActivity().getSharedPreferences("voice", 0);
        List<String> subTitle = loadSubjectTitles(subjectTitles);
        if (subTitle.size() == 0)
        {
            if ("".equals(preferences.getString("shangpotitle", "")))
            {
                this.subjectTitles.add("上坡起步");
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_01));
            }
            else
            {
                this.subjectTitles.add(preferences.getString("shangpotitle", ""));
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_01));
            }
            if ("".equals(preferences.getString("zhijiaotitle", "")))
            {
                this.subjectTitles.add("直角转弯");
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_02));
            }
            else
            {
                this.subjectTitles.add(preferences.getString("zhijiaotitle", ""));
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_02));
            }
            if ("".equals(preferences.getString("daochetitle", "")))
            {
                this.subjectTitles.add("倒车入库");
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_03));
            }
            else
            {
                this.subjectTitles.add(preferences.getString("daochetitle", ""));
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_03));
            }
            if ("".equals(preferences.getString("quxiantitle", "")))
            {
                this.subjectTitles.add("曲线行驶");
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_04));
            }
            else
            {
                this.subjectTitles.add(preferences.getString("quxiantitle", ""));
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_04));
            }
            if ("".equals(preferences.getString("cefangtitle", "")))
            {
                this.subjectTitles.add("侧方停车");
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_05));
            }
            else
            {
                this.subjectTitles.add(preferences.getString("cefangtitle", ""));
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_05));
            }
            if ("".equals(preferences.getString("danbiantitle", "")))
            {
                this.subjectTitles.add("单边桥");
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_06));
            }
            else
            {
                this.subjectTitles.add(preferences.getString("danbiantitle", ""));
                this.subjectImgs.add(Integer.valueOf(R.drawable.k2_06));
            }
            String addtext = preferences.getString("addtext", "");
            String addtitle = preferences.getString("addtitle", "");
            String increasetitle = preferences.getString("increasetitle", "");
            String increasetext = preferences.getString("increasetext", "");
            String appendtitle = preferences.getString("appendtitle", "");
            String appendtext = preferences.getString("appendtext", "");
            String increase1title = preferences.getString("increase1title", "");
            String increase1text = preferences.getString("increase1text", "");
            String append1title = preferences.getString("append1title", "");
            String append1text = preferences.getString("append1text", "");

            if ((!"".equals(addtitle)) && (!"".equals(addtext)))
            {
                this.subjectTitles.add(addtitle);
                this.subjectImgs.add(Integer.valueOf(R.drawable.horn));
            }
            if ((!"".equals(increasetext)) && (!"".equals(increasetitle)))
            {
                this.subjectTitles.add(increasetitle);
                this.subjectImgs.add(Integer.valueOf(R.drawable.horn));
            }
            if ((!"".equals(appendtext)) && (!"".equals(appendtitle)))
            {
                this.subjectTitles.add(appendtitle);
                this.subjectImgs.add(Integer.valueOf(R.drawable.horn));
            }
            if ((!"".equals(increase1text)) && (!"".equals(increase1title)))
            {
                this.subjectTitles.add(increase1title);
                this.subjectImgs.add(Integer.valueOf(R.drawable.horn));
            }
            if ((!"".equals(append1text)) && (!"".equals(append1title)))
            {
                this.subjectTitles.add(append1title);
                this.subjectImgs.add(Integer.valueOf(R.drawable.horn));
            }
        }
        else
        {
            // A stored list is read again here, and its icon ids are then loaded into subjectImgs.
            loadSubjectTitles(subjectTitles);
            loadSubjectImages(subjectImgs);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Speech is stopped when the fragment pauses, so an announcement does not keep playing while
     * it is hidden.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The receiver from initVoice and the location client from initLocation are released together
     * with the view.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
        locationClient.onDestroy();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
        VoicePlayer.getInstance().stop();
    }

    /**
     * Draws each stored marker as a non-draggable view icon with the title at the same index, so
     * the title and marker option lists must be the same length. markerCount is then set to the
     * stored count so the next dropped marker continues the numbering.
     */
    private void loadMarkers()
    {
        sum = 0;
        markerTotal = markerData.getMarkerOptions().size();
        int count = 0;
        for (MarkerOptions options : markerData.getMarkerOptions())
        {
            View markerView = View.inflate(getActivity(), R.layout.map_marker_view, null);
            TextView markerTitle = (TextView) markerView.findViewById(R.id.marker_title);
            ImageView markerImg = (ImageView) markerView.findViewById(R.id.img_marker);
            markerTitle.setText(markerData.getTitles().get(count));
            LatLng latLng = options.getPosition();
            latLngs.add(latLng);
            if (count != 0)
            {
                sum += GeoUtil.distanceBetween(latLngs.get(count - 1).longitude, latLngs.get(count - 1).latitude, latLng.longitude, latLng.latitude);
            }
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerView));
            markerOptions.position(latLng);
            // Anchor 0.5, 0.95 puts the map point near the bottom centre of the marker view.
            markerOptions.anchor(0.5f, 0.95f);
            markerOptions.draggable(false);
            Marker marker = aMap.addMarker(markerOptions);
            markers.add(marker);
            count++;
        }
        markerCount = markerData.getMarkerOptions().size();
    }

    /**
     * Draws a draggable marker at the current location, then redraws the route and animates the
     * drop.
     */
    private void addSubjectMarker(int count,String subjectName)
    {
        View markerView = View.inflate(getActivity(), R.layout.map_marker_view, null);
        TextView markerTitle = (TextView) markerView.findViewById(R.id.marker_title);
        ImageView markerImg = (ImageView) markerView.findViewById(R.id.img_marker);
        // Each coordinate is scaled down by a random factor below 0.00001, so markers dropped at
        // one spot land slightly apart. Example: a shift of 0.000005 turns latitude 26.074268 into
        // about 26.074138. The shifted values are written back, so repeated taps drift until the
        // next location fix.
        double latitudeShift = (Math.random() * 10) * 0.000001;
        double longitudeShift = (Math.random() * 10) * 0.000001;
        latitude = latitude * (1 - latitudeShift);
        longitude = longitude * (1 - longitudeShift);

        LatLng latLng = new LatLng(latitude, longitude);
        markerTitle.setText(count + "." + subjectName);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerView));
        markerOptions.position(latLng);
        markerOptions.anchor(0.5f, 0.95f);
        markerOptions.draggable(true);
        Marker marker = aMap.addMarker(markerOptions);
        markerTitles.add(count  + "." + subjectName);
        markers.add(marker);
        drawRoute();
        animateMarker(marker);
    }

    /**
     * Returns the midpoint of the stored markers' bounding box. Minimums are seeded from the first
     * point and maximums start at 0. With latitudes 26.0 then 26.2, max becomes 26.0, then 26.2,
     * while min stays 26.0, giving a centre latitude of 26.1. With no markers all four stay 0 and
     * the centre is 0,0.
     */
    private LatLng computeCenter()
    {
        maxLongitude = 0.0;
        minLongitude = 0.0;
        maxLatitude = 0.0;
        minLatitude = 0.0;
        int i = 0;
        LatLng latLng;
        for (MarkerOptions options : markerData.getMarkerOptions())
        {
            if (i == 0)
            {
                minLongitude = options.getPosition().longitude;
                minLatitude = options.getPosition().latitude;
            }

            if (options.getPosition().latitude > maxLatitude)
            {
                maxLatitude = options.getPosition().latitude;
            }
            else if (options.getPosition().latitude < minLatitude)
            {
                minLatitude = options.getPosition().latitude;
            }

            if (options.getPosition().longitude > maxLongitude)
            {
                maxLongitude = options.getPosition().longitude;
            }
            else if (options.getPosition().longitude < minLongitude)
            {
                minLongitude = options.getPosition().longitude;
            }
            ++i;
        }

        double latValue = (maxLatitude + minLatitude) / 2;
        double lngValue = (maxLongitude + minLongitude) / 2;
        latLng = new LatLng(latValue, lngValue);
        return latLng;
    }

    /**
     * Measures the diagonal of the bounds, divides it by 10 and maps the result to a zoom level; a
     * diagonal of 3000 becomes 300, which computeDistance turns into 14.
     */
    private int computeZoom()
    {
        double dis = GeoUtil.distanceBetween(maxLongitude, maxLatitude, minLongitude, minLatitude);
        return computeDistance(dis / 10);
    }

    /**
     * Rebuilds the single route line through all markers in list order, removing the previous
     * polyline first so lines do not pile up; the local list hides the latLngs field.
     */
    private void drawRoute()
    {
        List<LatLng> latLngs = new ArrayList<>();
        for (Marker marker : markers)
        {
            latLngs.add(marker.getPosition());
        }
        if (polyline != null)
            polyline.remove();
        polyline = aMap.addPolyline(new PolylineOptions()
                .addAll(latLngs).width(10f).color(0xFF40ABF0));
    }

    /**
     * Drops the marker from the top edge of the screen, straight above its target, down to its
     * position over 1050 ms, with a step about every 16 ms on the handler.
     */
    private void animateMarker(final Marker marker)
    {
        final long startTime = SystemClock.uptimeMillis();
        final LatLng target = marker.getPosition();
        Projection projection = aMap.getProjection();
        Point startPoint = projection.toScreenLocation(target);
        final LatLng startPos = projection.fromScreenLocation(new Point(startPoint.x, 0));
        final Interpolator interpolator = new AccelerateInterpolator();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // AccelerateInterpolator with its default factor returns the square of the
                // fraction, so at 525 ms t is 0.25 and the latitude is a quarter of the way to the
                // target; past 1050 ms t reaches 1 and the loop stops.
                float t = interpolator.getInterpolation((float) elapsed / 1050);
                double lat = t * target.latitude + (1 - t) * startPos.latitude;
                // The latitude is clamped to the target once it drops below it or time is up, so
                // the marker ends exactly on its position.
                if (lat < target.latitude || t >= 1.0)
                {
                    lat = target.latitude;
                }
                marker.setPosition(new LatLng(lat, target.longitude));

                if (t < 1.0)
                {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * The client first gets an option with the transport purpose and is stopped and started. It
     * then gets a second option with a 1000 ms interval, high accuracy mode and onceLocationLatest
     * set, and is started again; fixes go to LocationListener2.
     */
    private void initLocation()
    {
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationListener = new LocationListener2();
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setInterval(1000);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        if (null != locationClient)
        {
            locationClient.setLocationOption(option);
            locationClient.stopLocation();
            locationClient.startLocation();
        }
        locationOption.setOnceLocationLatest(true);
        locationClient.setLocationOption(locationOption);


        locationClient.startLocation();
    }

    /**
     * Clears titles and refills it using the count under "two_size" and the keys "Status_0"
     * onward; a key missing from the preferences adds null. It also appends one horn id per title
     * to subjectImgs, which loadSubjectImages clears and refills.
     */
    public List<String> loadSubjectTitles(List<String> titles)
    {
        titles.clear();
        int size = preferences.getInt("two_size", 0);
        for (int i = 0; i < size; i++)
        {
            titles.add(preferences.getString("Status_" + i, null));
            subjectImgs.add(R.drawable.horn);
        }
        return titles;
    }

    /**
     * Reads the count under "two_Img" and ids under "Img_0" onward, using the horn icon for any
     * missing id.
     */
    public List<Integer> loadSubjectImages(List<Integer> imgids)
    {
        imgids.clear();
        int size = preferences.getInt("two_Img", 0);
        for (int i = 0; i < size; i++)
        {
            int id = preferences.getInt("Img_" + i, R.drawable.horn);
            imgids.add(id);
        }
        return imgids;
    }

    /**
     * Runs when an announcement ends: it rebuilds the subject list, clears index and isRun, and
     * sets a fresh adapter, so no row shows the overlay.
     */
    public void resetAdapter()
    {
        initSubjects();
        index = -1;
        SubjectAdapter adapter = new SubjectAdapter(subjectTitles, subjectImgs);
        listview.setAdapter(adapter);
        isRun = false;
    }

    /**
     * Renumbers titles by list position and keeps the text after the first dot: "2.A" and "5.B"
     * become "1.A" and "2.B". Titles without a dot stay as they are, and a name with more dots
     * keeps only the text up to the second dot.
     */
    private void renumberMarkers()
    {
        for (int i = 0; i < markerData.getTitles().size(); i++)
        {
            String markerTitle = markerData.getTitles().get(i);
            int index = i + 1;
            if (markerTitle.contains("."))
            {
                String[] strArr = markerTitle.split("\\.");
                markerData.getTitles().set(i , index + "." + strArr[1]);
            }
        }
    }

    /**
     * Maps a distance to a zoom level from 19 down to 2, one step per threshold. A value equal to
     * a threshold takes the larger zoom, so exactly 500 gives 14 and 501 gives 13.
     */
    private int computeDistance(double dis)
    {
        if(dis <= 10){
            return 19;
        }
        else if(dis <= 25){
            return 18;
        }
        else if(dis <= 50){
            return 17;
        }
        else if(dis <= 100){
            return 16;
        }
        else if(dis <= 200){
            return 15;
        }
        else if(dis <= 500){
            return 14;
        }
        else if(dis <= 1000){
            return 13;
        }
        else if(dis <= 2000){
            return 12;
        }
        else if(dis <= 5000){
            return 11;
        }
        else if(dis <= 10000){
            return 10;
        }
        else if(dis <= 20000){
            return 9;
        }
        else if(dis <= 30000){
            return 8;
        }
        else if(dis <= 50000){
            return 7;
        }
        else if(dis <= 100000){
            return 6;
        }
        else if(dis <= 200000){
            return 5;
        }
        else if(dis <= 500000){
            return 4;
        }
        else if(dis <= 1000000){
            return 3;
        }
        else {
            return 2;
        }
    }

    /**
     * Replaces the route: clears the map and both lists, then draws markers and route from the new
     * data. aMap must already exist, so this works only after initMap has run.
     */
    public void setMarkerData(MarkerData data)
    {
        markerData = data;
        aMap.clear();
        latLngs.clear();
        markers.clear();
        loadMarkers();
        drawRoute();
    }
}
