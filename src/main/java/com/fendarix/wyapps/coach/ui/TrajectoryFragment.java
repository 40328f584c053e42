/*
 * Shows the markers of one road for one subject as a list and lets the user delete a marker, move
 * it to the current GPS fix, or rename it by picking a title in a popup grid. Positions and names
 * live in markerData as two lists indexed alike, so a delete removes the same index from both.
 * After each change the names are renumbered and the data is handed to
 * ModifyMapMarkerActivity.applyRoadData. A location client started in onCreateView keeps latitude
 * and longitude current. The popup's titles come from the "voice" shared preferences, which are
 * loaded before the list is built.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrivingDatabase;
import unnamed.MarkerData;

public class TrajectoryFragment extends BaseFragment {

    public View rootView;
    /**
     * Subject and road are the keys loadData uses to read markers from DrivingDatabase; in this
     * code they are set only through newInstance.
     */
    public int subjectId;
    public String roadName;
    public String subjectName;

    public ListView markerListView;
    public MarkerListAdapter markerListAdapter;
    public TextView addMarkerText;
    /**
     * Markers of the road and their names; index i of getMarkers() and getNames() refer to the
     * same marker, which the list adapter and the delete handler rely on.
     */
    public MarkerData markerData;
    public PopupWindow optionPopup;

    public int markerCount;
    public SharedPreferences voicePrefs;
    /**
     * Titles and icons offered in the replace popup, filled by initTitles; the default branch adds
     * each title together with its icon, so both lists line up by index there.
     */
    public List<String> titleList = new ArrayList<>();
    public List<Integer> iconList = new ArrayList<>();

    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    public AMapLocationListener locationListener;
    /**
     * Last successful fix written by LocationHandler; both stay 0 until the first fix arrives,
     * which bindCalibrate treats as not located yet.
     */
    public double latitude;
    public double longitude;
    public float accuracy;

    /**
     * Values go straight into fields, and they must be in place before onCreateView, because
     * loadData reads subjectId and roadName there.
     */
    public static TrajectoryFragment newInstance(int subjectId, String roadName, String subjectName)
    {
        TrajectoryFragment fragment = new TrajectoryFragment();

        fragment.subjectId = subjectId;
        fragment.roadName = roadName;
        fragment.subjectName = subjectName;

        return fragment;
    }

    /**
     * Sets the alpha of the whole activity window; a value of 1 clears the dim flag and any other
     * value adds it. showOptionPopup passes 0.5f to dim the window and the popup's dismiss
     * listener passes 1f to restore it.
     */
    public final void darkenBackground(Float alpha)
    {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;

        if (alpha == 1) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        getActivity().getWindow().setAttributes(params);
    }

    public final void bindViews()
    {
        markerListView = rootView.findViewById(R.id.modify_map_marker_list_view);
        addMarkerText = rootView.findViewById(R.id.modify_map_marker_add_marker);
    }

    /**
     * Must run before the adapter is created in onCreateView, since the adapter reads markerData;
     * initTitles needs voicePrefs, so voicePrefs is assigned just before it.
     */
    public final void loadData()
    {
        DrivingDatabase drivingDatabase = DrivingDatabase.getInstance(getActivity());
        markerData = drivingDatabase.loadRoadMarkers(subjectId, roadName);
        markerCount = drivingDatabase.getNextRoadId();
        voicePrefs = getActivity().getSharedPreferences("voice", Context.MODE_PRIVATE);
        initTitles();
    }

    public MarkerData getMarkerData()
    {
        return markerData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modify_map_marker_trajectory, container, false);

        loadData();

        bindViews();
        markerListAdapter = new MarkerListAdapter();
        markerListView.setAdapter(markerListAdapter);

        // Adding a marker is done on the activity's map page, so this only asks the host activity,
        // which must be a ModifyMapMarkerActivity, to switch pages.
        addMarkerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ModifyMapMarkerActivity)getActivity()).switchToMapPage();
            }
        });

        // Started once the views are ready; updates keep arriving until onDestroyView stops the
        // client.
        startLocation();

        return rootView;
    }

    /**
     * Replaces titleList with two_size saved entries read from the keys Status_0, Status_1 and so
     * on, and a missing key yields a null entry. It also appends one horn icon per title to
     * iconList without clearing it first, so a clean icon list needs loadIcons to run afterwards.
     */
    public List<String> loadTitles(List<String> titleList){
        titleList.clear();
        //选择科目后的那个list数据 这里是科目二的数据
        int two_size = voicePrefs.getInt("two_size", 0);
        for (int m = 0; m < two_size; m++) {
            //默认的title都是 空数据 自己设置
            titleList.add(voicePrefs.getString("Status_" + m, null));
            //默认都是  显示自定义
            iconList.add(R.drawable.horn);
        }
        return titleList;
    }

    /**
     * Clears iconList and refills it with two_Img entries from the keys Img_0, Img_1 and so on,
     * using the horn icon for any missing key; this count is read separately from two_size.
     */
    public List<Integer> loadIcons(List<Integer> iconList){
        iconList.clear();
        int twoimg = voicePrefs.getInt("two_Img", 0);
        for (int m = 0; m < twoimg; m++) {
            iconList.add(voicePrefs.getInt("Img_" + m, R.drawable.horn));
        }
        return iconList;
    }


    public final void initTitles(){
        // A non-empty saved list wins. In that case the else branch reloads titles and then runs
        // loadIcons last, so the horn icons added by loadTitles are cleared away. An empty list
        // (two_size absent or 0) falls back to building the defaults from individual preference
        // keys.
        if(loadTitles(titleList).size() == 0){
            String shangpotitle = voicePrefs.getString("shangpotitle", "");
            String zhijiaotitle = voicePrefs.getString("zhijiaotitle", "");
            String daochetitle = voicePrefs.getString("daochetitle", "");
            String quxiantitle = voicePrefs.getString("quxiantitle", "");
            String cefangtitle = voicePrefs.getString("cefangtitle", "");
            String danbiantitle = voicePrefs.getString("danbiantitle", "");
            String addtitle = voicePrefs.getString("addtitle", "");
            String addtext = voicePrefs.getString("addtext", "");
            String increasetitle = voicePrefs.getString("increasetitle", "");
            String increasetext = voicePrefs.getString("increasetext", "");
            String appendtitle = voicePrefs.getString("appendtitle", "");
            String appendtext = voicePrefs.getString("appendtext", "");
            String increase1title =
                    voicePrefs.getString("increase1title", "");
            String increase1text = voicePrefs.getString("increase1text", "");
            String append1title = voicePrefs.getString("append1title", "");
            String append1text = voicePrefs.getString("append1text", "");
            // Each of the six built-in items keeps its fixed icon k2_01 to k2_06 and shows the
            // stored override title when one is saved, otherwise the built-in name.
            if("".equals(shangpotitle)){
                titleList.add("上坡起步");
                iconList.add(R.drawable.k2_01);
            }else {
                titleList.add(shangpotitle);
                iconList.add(R.drawable.k2_01);
            }
            if("".equals(zhijiaotitle)){
                titleList.add("直角转弯");
                iconList.add(R.drawable.k2_02);
            }else {
                titleList.add(zhijiaotitle);
                iconList.add(R.drawable.k2_02);
            }
            if("".equals(daochetitle)){
                titleList.add("倒车入库");
                iconList.add(R.drawable.k2_03);
            }else {
                titleList.add(daochetitle);
                iconList.add(R.drawable.k2_03);
            }
            if("".equals(quxiantitle)){
                titleList.add("曲线行驶");
                iconList.add(R.drawable.k2_04);
            }else {
                titleList.add(quxiantitle);
                iconList.add(R.drawable.k2_04);
            }
            if("".equals(cefangtitle)){
                titleList.add("侧方停车");
                iconList.add(R.drawable.k2_05);
            }else {
                titleList.add(cefangtitle);
                iconList.add(R.drawable.k2_05);
            }
            if("".equals(danbiantitle)){
                titleList.add("单边桥");
                iconList.add(R.drawable.k2_06);
            }else {
                titleList.add(danbiantitle);
                iconList.add(R.drawable.k2_06);
            }
            // The five custom extras are added only when both their title and text are stored,
            // always with the horn icon; with none stored the default list has exactly six
            // entries.
            if(!"".equals(addtitle) && !"".equals(addtext)){
                titleList.add(addtitle);
                iconList.add(R.drawable.horn);
            }
            if(!"".equals(increasetext) && !"".equals(increasetitle)){
                titleList.add(increasetitle);
                iconList.add(R.drawable.horn);
            }
            if(!"".equals(appendtext) && !"".equals(appendtitle)){
                titleList.add(appendtitle);
                iconList.add(R.drawable.horn);
            }
            if(!"".equals(increase1text) && !"".equals(increase1title)){
                titleList.add(increase1title);
                iconList.add(R.drawable.horn);
            }
            if(!"".equals(append1text) && !"".equals(append1title)){
                titleList.add(append1title);
                iconList.add(R.drawable.horn);
            }
        }else {
            //查询一下  获取title集合然后赋值就行啦
            loadTitles(titleList);
            //获取新的 icon的集合数据 ，如果是自定义的那么默认是  喇叭图标
            loadIcons(iconList);
        }
    }

    /**
     * Moves the marker at position to the fix held in latitude and longitude, renumbers the names
     * and pushes markerData to the activity. A fix must exist first; bindCalibrate checks for this
     * by refusing 0,0.
     */
    public final void calibrateMarker(int position)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        markerOptions.position(latLng);
        markerData.getMarkers().get(position).position(latLng);
        renumberMarkers();

        ((ModifyMapMarkerActivity)getActivity()).applyRoadData(markerData, false);
    }

    /**
     * Rewrites every name of the form number.title as (index+1).title, keeping only the text
     * between the first and second dot; names without a dot are left alone. Example: "4.Curve" and
     * "1.Bridge" at indexes 0 and 1 become "1.Curve" and "2.Bridge", so prefixes follow list order
     * after a delete, a calibration or a replacement.
     */
    public final void renumberMarkers()
    {
        for (int i = 0; i < markerData.getNames().size(); ++i) {
            String str = markerData.getNames().get(i);
            if (str.contains(".")) {
                // split takes a regular expression, so the dot is escaped to split on a literal
                // dot.
                String[] strings = str.split("\\.");
                markerData.getNames().set(i, (i + 1) + "." + strings[1]);
            }
        }
    }

    /**
     * Swaps in data supplied by the caller and redraws the list; markerListAdapter must already
     * exist, which is only the case after onCreateView.
     */
    public void updateMarkerData(MarkerData markerData)
    {
        this.markerData = markerData;
        markerListAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a full-width popup at the bottom with a grid of titleList entries, for replacing the
     * name of the marker at position; view serves only as the anchor for showAtLocation. The
     * window stays dimmed to 0.5 while the popup is open.
     */
    public final void showOptionPopup(int position, View view)
    {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_subject_two_voice_item, null);
        optionPopup = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        darkenBackground(0.5f);//设置屏幕透明度

        optionPopup.setOutsideTouchable(true);
        optionPopup.setFocusable(true);

        TextView txtClose = contentView.findViewById(R.id.close);
        GridView gridView = (GridView) contentView.findViewById(R.id.subject_two_gridview);
        // position is the marker index here, and the grid adapter keeps it apart from its own cell
        // indexes.
        gridView.setAdapter(new OptionGridAdapter(titleList, iconList, position));

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionPopup.dismiss();
            }
        });

        optionPopup.setBackgroundDrawable(ContextCompat.getDrawable(CoachApplication.getInstance(),R.drawable.shape_bg));
        optionPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        optionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置屏幕透明度
                darkenBackground(1f);
            }
        });

        // A touch outside the popup closes it; returning false in both cases leaves the popup's
        // normal touch handling in place.
        optionPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    optionPopup.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * One row per marker: the row count follows getMarkers(), while the text comes from getNames()
     * at the same index.
     */
    public class MarkerListAdapter extends BaseAdapter
    {
        /**
         * Reassigned on every getView call, so it only refers to the row being bound at that
         * moment.
         */
        public MarkerHolder holder;

        @Override
        public int getCount() {
            return markerData.getMarkers().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_modify_map_marker_ltem, null);
                holder = new MarkerHolder();

                holder.numberText = convertView.findViewById(R.id.modify_marker_number);
                holder.markerImage = convertView.findViewById(R.id.modify_marker_image);
                holder.replaceLayout = convertView.findViewById(R.id.modify_marker_replace);
                holder.calibrationLayout = convertView.findViewById(R.id.modify_marker_calibration);
                holder.deleteLayout = convertView.findViewById(R.id.modify_marker_delete);
                holder.nameText = convertView.findViewById(R.id.modify_marker_name);

                convertView.setTag(holder);
            } else {
                holder = (MarkerHolder) convertView.getTag();
            }

            // Rows are recycled, so each button view stores the current position as its tag and
            // the click handler reads it back at click time, instead of capturing it when the
            // listener is created.
            holder.calibrationLayout.setTag(position);
            holder.replaceLayout.setTag(position);
            holder.deleteLayout.setTag(position);
            bindCalibrate(holder.calibrationLayout);
            bindReplace(holder.replaceLayout);
            bindDelete(holder.deleteLayout);

            // Stored names carry a number prefix. Only the part after the dot is shown, and the
            // row number comes from the position: name "3.X" at position 0 shows "X" with number
            // 1.
            String name = markerData.getNames().get(position);
            holder.nameText.setText(name);
            if (name.contains(".")) {
                String[] tmpArr = name.split("\\.");
                holder.nameText.setText(tmpArr[1]);
            }
            holder.numberText.setText((position + 1) + "");

            return convertView;
        }

        public final void bindDelete(final View view)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the same index from markers and names keeps the two lists parallel,
                    // and renumbering then closes the gap. After deleting index 1 of three
                    // markers, the old third marker becomes "2.title".
                    int position = (int) view.getTag();
                    markerData.getMarkers().remove(position);
                    markerData.getNames().remove(position);
                    renumberMarkers();
                    notifyDataSetChanged();

                    ((ModifyMapMarkerActivity)getActivity()).applyRoadData(markerData, false);
                }
            });
        }

        public final void bindCalibrate(final View view)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) view.getTag();
                    // 0,0 is the initial field value, meaning no successful fix has arrived yet,
                    // so calibration is refused with a "locating, try again later" toast.
                    if (latitude == 0 && longitude == 0) {
                        Toast.makeText(getActivity(), "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    calibrateMarker(position);

                    ModifyMapMarkerActivity modifyMapMarkerActivity = (ModifyMapMarkerActivity) getActivity();
                    renumberMarkers();
                    modifyMapMarkerActivity.applyRoadData(markerData, false);
                    Toast.makeText(modifyMapMarkerActivity,"校准成功",Toast.LENGTH_LONG).show();
                }
            });
        }

        public final void bindReplace(final View view)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) view.getTag();
                    showOptionPopup(position, view);
                }
            });
        }

    }

    /**
     * Row views are cached in the row's tag, so a recycled row skips findViewById.
     */
    public class MarkerHolder
    {
        public TextView numberText;
        public ImageView markerImage;
        public LinearLayout replaceLayout;
        public LinearLayout deleteLayout;
        public LinearLayout calibrationLayout;
        public TextView nameText;
    }

    /**
     * Grid of replacement titles for one marker. Its position field is that marker's index, which
     * differs from the cell index that getView receives, and one extra cell at the end is the add
     * cell.
     */
    public class OptionGridAdapter extends BaseAdapter{
        public List<String> titles;
        public List<Integer> icons;
        public SubjectHolder holder;
        public int position;

        public OptionGridAdapter(List<String> titles, List<Integer> icons, int position) {
            this.titles = titles;
            this.icons = icons;
            this.position = position;
        }

        @Override
        public int getCount() {
            // Counts the fragment's titleList, the same list that showOptionPopup passes in as
            // titles, plus one for the add cell.
            return titleList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.subject_two_item, null);
                holder = new SubjectHolder();

                holder.subjectImage = (ImageView) convertView.findViewById(R.id.subject_img);
                holder.closeLayout = (LinearLayout) convertView.findViewById(R.id.close_image_layout);
                holder.subjectText = (TextView) convertView.findViewById(R.id.subject_text);
                holder.animImage = (ImageView) convertView.findViewById(R.id.image_anim);
                holder.subjectLayout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
                holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
                holder.modifyImage = (ImageView) convertView.findViewById(R.id.modify_iv);
                holder.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.modify_layout);
                convertView.setTag(holder);
            } else {
                holder = (SubjectHolder) convertView.getTag();
                // A recycled cell may have been the add cell, so its text and image are reset
                // before it is bound again.
                holder.subjectText.setText("");
                holder.subjectImage.setImageResource(R.drawable.k2_01);
            }

            holder.voiceLayout.setVisibility(View.GONE);
            holder.subjectLayout.setTag(position);
            holder.modifyLayout.setTag(position);

            // The last cell index equals titles.size(). That cell shows the add icon and hides the
            // selectable and modify layouts, so it cannot be picked.
            if (position == titles.size()) {
                holder.subjectImage.setImageResource(R.drawable.input_add);
                holder.subjectText.setText("添加");
                holder.modifyLayout.setVisibility(View.GONE);
                holder.subjectLayout.setVisibility(View.GONE);
            } else {
                holder.subjectText.setText(titles.get(position));
                holder.subjectImage.setImageResource(iconForTitle(titles.get(position)));
            }

            holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionPopup.dismiss();
                }
            });
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking cell i sets the marker's name to (i+1).title, and renumberMarkers
                    // then replaces that prefix with the marker's own number. For example, cell 2
                    // chosen for marker index 4 gives "3.title" and then "5.title". Rows show only
                    // the text after the dot, so refreshing before renumbering does not change
                    // what is displayed.
                    if (position < titleList.size()) {
                        markerData.getNames().set(OptionGridAdapter.this.position, (position + 1) + "." + titles.get(position));
                        markerListAdapter.notifyDataSetChanged();
                        optionPopup.dismiss();
                        renumberMarkers();

                        ModifyMapMarkerActivity modifyMapMarkerActivity = (ModifyMapMarkerActivity) getActivity();
                        modifyMapMarkerActivity.applyRoadData(markerData, false);
                        Toast.makeText(modifyMapMarkerActivity,"替换成功",Toast.LENGTH_LONG).show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Chooses the icon by title text rather than by index. Any of the five custom titles
         * stored in voicePrefs gets the horn first; a built-in name or its stored override gets
         * k2_01 to k2_06; anything else gets the horn. Because custom titles are checked first, a
         * custom title equal to a built-in name shows the horn, and the preferences are read again
         * on every call.
         */
        public Integer iconForTitle(String title)
        {
            /* 科目二的默认标题名称 自己的名称就拿默认的图标 */
            String voiceAddtitle = voicePrefs.getString("addtitle", "");
            String voiceIncreasetitle = voicePrefs.getString("increasetitle", "");
            String voiceAppendtitle = voicePrefs.getString("appendtitle", "");
            String voiceIncrease1title = voicePrefs.getString("increase1title", "");
            String voiceAppend1Title = voicePrefs.getString("append1title", "");
            if(title.equals(voiceAddtitle)){
                return R.drawable.horn;
            }else if (voiceIncreasetitle.equals(title)) {
                return R.drawable.horn;
            } else if (voiceAppendtitle.equals(title)) {
                return R.drawable.horn;
            } else if (voiceIncrease1title.equals(title)) {
                return R.drawable.horn;
            } else if (voiceAppend1Title.equals(title)) {
                return R.drawable.horn;
            }else if ( "上坡起步".equals(title)||voicePrefs.getString("shangpotitle", "").equals(title)) {
                return R.drawable.k2_01;
            }else if ( "直角转弯".equals(title)|| voicePrefs.getString("zhijiaotitle", "").equals(title)) {
                return R.drawable.k2_02;
            }else if ( "倒车入库".equals(title)||voicePrefs.getString("daochetitle", "").equals(title)) {
                return R.drawable.k2_03;
            }else if ( "曲线行驶".equals(title)||voicePrefs.getString("quxiantitle", "").equals(title)) {
                return R.drawable.k2_04;
            }else if ( "侧方停车".equals(title)||voicePrefs.getString("cefangtitle", "").equals(title)) {
                return R.drawable.k2_05;
            }else if ( "单边桥".equals(title)||voicePrefs.getString("danbiantitle", "").equals(title)) {
                return R.drawable.k2_06;
            }
            return R.drawable.horn;
        }
    }

    public class SubjectHolder {
        public ImageView subjectImage;
        public LinearLayout closeLayout;
        public TextView subjectText;
        public ImageView animImage;
        public RelativeLayout subjectLayout;
        public RelativeLayout voiceLayout;
        public ImageView modifyImage;
        public RelativeLayout modifyLayout;
    }

    /**
     * Copies a fix into the fragment only when it is non-null with error code 0; failed fixes
     * leave the previous coordinates in place.
     */
    public class LocationHandler implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    setLatitude(TrajectoryFragment.this, location.getLatitude());
                    setLongitude(TrajectoryFragment.this, location.getLongitude());
                    setAccuracy(TrajectoryFragment.this, location.getAccuracy());
                }
            }
        }
    }

    /**
     * The client is built on the application context and started twice. The first start uses an
     * option whose purpose is Transport. The client is then set to the 1000 ms high-accuracy
     * option and started again, which leaves periodic updates flowing to LocationHandler.
     */
    public final void startLocation() {
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationListener = new LocationHandler();
        locationClient.setLocationListener(locationListener);

        locationOption = new AMapLocationClientOption();
        //每秒定位一次
        locationOption.setInterval(1000);
        //高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //出行场景的定位参数，先以此启动一次定位
        AMapLocationClientOption locationAMapOption=new AMapLocationClientOption();
        locationAMapOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        if( locationClient != null ){
            locationClient.setLocationOption(locationAMapOption);
            locationClient.stopLocation();
            locationClient.startLocation();
        }

        locationOption.setOnceLocationLatest(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Stops and destroys the client and clears the field, so a later onCreateView creates a new
     * client through startLocation.
     */
    @Override
    public void onDestroyView() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroyView();
    }

    /**
     * These static helpers take the fragment explicitly. LocationHandler uses the three setters,
     * and the remaining fragment helpers only read fields or forward to the instance methods of
     * the same name.
     */
    public static void setLatitude(TrajectoryFragment trajectoryFragment, double latitude)
    {
        trajectoryFragment.latitude = latitude;
    }

    public static void setLongitude(TrajectoryFragment trajectoryFragment, double longitude)
    {
        trajectoryFragment.longitude = longitude;
    }

    public static void setAccuracy(TrajectoryFragment trajectoryFragment, float accuracy)
    {
        trajectoryFragment.accuracy = accuracy;
    }

    public static void setBackgroundAlpha(TrajectoryFragment trajectoryFragment, Float alpha)
    {
        trajectoryFragment.darkenBackground(alpha);
    }

    public static List getTitleList(TrajectoryFragment trajectoryFragment)
    {
        return trajectoryFragment.titleList;
    }

    public static PopupWindow getOptionPopup(TrajectoryFragment trajectoryFragment)
    {
        return trajectoryFragment.optionPopup;
    }

    public static SharedPreferences getVoicePrefs(TrajectoryFragment trajectoryFragment)
    {
        return trajectoryFragment.voicePrefs;
    }

    public static void calibrateMarker(TrajectoryFragment trajectoryFragment, int position)
    {
        trajectoryFragment.calibrateMarker(position);
    }

    public static void renumberMarkers(TrajectoryFragment trajectoryFragment)
    {
        trajectoryFragment.renumberMarkers();
    }

    public static MarkerData getMarkerData(TrajectoryFragment trajectoryFragment)
    {
        return trajectoryFragment.markerData;
    }

    public static MarkerListAdapter getMarkerListAdapter(TrajectoryFragment trajectoryFragment)
    {
        return trajectoryFragment.markerListAdapter;
    }

    public static void showOptionPopup(TrajectoryFragment trajectoryFragment, int position, View view)
    {
        trajectoryFragment.showOptionPopup(position, view);
    }

    /**
     * These two return the marker index and the title list that the grid adapter was created with.
     */
    public static int getPosition(OptionGridAdapter optionGridAdapter)
    {
        return optionGridAdapter.position;
    }

    public static List getTitles(OptionGridAdapter optionGridAdapter)
    {
        return optionGridAdapter.titles;
    }
}
