package com.dravofen.android.base;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's fragments, so the tab activities can hold any of them as their current
 * fragment and hide or show it.
 */
public class BaseFragment extends Fragment {
}
