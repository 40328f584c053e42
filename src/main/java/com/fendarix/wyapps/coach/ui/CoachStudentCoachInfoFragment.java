/*
 * Creates two StudentCoachInfoFragment pages for the logged-in coach's id, with filters 1 and 2,
 * and adds only the first. It swaps the pages by hiding and showing them in the child fragment
 * manager, adding the second the first time it is shown. groupTypeIndex is the page now visible
 * and the index into both arrays, and the tabs' selected state follows it. refreshData maps type 1
 * or 2 to index 0 or 1, switches to that page and passes the search conditions to it.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;

import unnamed.PreferenceUtils;
import unnamed.StudentArrangeInfo;

/**
 * 教练的教练分配：分入（本教练为现教练）与分出（本教练为原教练）两页
 */
public class CoachStudentCoachInfoFragment extends BaseFragment {

    private final StudentCoachInfoFragment[] fragments = new StudentCoachInfoFragment[2];
    private final TextView[] tabs = new TextView[2];
    // 0 分入, 1 分出
    private int groupTypeIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_student_coach_info, container, false);
        // The id is empty when none is saved, and both pages receive it unchanged.
        String coachId = PreferenceUtils.getPreferences(getActivity()).getString("教练ID", "");
        // Filter 1 matches the coach as the current group coach, filter 2 as the old coach.
        fragments[0] = StudentCoachInfoFragment.newInstance(1, coachId);
        fragments[1] = StudentCoachInfoFragment.newInstance(2, coachId);
        tabs[0] = (TextView) view.findViewById(R.id.coach_info_tab_into);
        tabs[1] = (TextView) view.findViewById(R.id.coach_info_tab_out);
        tabs[0].setOnClickListener(v -> showTab(0));
        tabs[1].setOnClickListener(v -> showTab(1));
        // Only the first page is added here, with a plain asynchronous commit.
        getChildFragmentManager().beginTransaction()
                .add(R.id.coach_info_container, fragments[0]).commit();
        tabs[0].setSelected(true);
        return view;
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == groupTypeIndex) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.hide(fragments[groupTypeIndex]);
        // The page is added on its first visit and only shown on later ones.
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.coach_info_container, fragments[index]);
        }
        // commitNow ensures the page is attached before refreshData calls into it right after.
        ft.commitNow();
        tabs[groupTypeIndex].setSelected(false);
        tabs[index].setSelected(true);
        groupTypeIndex = index;
    }

    public int getGroupTypeIndex() {
        return groupTypeIndex;
    }

    /**
     * type 1 searches the 分入 page, type 2 the 分出 page, with the given conditions.
     */
    public void refreshData(StudentArrangeInfo studentArrangeInfo, int type) {
        // type must be 1 or 2. The tab switch comes first so the page has been added before it is
        // refreshed.
        showTab(type - 1);
        fragments[type - 1].refreshData(studentArrangeInfo);
    }
}
