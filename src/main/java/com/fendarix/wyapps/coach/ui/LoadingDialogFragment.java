/*
 * Shows a loading dialog with a caller-supplied message. newInstance stores the text in the
 * fragment arguments, onCreate reads it back into text, and onCreateView inflates a title-less
 * layout and puts the text into its TextView.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fendarix.wyapps.coach.R;

public class LoadingDialogFragment extends DialogFragment {

	public final String tag = LoadingDialogFragment.class.getSimpleName();

	public TextView textView;

	public String text;


	/**
	 * Create the fragment through this factory rather than the constructor. readArguments calls
	 * getArguments() without a null check, and the arguments Bundle is restored when the fragment
	 * is re-created.
	 */
	public static LoadingDialogFragment newInstance(String text) {
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_TEXT", text);
		LoadingDialogFragment fragment = new LoadingDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public final void readArguments() {
		// A missing key yields an empty string, so the TextView is never given null from here.
		text = getArguments().getString("BUNDLE_KEY_TEXT", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Removes the title bar so only the inflated loading layout shows.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = inflater.inflate(R.layout.dialog_loading_fragment,
				container, false);
		initView(contentView);
		return contentView;
	}

	public final void initView(View contentView) {
		textView = (TextView) contentView.findViewById(R.id.textview);
		textView.setText(text);
	}
}
