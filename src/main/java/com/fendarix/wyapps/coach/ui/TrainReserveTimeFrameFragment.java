/*
 * Shows one time frame's reservation records as a grid of student photo cells inside a parent
 * TrainReserveFragment, which supplies the record list, the cell width, the popup state and the
 * click handler for photos. newInstance stores the time frame in the arguments, and onCreate reads
 * it back and asks the parent for that frame's list, so this fragment must be a child of
 * TrainReserveFragment. onCreateView builds the cell container and calls populateList, which the
 * parent can also call later to refill it. Each refill rebuilds excludeIds, the student ids sent
 * to TrainReserveSearchActivity with the time frame and date.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReserveRecord;
import unnamed.StringUtils;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.AsyncImageLoader;
import unnamed.CipherUtils;

/**
 * 时间段Fragment
 */
public class TrainReserveTimeFrameFragment extends BaseFragment {
    /**操作对应的idList **/
    public ArrayList<String> excludeIds = new ArrayList<String>();
    public static final String TAG = "TrainReserveTimeFrameFragment";

    // 对应的时间段
    public String timeFrame;
    // 显示所有时间段的父布局
    public LinearLayout timeFrameLayout;
    /**
     * Reassigned to each cell's image as cells are built, so after populateList it refers to the
     * last cell created, which is the add cell when one is shown.
     */
    public ImageView photoView;
    public RelativeLayout fragmentLayout;
    // 每个时间段应该显示的列表
    public MyLinearLayout cellLayout;
    /**
     * The list taken from the parent in onCreate; onCreateView populates the grid from it, and
     * later lists arrive only through populateList.
     */
    public List<ReserveRecord> reserveList;
    public ViewGroup.LayoutParams layoutParams;
    /**
     * Parent fragment, set in onCreate; populateList and every click and touch handler here call
     * through it, so it must be set before onCreateView runs.
     */
    public TrainReserveFragment reserveFragment;
    public CoachApplication app;
    public ProgressBar progressBar;

    /**
     * 返回一个新的Fragment
     */
    public static TrainReserveTimeFrameFragment newInstance(String timeFrame) {
        TrainReserveTimeFrameFragment fragment = new TrainReserveTimeFrameFragment();

        Bundle args = new Bundle();
        // The key must match the one read in onCreate; arguments are kept when the fragment is
        // re-created, unlike plain fields.
        args.putString("timeFrame", timeFrame);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 填充学员和添加按钮布局
     */
    public void populateList(List<ReserveRecord> list) {
        // A null list is treated as empty, so only the add cell, if any, is built.
        if (list == null) {
            list = new ArrayList<ReserveRecord>();
        }
        if (cellLayout != null) {
            cellLayout.removeAllViews();
        }
        // The student id set is cleared on every load so that no stale ids get passed
        // to the search screen.
        excludeIds.clear();// 清空学员Id集合
        for (int i = 0; i < list.size(); i++) {
            try {
                final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.audit_add_list_item, null);
                photoView = (ImageView) itemView.findViewById(R.id.img);
                // Clears any background and image on the inflated view before the status icon and
                // photo are applied.
                photoView.setBackgroundResource(0);
                photoView.setImageDrawable(null);
                // The photo path is relative and is joined to the school base URL.
                final String uri = AppContext.schoolUrl + list.get(i).getStudent().getPhoto();
                // Width comes from the parent, so photo cells match the cell width given to
                // cellLayout in onCreateView.
                photoView.getLayoutParams().width = reserveFragment.getViewWidth();
                // The status goes in as the image while the photo becomes the background, so the
                // status icon is drawn over the photo; a null result leaves no icon.
                if (list.get(i).getResult() != null) {
                    switch (list.get(i).getResult()) {
                        case Accept:
                            photoView.setImageResource(R.drawable.training_accepted);
                            break;
                        case Refuse:
                            photoView.setImageResource(R.drawable.training_rejected);
                            break;
                        case NoReply:
                            photoView.setImageResource(R.drawable.training_not_replied);
                            break;
                        case Arranged:
                            photoView.setImageResource(R.drawable.training_is_scheduled);
                            break;
                        default:
                            break;
                    }
                }
                if (StringUtils.isNotEmpty(list.get(i).getStudent().getPhoto())) {
                    // The encrypted URL is the tag key that lets the load callback find this
                    // ImageView again once the download finishes.
                    photoView.setTag(CipherUtils.encrypt(uri));
                    final ReserveRecord record = list.get(i);
                    AsyncImageLoader.loadDrawable(getActivity(), photoView, uri, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void onImageLoaded(Drawable drawable, String url) {
                            // Looks the image up by tag first and falls back to the id lookup
                            // inside this cell's own view.
                            ImageView photo = (ImageView) itemView.findViewWithTag(CipherUtils.encrypt(url));
                            if (photo == null) {
                                photo = (ImageView) itemView.findViewById(R.id.img);
                            }
                            if (photo != null && drawable != null) {
                                photo.setBackgroundDrawable(drawable);
                            } else {
                                photo.setBackgroundResource(R.drawable.default_photo);
                            }
                            // The tag is replaced with the record only after loading, so from then
                            // on a click passes the parent a view tagged with its ReserveRecord
                            // instead of the URL key.
                            photo.setTag(record);
                            photo.setOnClickListener(reserveFragment);
                        }
                    });
                } else {
                    // Without a photo path the default picture is shown at once and the cell is
                    // clickable immediately rather than after a load.
                    photoView.setBackgroundResource(R.drawable.default_photo);
                    photoView.setTag(list.get(i));
                    photoView.setOnClickListener(reserveFragment);
                }
                TextView name = (TextView) itemView.findViewById(R.id.name);
                name.bringToFront();// 把名字放到图片的前面
                if (list.get(i).getStudent() != null) {
                    name.setText(list.get(i).getStudent().getName());
                }
                cellLayout.addView(itemView);
                // The id is added only after the cell is added, so if any earlier step throws,
                // that student is left out of excludeIds.
                if (list.get(i).getStudent() != null) {
                    excludeIds.add(list.get(i).getStudent().getId());// 将本页面的学员Id添加到集合
                }
            } catch (Exception e) {
                // A failure in one record is logged and the loop continues, so only that record's
                // cell is missing.
                e.printStackTrace();
                Logger.error(TAG, e);
            }
        }
        try {
            // The add cell is built only for user type 3; for any other type the grid holds
            // student cells only.
            if (AppContext.userType == 3) {
                final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.audit_add_list_item, null);
                photoView = (ImageView) itemView.findViewById(R.id.img);
                photoView.setBackgroundResource(0);
                photoView.setImageDrawable(null);
                photoView.setBackgroundResource(R.drawable.add);// 设置背景
                TextView tv = (TextView) itemView.findViewById(R.id.name);
                tv.bringToFront();// 把名字放到图片的前面
                tv.setText("添加");
                // Rebinds the parent's reservation text on every populateList call; unlike the add
                // cell below, it reads the time frame and ids through the parent's getThisPage
                // getters, not this fragment's fields.
                reserveFragment.getReservationTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // While the popup is open a tap only closes it; the search screen opens on
                        // a later tap.
                        if (reserveFragment.getPopupIsShow()) { // 判断弹出窗口是否显示
                            reserveFragment.setPopupWindowHide();// 关闭弹出窗口
                        } else {
                            Intent intent = new Intent(getActivity(), TrainReserveSearchActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("timeTag", reserveFragment.getThisPageTimeFrame());
                            bundle.putStringArrayList("excludeIds", reserveFragment.getThisPageExcludeIds());
                            bundle.putString("reserveDate", reserveFragment.getReserveDate());
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);
                        }
                    }
                });
                // Opens the search with this fragment's own time frame and ids, plus the parent's
                // date.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reserveFragment.getPopupIsShow()) { // 判断弹出窗口是否显示
                            reserveFragment.setPopupWindowHide();// 关闭弹出窗口
                        } else {
                            Intent intent = new Intent(getActivity(), TrainReserveSearchActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("timeTag", getTimeFrame());
                            bundle.putStringArrayList("excludeIds", getExcludeIds());
                            bundle.putString("reserveDate", reserveFragment.getReserveDate());
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);
                        }
                    }
                });
                cellLayout.addView(itemView);// 添加学员
                // 重置CellLayout高度，防止添加学员后按钮被移位
                int newHeight = (int) (reserveFragment.getViewWidth() * 1.8 * (list.size() / 4 + 1));
                // The height only grows, so a shorter list keeps the earlier or initial height.
                if (newHeight > cellLayout.getLayoutParams().height) {
                    cellLayout.getLayoutParams().height = newHeight;
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException while building the add cell is only logged; student cells
            // already added stay.
            Logger.error(TAG, e);
        }
    }

    public ArrayList<String> getExcludeIds() {
        return excludeIds;
    }

    public MyLinearLayout getCellLayout() {
        return cellLayout;
    }

    public String getTimeFrame() {
        return timeFrame;
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Showing progress also empties the grid, so populateList must run again before cells
            // reappear.
            cellLayout.removeAllViews();
        }
    }

    /**
     * 加载,初始化所需数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only in newInstance, so creating the fragment another way leaves none
        // to read here.
        timeFrame = getArguments().getString("timeFrame");
        reserveFragment = (TrainReserveFragment) getParentFragment();
        reserveList = reserveFragment.getList(timeFrame);
        app = (CoachApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_reserver_time_frame, null);

        timeFrameLayout = (LinearLayout) view.findViewById(R.id.train_reserve_time_frame_linearlayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        fragmentLayout = (RelativeLayout) view.findViewById(R.id.train_reserve_fragment_layout);

        // 初始化cellLayout
        cellLayout = new MyLinearLayout(getActivity());
        // Cell height is 1.8 times the width, the same factor populateList uses to grow the
        // container.
        cellLayout.setmCellWidth(reserveFragment.getViewWidth());
        cellLayout.setmCellHeight((int) (reserveFragment.getViewWidth() * 1.8));

        // 高度为屏幕高度减去165dp
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CoachApplication.getInstance().getScreenHeight() - DeviceUtils.dpToPx(getActivity(), 165.0F));

        // This starting height is what populateList compares its row-based height against.
        cellLayout.setLayoutParams(layoutParams);
        // The grid is filled before cellLayout is attached to timeFrameLayout.
        populateList(reserveList);
        timeFrameLayout.addView(cellLayout);
        progressBar.setVisibility(View.GONE);


        cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reserveFragment.setPopupWindowHide();
            }
        });
        timeFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                reserveFragment.setPopupWindowHide();
            }

        });
        cellLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch while the popup is open so it only closes the
                // popup; returning false lets cellLayout's click listener run.
                if (reserveFragment.getPopupIsShow()) { // 判断弹出窗口是否显示
                    reserveFragment.setPopupWindowHide();// 关闭弹出窗口
                    return true;
                }
                return false;
            }
        });
        return view;
    }
}
