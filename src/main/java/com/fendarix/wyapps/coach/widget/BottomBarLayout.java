/*
 * A bottom tab bar with five tabs inflated from one layout, each made of an icon, a label and a
 * clickable container. One click handler serves all five containers. It first paints every tab in
 * its normal drawable with a gray label, then gives the clicked tab its highlighted drawable and a
 * white label, so one tab at a time looks selected. The constructor highlights the first tab.
 * Everything shown here changes only icons and text colors.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;

public class BottomBarLayout extends LinearLayout implements View.OnClickListener{

    public ImageView baseInfoIcon;
    public ImageView trainRecordIcon;
    public ImageView trainSummaryIcon;
    public ImageView examRecordIcon;
    public ImageView preExamRecordIcon;

    public TextView baseInfoText;
    public TextView trainRecordText;
    public TextView trainSummaryText;
    public TextView examRecordText;
    public TextView preExamRecordText;

    public LinearLayout baseInfoLayout;
    public LinearLayout trainRecordLayout;
    public LinearLayout trainSummaryLayout;
    public LinearLayout examRecordLayout;
    public LinearLayout preExamRecordLayout;

    public ArrayList<ImageView> icons = new ArrayList<>();
    /**
     * Labels in tab order. resetTabs walks this list to gray every label.
     */
    public ArrayList<TextView> texts = new ArrayList<>();



    public BottomBarLayout(Context context) {
        this(context, null);
    }


    public BottomBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before selectBaseInfoTab, because that method uses the icon and label
     * fields assigned in initViews.
     */
    public BottomBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        selectBaseInfoTab();
    }

    public final void initViews() {
        // Vertical, with a single inflated child that holds the whole bar.
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with a null root, so the root element's layout attributes are not applied.
        // addView then gives it LinearLayout's default parameters, which for a vertical layout are
        // full width and wrap-content height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_bottom_bar, null);
        addView(view);
        this.baseInfoIcon = view.findViewById(R.id.base_info_iv);
        this.trainRecordIcon = view.findViewById(R.id.train_recode_iv);
        this.trainSummaryIcon = view.findViewById(R.id.train_summary_iv);
        this.examRecordIcon = view.findViewById(R.id.exam_recode_iv);
        this.preExamRecordIcon = view.findViewById(R.id.pre_exam_recode_iv);

        this.baseInfoText = view.findViewById(R.id.base_info_tv);
        this.trainRecordText = view.findViewById(R.id.train_recode_tv);
        this.trainSummaryText = view.findViewById(R.id.train_summary_tv);
        this.examRecordText = view.findViewById(R.id.exam_recode_tv);
        this.preExamRecordText = view.findViewById(R.id.pre_exam_recode_tv);

        // The texts list is filled in the same order as the five tabs.
        this.texts.add(baseInfoText);
        this.texts.add(trainRecordText);
        this.texts.add(trainSummaryText);
        this.texts.add(examRecordText);
        this.texts.add(preExamRecordText);

        this.baseInfoLayout = view.findViewById(R.id.ralatively1);
        this.trainRecordLayout = view.findViewById(R.id.ralatively2);
        this.trainSummaryLayout = view.findViewById(R.id.ralatively3);
        this.examRecordLayout = view.findViewById(R.id.ralatively4);
        this.preExamRecordLayout = view.findViewById(R.id.ralatively5);
        // This view handles clicks for all five containers, and onClick tells them apart by view
        // id.
        this.baseInfoLayout.setOnClickListener(this);
        this.trainRecordLayout.setOnClickListener(this);
        this.trainSummaryLayout.setOnClickListener(this);
        this.examRecordLayout.setOnClickListener(this);
        this.preExamRecordLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Resetting first clears the previous highlight; without it, two tabs could look selected
        // at once.
        resetTabs();
        // Only these five containers have this listener, so every click reaches one of the cases.
        switch (v.getId()) {
            case R.id.ralatively1:
                // The selected look is the "_tab" drawable with a white label. The matching
                // "_normal" drawables come back on the next reset.
                this.baseInfoIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.personalinfo_tab));
                this.baseInfoText.setTextColor(Color.parseColor("#ffffff"));
                String baseInfoText = this.baseInfoText.getText().toString();
                break;
            case R.id.ralatively2:
                this.trainRecordIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.trainrecord_tab));
                this.trainRecordText.setTextColor(Color.parseColor("#ffffff"));
                String trainRecordText = this.trainRecordText.getText().toString();
                break;
            case R.id.ralatively3:
                this.trainSummaryIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.trainsummary_tab));
                this.trainSummaryText.setTextColor(Color.parseColor("#ffffff"));
                String trainSummaryText = this.trainSummaryText.getText().toString();
                break;
            case R.id.ralatively4:
                this.examRecordIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.testrecord_tab));
                this.examRecordText.setTextColor(Color.parseColor("#ffffff"));
                String examRecordText = this.examRecordText.getText().toString();
                break;
            case R.id.ralatively5:
                this.preExamRecordIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.testerror_tab));
                this.preExamRecordText.setTextColor(Color.parseColor("#ffffff"));
                String preExamRecordText = this.preExamRecordText.getText().toString();
                break;
        }
    }

    /**
     * Returns all five icons to their unselected drawables and sets every label to the gray
     * #cdcdcd. onClick runs this before highlighting the clicked tab.
     */
    public final void resetTabs() {
        this.baseInfoIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.personalinfo_normal));
        this.trainRecordIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.trainrecord_narmal));
        this.trainSummaryIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.trainsummary_normal));
        this.examRecordIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.testrecord_normal));
        this.preExamRecordIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.testerror_normal));

        for(TextView textView : this.texts) {
            textView.setTextColor(Color.parseColor("#cdcdcd"));
        }

    }

    /**
     * Highlights the first tab without calling resetTabs, so the other tabs keep whatever the
     * inflated layout gave them. The constructor calls it once after initViews.
     */
    public final void selectBaseInfoTab() {
        this.baseInfoIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.personalinfo_tab));
        this.baseInfoText.setTextColor(Color.parseColor("#ffffff"));
    }

    public void setOntTabClickListener(OnTabClickListener listener) {
    }

    public interface OnTabClickListener {

    }
}
