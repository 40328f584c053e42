/*
 * Hosts a five-tab admission ranking screen: a ViewPager of CustomerRankFragment pages, a row of
 * tab labels, and a sliding underline image that follows the selected page. onCreateView must run
 * initView, initWidth and initViewPager in that order, because each later step uses views or sizes
 * set by the earlier one. Date changes arrive from two paths, a search activity result or a
 * date-picker dialog opened from the title text. Both paths rewrite the title and push the new
 * range to every page. The year, month and day fields are shared between the dialog builder, the
 * picker's change listener and the dialog's confirm button.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DateUtils;

public class CustomerRankGroupFragment extends BaseFragment {
	public final String TAG = CustomerRankGroupFragment.class.getSimpleName();
	public View rootView = null;
	public TextView schoolText;
	public TextView coachText;
	public TextView studentText;
	public TextView agentText;
	public TextView onlineText;
	public TextView topText;
	public ImageView bottomLine;
	/**
	 * Page index the underline currently sits under; onPageSelected reads it as the animation's
	 * start point before overwriting it.
	 */
	public int currentIndex = 0;
	/**
	 * Left x positions of the underline for tabs 0 to 4, each a multiple of one fifth of the
	 * screen width, filled in by initWidth.
	 */
	public int offset0 = 0;
	public int offset1;
	public int offset2;
	public int offset3;
	public int offset4;
	public ViewPager viewPager;
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	public MyFragmentPagerAdapter pagerAdapter;

	public ImageView searchButton;
	public ImageView backButton;
	/**
	 * Picker date held between showDialog, dateChangedListener and the confirm button; month is
	 * zero-based as in Calendar.
	 */
	public int year;
	public int month;
	public int day;
	
	public static CustomerRankGroupFragment newInstance() {
		return new CustomerRankGroupFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_customer_rank_group, null);

		// Order matters: initWidth sizes bottomLine and initViewPager uses viewPager, and initView
		// looks up both.
		initView();
		initWidth();
		initViewPager();

		return rootView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public final void initView() {
		schoolText = (TextView) rootView
				.findViewById(R.id.fragment_customer_rank_group_school);
		coachText = (TextView) rootView
				.findViewById(R.id.fragment_customer_rank_group_coach);
		studentText = (TextView) rootView
				.findViewById(R.id.fragment_customer_rank_group_student);
		agentText = (TextView) rootView
				.findViewById(R.id.fragment_customer_rank_group_agent);
		onlineText = (TextView) rootView
				.findViewById(R.id.fragment_customer_rank_group_online);
		topText = (TextView) rootView
				.findViewById(R.id.fragment_customer_new_student_toptext);
		// Builds the default title from today's month and day, each padded to two digits, so month
		// 3 and day 5 become "03" and "05".
		Calendar cal = Calendar.getInstance();
		String mm = String.valueOf(cal.get(Calendar.MONTH) + 1);
		if (mm.length() == 1)
			mm = "0" + mm;
		String dd = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if (dd.length() == 1)
			dd = "0" + dd;
		topText.setText("" + mm + "月" + dd + "日" + "招生统计");
		schoolText.setOnClickListener(new TabClickListener(0));
		coachText.setOnClickListener(new TabClickListener(1));
		studentText.setOnClickListener(new TabClickListener(2));
		agentText.setOnClickListener(new TabClickListener(3));
		onlineText.setOnClickListener(new TabClickListener(4));
		bottomLine = (ImageView) rootView
				.findViewById(R.id.fragment_customer_rank_group_bottom_line);
		viewPager = (ViewPager) rootView
				.findViewById(R.id.fragment_customer_rank_group_viewpager);
		searchButton = (ImageView) rootView
				.findViewById(R.id.group_customer_list_searchbtn);
		// Search results come back through onActivityResult under request code 11.
		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent mintent = new Intent(CustomerRankGroupFragment.this
						.getActivity(), CustomerRankSearchActivity.class);
				startActivityForResult(mintent, 11);
			}
		});
		backButton = (ImageView) rootView
				.findViewById(R.id.fragment_customer_new_student_backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomerRankGroupFragment.this.getActivity().finish();
			}
		});
		topText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog opens on the date parsed from the current title text, or on today if
				// that text does not parse.
				showDialog(1, topText.getText().toString()).show();
			}
		});
	}

	public final void initViewPager() {
		// All five pages receive this same three-entry list instance; only the first constructor
		// argument, 1 to 5, differs between them.
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		list.add("");
		list.add("");
		CustomerRankFragment fg1 = CustomerRankFragment.newInstance(1, list,
				false);
		CustomerRankFragment fg2 = CustomerRankFragment.newInstance(2, list,
				false);
		CustomerRankFragment fg3 = CustomerRankFragment.newInstance(3, list,
				false);
		CustomerRankFragment fg4 = CustomerRankFragment.newInstance(4, list,
				false);
		CustomerRankFragment fg5 = CustomerRankFragment.newInstance(5, list,
				false);

		fragments.add(fg1);
		fragments.add(fg2);
		fragments.add(fg3);
		fragments.add(fg4);
		fragments.add(fg5);

		pagerAdapter = new MyFragmentPagerAdapter(
				this.getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 5 is at least the four neighbours a five-page pager can have, so every page
		// stays alive and each one receives refreshAdmissionData calls.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public final void initWidth() {
		// Needs the fragment to be attached, since it reads the screen width through
		// getActivity().
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// The underline is one fifth of the screen wide and 6 pixels tall, matching one tab slot.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(screenW / 5, 6);

		bottomLine.setLayoutParams(para);
		offset0 = 0;
		// Example: a 1080-pixel screen gives offset1 = 216, so the offsets are 0, 216, 432, 648
		// and 864; later offsets multiply the truncated offset1 so all steps are equal.
		offset1 = (int) (screenW / 5.0);
		offset2 = offset1 * 2;
		offset3 = offset1 * 3;
		offset4 = offset1 * 4;
	}

	/**
	 * Each tab label gets its own instance holding its page index; switching the page fires
	 * onPageSelected, which moves the underline and recolours the labels.
	 */
	public class TabClickListener implements View.OnClickListener {
		public int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Keeps the tab colours and underline in step with the pager, whether the change came from a
	 * swipe or a tab click.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			// Stays null only when page 0 is selected and currentIndex lies outside 0 to 4, in
			// which case no animation runs.
			Animation animation = null;
			switch (arg0) {
			case 0:
				schoolText.setTextColor(getResources().getColor(
						R.color.tab_select));
				coachText.setTextColor(getResources()
						.getColor(R.color.tab_text));
				studentText.setTextColor(getResources().getColor(
						R.color.tab_text));
				agentText.setTextColor(getResources().getColor(R.color.tab_text));
				onlineText.setTextColor(getResources().getColor(
						R.color.tab_text));
				// Each branch animates from the old tab's offset to the new one; with a 1080-pixel
				// screen, going from tab 1 to tab 0 slides from 216 to 0.
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset0, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(offset1, offset0, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(offset2, offset0, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset0, 0, 0);
				} else if (currentIndex == 4) {
					animation = new TranslateAnimation(offset4, offset0, 0, 0);

				}
				break;
			case 1:
				schoolText.setTextColor(getResources()
						.getColor(R.color.tab_text));
				coachText.setTextColor(getResources().getColor(
						R.color.tab_select));
				studentText.setTextColor(getResources().getColor(
						R.color.tab_text));
				agentText.setTextColor(getResources().getColor(R.color.tab_text));
				onlineText.setTextColor(getResources().getColor(
						R.color.tab_text));
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset1, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(offset2, offset1, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset1, 0, 0);
				} else if (currentIndex == 4) {
					animation = new TranslateAnimation(offset4, offset1, 0, 0);
				} else {
					animation = new TranslateAnimation(offset1, offset1, 0, 0);
				}
				break;
			case 2:
				schoolText.setTextColor(getResources()
						.getColor(R.color.tab_text));
				coachText.setTextColor(getResources()
						.getColor(R.color.tab_text));
				studentText.setTextColor(getResources().getColor(
						R.color.tab_select));
				agentText.setTextColor(getResources().getColor(R.color.tab_text));
				onlineText.setTextColor(getResources().getColor(
						R.color.tab_text));
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset2, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(offset1, offset2, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset2, 0, 0);
				} else if (currentIndex == 4) {
					animation = new TranslateAnimation(offset4, offset2, 0, 0);
				} else {
					animation = new TranslateAnimation(offset2, offset2, 0, 0);
				}
				break;
			case 3:
			schoolText.setTextColor(getResources()
					.getColor(R.color.tab_text));
			coachText.setTextColor(getResources()
					.getColor(R.color.tab_text));
			studentText.setTextColor(getResources().getColor(
					R.color.tab_text));
			agentText.setTextColor(getResources().getColor(R.color.tab_select));
			onlineText.setTextColor(getResources().getColor(
					R.color.tab_text));
			if (currentIndex == 0) {
				animation = new TranslateAnimation(offset0, offset3, 0, 0);
			} else if (currentIndex == 1) {
				animation = new TranslateAnimation(offset1, offset3, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(offset2, offset3, 0, 0);
			} else if (currentIndex == 4) {
				animation = new TranslateAnimation(offset4, offset3, 0, 0);
			} else {
				animation = new TranslateAnimation(offset3, offset3, 0, 0);
			}
			break;
			case 4:
				schoolText.setTextColor(getResources()
						.getColor(R.color.tab_text));
				coachText.setTextColor(getResources()
						.getColor(R.color.tab_text));
				studentText.setTextColor(getResources().getColor(
						R.color.tab_text));
				agentText.setTextColor(getResources().getColor(R.color.tab_text));
				onlineText.setTextColor(getResources().getColor(
						R.color.tab_select));
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset4, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(offset1, offset4, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset4, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(offset2, offset4, 0, 0);
				} else {
					animation = new TranslateAnimation(offset4, offset4, 0, 0);
				}
				break;
			}

			// Updated only after the animation is built, because the branches above need the
			// previous value as the start position.
			currentIndex = arg0;
			if (animation != null) {
				// Fill-after keeps the line drawn at its end position once the 300 ms slide
				// finishes.
				animation.setFillAfter(true);
				animation.setDuration(300);
				bottomLine.startAnimation(animation);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	
	/**
	 * Handles the search activity's reply: only request code 11 with result code 1 is acted on,
	 * and any other result leaves the screen unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == 1) {

			String mbegin = data.getStringExtra("mbegin");
			String mending = data.getStringExtra("mending");
			String sort = data.getStringExtra("msort");
			
			// Drops the first five characters of each extra for the shorter title; a missing extra
			// or one shorter than five characters makes this throw.
			String temp1 = mbegin.substring(5);
			String temp2 = mending.substring(5);
			
			topText.setText("" +temp1+ "~"+temp2);
			
			// Every page reloads with the full, untrimmed begin and end strings and the chosen
			// sort.
			for (int i = 0; i < fragments.size(); i++) {
				((CustomerRankFragment) fragments.get(i)).loadAdmissionData(mbegin, mending, sort);
			}
		}
	}

	/**
	 * Each entry in fragments was created as a CustomerRankFragment in initViewPager, which is
	 * what makes this cast hold.
	 */
	public void refreshAdmissionData(String begin, String end, String order) {
		for (int i = 0; i < fragments.size(); i++) {
			((CustomerRankFragment) fragments.get(i)).loadAdmissionData(begin, end, order);
		}
	}
	
	public void onDetach() {
	    super.onDetach();

	    // The child fragment manager of a detached fragment is renewed by androidx itself
	    try {
	        // Looks up Fragment's private child-manager field through reflection; if the field name
	        // is not there, this throws at detach time.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        // androidx renews the child manager itself right after onDetach and reads it there, so it
	        // is not set to null here.

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    }
	}
	/**
	 * Builds, but does not show, a date picker seeded from the given text; the caller calls
	 * show().
	 */
	@SuppressLint("NewApi")
	public Dialog showDialog(int id, String date) {
		Dialog d;
		// Falls back to the current date whenever parseCalendar returns null.
		Calendar today = DateUtils.parseCalendar(date);
		if (today == null) {
			today = DateUtils.now();
		}

		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH);
		day = today.get(Calendar.DAY_OF_MONTH);

		// init() re-seeds the picker with the same date and attaches dateChangedListener, so the
		// shared fields follow every scroll before the confirm button reads them.
		d = new DatePickerDialog(this.getActivity(), new DateSetLogger(id),
				year, month, day);
		((DatePickerDialog) d).getDatePicker().init(year, month, day,
				dateChangedListener);
		((DatePickerDialog) d).setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DatePickerButtonListener(id));
		((DatePickerDialog) d).setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DatePickerButtonListener(id));
		return d;
	}

	/**
	 * Copies each picker change into the shared fields, which is the only way the confirm button
	 * learns the chosen date.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int y, int m, int d) {
			year = y;
			month = m;
			day = d;
		}
	};

	/**
	 * Only prints the chosen date, adding 1 to the zero-based month for display.
	 */
	public class DateSetLogger implements DatePickerDialog.OnDateSetListener {
		public DateSetLogger(int d) {
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			System.out.println("onDateSet:" + year + "年" + (month + 1) + "月"
					+ day + "日");
		}
	}

	/**
	 * The same class handles both dialog buttons and tells them apart by the button code passed to
	 * onClick.
	 */
	public class DatePickerButtonListener implements
			DialogInterface.OnClickListener {
		public int which = 0;

		public DatePickerButtonListener(int w) {
			which = w;
		}

		public void onClick(DialogInterface dialog, int whichButton) {

			// Cancel only dismisses the dialog; the title and the pages stay unchanged.
			if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			} else {

				// Note the argument order passed to createDate: month, day, year.
				String mmbegin = DateUtils.formatDate(DateUtils.createDate(month,
						day, year));

			    // Takes characters 5 to 6 as the month and everything from index 8 as the day, so
			    // this depends on formatDate placing them at those positions.
			    topText.setText("" +mmbegin.substring(5, 7)+ "月"+mmbegin.substring(8)+"日招生统计");
				// A single-day query: begin and end are the same date, and the sort order is
				// empty.
				refreshAdmissionData(mmbegin, mmbegin, "");
			}
		}
	};
}
