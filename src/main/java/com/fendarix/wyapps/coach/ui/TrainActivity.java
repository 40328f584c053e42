/*
 * Runs a screen with a bottom bar of five tabs, each showing its own fragment in the single
 * container R.id.current_fragment. initView binds the views, attaches the tab listeners and shows
 * the record fragment as tab 1. A tab click first closes the reserve fragment's popup if it is
 * open; otherwise it asks changeFragment to switch tabs and then restyles every icon and label.
 * changeFragment creates each fragment on first use, hides the visible one, and shows or adds the
 * chosen one. currentTab and currentFragment hold the visible tab and must change together.
 */
package com.fendarix.wyapps.coach.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;

public class TrainActivity extends BaseFragmentActivity {

	/**
	 * Each tab fragment stays null until its tab is first chosen, then is reused. Switching away
	 * only hides it, so its state lives on while the activity does.
	 */
	public TrainSummaryGroupFragment summaryFragment;
	public TrainRecordFragment recordFragment;
	public TrainReserveFragment reserveFragment;
	public TrainAuditItemGroupFragment auditItemFragment;
    public TrainStockGroupFragment stockFragment;
    
	/**
	 * changeFragment hides this fragment on every switch, so it must be set before the first tab
	 * change; initView sets it to recordFragment.
	 */
	public BaseFragment currentFragment;
	/**
	 * Tab index as used by changeFragment: 0 reserve, 1 record, 2 summary, 3 audit item, 4 stock.
	 */
	public int currentTab;
	public LinearLayout reserveLayout;
	public LinearLayout recordLayout;
	public LinearLayout planLayout;
	public LinearLayout bottomLayout;
	public LinearLayout auditItemLayout;
	public LinearLayout stockLayout;
	/**
	 * Icon and label pairs for each tab; every click listener sets all five of each so that only
	 * one tab looks selected.
	 */
	public ImageView arrangeImage;
	public ImageView recordImage;
	public ImageView summaryImage;
    public ImageView testImage;
    public ImageView stockImage;
	public TextView arrangeText;
	public TextView recordText;
	public TextView summaryText;
	public TextView testText;
	public TextView stockText;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_layout);
		initView();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The order matters: all views are bound first, then setTabListeners dereferences the five tab
	 * layouts, then the first fragment is placed.
	 */
	public final void initView() {
		reserveLayout = (LinearLayout) this.findViewById(R.id.train_reserve);
		recordLayout = (LinearLayout) this.findViewById(R.id.train_record);
		planLayout = (LinearLayout) this.findViewById(R.id.train_plan);
		auditItemLayout = (LinearLayout) this.findViewById(R.id.exam_audit_item);

		arrangeImage = (ImageView) this.findViewById(R.id.train_img_arrange);
		recordImage = (ImageView) this.findViewById(R.id.train_img_record);
		summaryImage = (ImageView) this.findViewById(R.id.train_img_summary);
        testImage = (ImageView) this.findViewById(R.id.train_img_test);

		arrangeText = (TextView) this.findViewById(R.id.train_text_arrange);
		recordText = (TextView) this.findViewById(R.id.train_text_record);
		summaryText = (TextView) this.findViewById(R.id.train_text_summary);
		testText = (TextView) this.findViewById(R.id.train_text_test);
		
		stockLayout = (LinearLayout) this.findViewById(R.id.train_stock);
		stockImage = (ImageView) this.findViewById(R.id.train_img_stock);
        stockText = (TextView) this.findViewById(R.id.train_text_stock);
        
		bottomLayout = (LinearLayout) this.findViewById(R.id.bottom);
		setTabListeners();

		// The start screen uses replace rather than add, so any fragment already in the container
		// is swapped out for the record fragment.
		if (recordFragment == null) {
			recordFragment = new TrainRecordFragment();
		}
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.current_fragment, recordFragment);
		ft.commit();
		// Marking tab 1 as current means a first click on the record tab makes changeFragment
		// return at once.
		currentTab = 1;
		currentFragment = recordFragment;
	}

	public LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	/**
	 * The five listeners follow the same steps and differ only in the tab index and in which icon
	 * and label are styled as selected.
	 */
	public void setTabListeners() {

		reserveLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the reserve popup is open, a click on any tab only hides the popup and
				// returns. The tab stays the same, so the user must click again to switch.
				if (reserveFragment != null && reserveFragment.getPopupIsShow()){
					reserveFragment.setPopupWindowHide();
					return ;
				}
				// The icon and colour updates below run even when changeFragment returns early for
				// the current tab; they just set the same state again.
				changeFragment(0);
				arrangeImage.setImageResource(R.drawable.examarrange_pressed);
				recordImage.setImageResource(R.drawable.trainrecord_normal);
				summaryImage.setImageResource(R.drawable.trainsummary_normal);
                testImage.setImageResource(R.drawable.testrecord_normal);
                // The stock tab reuses the summary drawables, in normal form here and in pressed
                // form when it is selected.
                stockImage.setImageResource(R.drawable.trainsummary_normal);

				// White marks the selected tab's label and #cdcdcd marks every other one; each
				// colour string is parsed again on every click.
				arrangeText.setTextColor(Color.parseColor("#ffffff"));
				recordText.setTextColor(Color.parseColor("#cdcdcd"));
				summaryText.setTextColor(Color.parseColor("#cdcdcd"));
                testText.setTextColor(Color.parseColor("#cdcdcd"));
                stockText.setTextColor(Color.parseColor("#cdcdcd"));
			}

		});

		recordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reserveFragment != null && reserveFragment.getPopupIsShow()){
					reserveFragment.setPopupWindowHide();
					return ;
				}
				changeFragment(1);
				arrangeImage.setImageResource(R.drawable.examarrange_normal);
				recordImage.setImageResource(R.drawable.trainrecord_pressed);
				summaryImage.setImageResource(R.drawable.trainsummary_normal);
                testImage.setImageResource(R.drawable.testrecord_normal);
                stockImage.setImageResource(R.drawable.trainsummary_normal);

				arrangeText.setTextColor(Color.parseColor("#cdcdcd"));
				recordText.setTextColor(Color.parseColor("#ffffff"));
				summaryText.setTextColor(Color.parseColor("#cdcdcd"));
                testText.setTextColor(Color.parseColor("#cdcdcd"));
                stockText.setTextColor(Color.parseColor("#cdcdcd"));
			}

		});

		planLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reserveFragment != null && reserveFragment.getPopupIsShow()){
					reserveFragment.setPopupWindowHide();
					return ;
				}
				changeFragment(2);
				arrangeImage.setImageResource(R.drawable.examarrange_normal);
				recordImage.setImageResource(R.drawable.trainrecord_normal);
				summaryImage.setImageResource(R.drawable.trainsummary_pressed);
                testImage.setImageResource(R.drawable.testrecord_normal);
                stockImage.setImageResource(R.drawable.trainsummary_normal);

				arrangeText.setTextColor(Color.parseColor("#cdcdcd"));
				recordText.setTextColor(Color.parseColor("#cdcdcd"));
				summaryText.setTextColor(Color.parseColor("#ffffff"));
                testText.setTextColor(Color.parseColor("#cdcdcd"));
                stockText.setTextColor(Color.parseColor("#cdcdcd"));
			}

		});
		auditItemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reserveFragment != null && reserveFragment.getPopupIsShow()){
					reserveFragment.setPopupWindowHide();
					return ;
				}
				changeFragment(3);
				arrangeImage.setImageResource(R.drawable.examarrange_normal);
				recordImage.setImageResource(R.drawable.trainrecord_normal);
				summaryImage.setImageResource(R.drawable.trainsummary_normal);
                // The audit item tab is drawn with the test icon and test label.
                testImage.setImageResource(R.drawable.testrecord_pressed);
                stockImage.setImageResource(R.drawable.trainsummary_normal);

				arrangeText.setTextColor(Color.parseColor("#cdcdcd"));
				recordText.setTextColor(Color.parseColor("#cdcdcd"));
				summaryText.setTextColor(Color.parseColor("#cdcdcd"));
                testText.setTextColor(Color.parseColor("#ffffff"));
                stockText.setTextColor(Color.parseColor("#cdcdcd"));
			}

		});
		
		stockLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reserveFragment != null && reserveFragment.getPopupIsShow()){
                    reserveFragment.setPopupWindowHide();
                    return ;
                }
                // Tab 4 opens the stock fragment; its icon and label take the selected style
                // below.
                changeFragment(4);
                arrangeImage.setImageResource(R.drawable.examarrange_normal);
                recordImage.setImageResource(R.drawable.trainrecord_normal);
                summaryImage.setImageResource(R.drawable.trainsummary_normal);
                testImage.setImageResource(R.drawable.testrecord_normal);
                stockImage.setImageResource(R.drawable.trainsummary_pressed);

                arrangeText.setTextColor(Color.parseColor("#cdcdcd"));
                recordText.setTextColor(Color.parseColor("#cdcdcd"));
                summaryText.setTextColor(Color.parseColor("#cdcdcd"));
                testText.setTextColor(Color.parseColor("#cdcdcd"));
                stockText.setTextColor(Color.parseColor("#ffffff"));
            }
		    
		});

	}

	/**
	 * Returns without doing anything for the current tab. Otherwise it picks or creates the target
	 * fragment and swaps it in with one transaction.
	 */
	public final void changeFragment(int tab) {
		if (tab == currentTab) {
			return;
		}
		BaseFragment newFragment = null;
		switch (tab) {
		case 0:
			if (reserveFragment == null) {
				reserveFragment = new TrainReserveFragment();
			}
			newFragment = reserveFragment;
			break;
		case 1:
			if (recordFragment == null) {
				recordFragment = new TrainRecordFragment();
			}
			newFragment = recordFragment;
			break;
		case 2:
			if (summaryFragment == null) {
				summaryFragment = new TrainSummaryGroupFragment();
			}
			newFragment = summaryFragment;
			break;
		case 3:
			if (auditItemFragment == null) {
			    auditItemFragment = new TrainAuditItemGroupFragment();
			}
			newFragment = auditItemFragment;
			break;
		case 4:
            if (stockFragment == null) {
                // Unlike the other tabs, the stock fragment comes from a factory method with a
                // fixed argument rather than a plain constructor.
                stockFragment = TrainStockGroupFragment.newInstance(true);
            }
            newFragment = stockFragment;
            break;
		}
		FragmentManager fm = this.getSupportFragmentManager();
		// An index outside 0 to 4 leaves newFragment null, so no transaction runs and currentTab
		// and currentFragment stay the same.
		if (newFragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			// Hiding instead of removing keeps the old fragment attached. For example, going from
			// 1 to 0 hides the record fragment and adds the reserve one; going back from 0 to 1
			// hides the reserve one and only shows the record one, because it is already added.
			ft.hide(currentFragment);
			if (newFragment.isAdded()) {
				ft.show(newFragment);
			} else {
				ft.add(R.id.current_fragment, newFragment);
			}
			ft.commit();
			// Both fields change only after a transaction is issued, so they always name the
			// fragment that the transaction makes visible.
			currentFragment = newFragment;
			currentTab = tab;
		}

	}

	/**
	 * Lets other code close this screen by finishing the activity.
	 */
	public void closeActivity() {
		this.finish();
	}
}
