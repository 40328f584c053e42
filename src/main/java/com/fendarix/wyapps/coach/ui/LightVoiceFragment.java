/*
 * Shows five light-exam voice scripts as a list. Each row has a title and a text read from the
 * "voice" SharedPreferences, and falls back to a built-in default when the stored value is empty.
 * onCreateView fills titles through addTitle and attaches a LightItemAdapter, which reads the
 * fragment's titles and prefs directly. Tapping a row packs the same title and text into an Intent
 * through putLightExtras and starts ModifyActivity for a result. A matching result makes
 * refreshFragment rebuild the titles and set a fresh adapter. prefs must be assigned before
 * addTitle or the adapter run.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public class LightVoiceFragment extends BaseFragment {

    public final String TAG = LightVoiceFragment.class.getSimpleName();
    public ListView listView;
    /**
     * Row titles in display order; index i holds the title of slot light(i+1) because the addTitle
     * calls run in slot order.
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Assigned in onCreateView; addTitle and the adapter dereference it, so using them earlier
     * throws NullPointerException.
     */
    public SharedPreferences prefs;
    public View rootView;

    /**
     * Appends one title: the stored value under the given key, or the fallback label when that
     * value is missing or empty (the default is ""). For example, with light2title unset the label
     * "灯光2" is appended; with it set to "A", "A" is appended.
     */
    public void addTitle(String string, String s) {
        if ("".equals(prefs.getString(string, ""))) {
            titles.add(s);
        } else {
            titles.add(prefs.getString(string, ""));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ModifyActivity is started with request code 3 and answers with result code 3 after a change
        if (requestCode == 3 && resultCode == 3) {
            refreshFragment();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_light_voice, container, false);
        // Must come before the addTitle calls below, which read from these preferences.
        prefs = getActivity().getSharedPreferences("voice", Context.MODE_PRIVATE);
        listView = rootView.findViewById(R.id.light_listview);
        // The call order fixes the row order, so row 0 maps to light1. refreshFragment repeats the
        // same sequence, and the two must stay in sync.
        addTitle("light1title", "灯光1");
        addTitle("light2title", "灯光2");
        addTitle("light3title", "灯光3");
        addTitle("light4title", "灯光4");
        addTitle("light5title", "灯光5");
        LightItemAdapter lightItemAdapter = new LightItemAdapter();
        listView.setAdapter(lightItemAdapter);

        return rootView;
    }

    /**
     * Clearing first keeps repeated refreshes from appending duplicates, which would otherwise
     * give 10 rows after one refresh. Uses the listView set in onCreateView, so it only works
     * after the view has been created.
     */
    public void refreshFragment() {
        titles.clear();
        addTitle("light1title", "灯光1");
        addTitle("light2title", "灯光2");
        addTitle("light3title", "灯光3");
        addTitle("light4title", "灯光4");
        addTitle("light5title", "灯光5");
        // A new adapter is set instead of notifying the old one; both paths read the same titles
        // list.
        LightItemAdapter adapter = new LightItemAdapter();
        listView.setAdapter(adapter);

    }

    /**
     * Holds no data of its own; the count and each row come from the fragment's titles and prefs.
     */
    public class LightItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(final int i) {
            return null;
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        /**
         * Reassigned on every getView call, so it only refers to the row being bound at that
         * moment.
         */
        public ItemViewHolder holder;

        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            // A newly inflated row caches its subviews in the tag; a recycled row reuses that
            // cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.light_setting_item, null);
                holder = new ItemViewHolder();
                holder.icon = convertView.findViewById(R.id.img);
                holder.title = convertView.findViewById(R.id.title);
                holder.text = convertView.findViewById(R.id.text);
                holder.subjectLayout = convertView.findViewById(R.id.subject_layout);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                // Blanking the texts means a recycled row whose title matches none of the five
                // branches below shows empty text, not the previous row's script.
                holder.title.setText("");
                holder.text.setText("");
            }
            holder.title.setText(titles.get(position));
            // A row matches a slot by either the default label or the stored custom title.
            // Branches are tried from slot 1 to 5 and the first match wins, so if two slots share
            // a custom title, both rows show the earlier slot's text.
            if ("灯光1".equals(holder.title.getText()) || holder.title.getText().equals(prefs.getString("light1title", ""))) {
                // Shows the stored script when one exists, otherwise the default. Each default
                // here must stay identical to the one in putLightExtras, or the editor would open
                // with a different text from the one listed.
                if (StringUtils.isNotEmpty(prefs.getString("light1", ""))) {
                    holder.text.setText(prefs.getString("light1", ""));
                } else {
                    holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在窄路与非机动车会车【停顿】，夜间在有路灯的道路上行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光2".equals(holder.title.getText()) || holder.title.getText().equals(prefs.getString("light2title", ""))) {
                if (StringUtils.isNotEmpty(prefs.getString("light2", ""))) {
                    holder.text.setText(prefs.getString("light2", ""));
                } else {
                    holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间超越前方车辆【停顿】，夜间通过拱桥、人行横道【停顿】，夜间通过急弯、坡路【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在照明良好的道路上行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光3".equals(holder.title.getText()) || holder.title.getText().equals(prefs.getString("light3title", ""))) {
                if (StringUtils.isNotEmpty(prefs.getString("light3", ""))) {
                    holder.text.setText(prefs.getString("light3", ""));
                } else {
                    holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】，夜间直行通过路口【停顿】，路边临时停车【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光4".equals(holder.title.getText()) || holder.title.getText().equals(prefs.getString("light4title", ""))) {
                if (StringUtils.isNotEmpty(prefs.getString("light4", ""))) {
                    holder.text.setText(prefs.getString("light4", ""));
                } else {
                    holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口左转弯【停顿】，雾天行驶【停顿】，夜间通过没有交通信号灯控制的路口【停顿】，夜间与机动车会车【停顿】，夜间超越前方车辆【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光5".equals(holder.title.getText()) || holder.title.getText().equals(prefs.getString("light5title", ""))) {
                if (StringUtils.isNotEmpty(prefs.getString("light5", ""))) {
                    holder.text.setText(prefs.getString("light5", ""));
                } else {
                    holder.text.setText("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。请开启前照灯【停顿】，夜间路口右转弯【停顿】，路边临时停车【停顿】，夜间在窄桥与非机动车会车【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            }
            // The listener is replaced on every bind so a recycled row uses its current position,
            // not the position it was first created for.
            holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ModifyActivity.class);
                    // The local variable shadows the field, hence the qualified access. The title
                    // is read from the list at click time.
                    String titles = LightVoiceFragment.this.titles.get(position);
                    putLightExtras(titles, intent);
                    // Started through the fragment rather than the activity so that this
                    // fragment's onActivityResult receives the result for request code 3.
                    LightVoiceFragment.this.startActivityForResult(intent, 3);
                    // Only re-renders the current data; edits saved by the editor appear after
                    // refreshFragment runs.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Takes a row title and resolves its slot with the same rules and order as getView. It
         * then puts a "title" extra (the stored slotN title, else the default label) and a "text"
         * extra (the stored script, else the default). For example, "灯光3" with nothing stored
         * gives title "灯光3" and the slot-3 default text. A title matching no slot leaves the
         * intent without extras.
         */
        public void putLightExtras(String holder, Intent intent) {
            if ("灯光1".equals(holder) || prefs.getString("light1title", "").equals(holder)) {
                // An empty stored title counts as unset, matching how addTitle chose the row's
                // label.
                if (!"".equals(prefs.getString("light1title", ""))) {
                    intent.putExtra("title", prefs.getString("light1title", ""));
                } else {
                    intent.putExtra("title", "灯光1");
                }
                if (!"".equals(prefs.getString("light1", ""))) {
                    intent.putExtra("text", prefs.getString("light1", ""));
                } else {
                    intent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。" +
                            "请开启前照灯【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间在窄路与非机动车会车【停顿】" +
                            "，夜间在有路灯的道路上行驶【停顿】，夜间同方向近距离跟车行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光2".equals(holder) || prefs.getString("light2title", "").equals(holder)) {
                if (!"".equals(prefs.getString("light2title", ""))) {
                    intent.putExtra("title", prefs.getString("light2title", ""));
                } else {
                    intent.putExtra("title", "灯光2");
                }
                if (!"".equals(prefs.getString("light2", ""))) {
                    intent.putExtra("text", prefs.getString("light2", ""));
                } else {
                    intent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。" +
                            "请开启前照灯【停顿】，夜间超越前方车辆【停顿】，夜间通过拱桥、人行横道【停顿】，夜间通过急弯、坡路【停顿】" +
                            "，夜间同方向近距离跟车行驶【停顿】，夜间在照明良好的道路上行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光3".equals(holder) || prefs.getString("light3title", "").equals(holder)) {
                if (!"".equals(prefs.getString("light3title", ""))) {
                    intent.putExtra("title", prefs.getString("light3title", ""));
                } else {
                    intent.putExtra("title", "灯光3");
                }
                if (!"".equals(prefs.getString("light3", ""))) {
                    intent.putExtra("text", prefs.getString("light3", ""));
                } else {
                    intent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。" +
                            "请开启前照灯【停顿】，夜间同方向近距离跟车行驶【停顿】，夜间通过拱桥、人行横道【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】" +
                            "，夜间直行通过路口【停顿】，路边临时停车【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光4".equals(holder) || prefs.getString("light4title", "").equals(holder)) {
                if (!"".equals(prefs.getString("light4title", ""))) {
                    intent.putExtra("title", prefs.getString("light4title", ""));
                } else {
                    intent.putExtra("title", "灯光4");
                }
                if (!"".equals(prefs.getString("light4", ""))) {
                    intent.putExtra("text", prefs.getString("light4", ""));
                } else {
                    intent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。" +
                            "请开启前照灯【停顿】，夜间路口左转弯【停顿】，雾天行驶【停顿】，夜间通过没有交通信号灯控制的路口【停顿】" +
                            "，夜间与机动车会车【停顿】，夜间超越前方车辆【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            } else if ("灯光5".equals(holder) || prefs.getString("light5title", "").equals(holder)) {
                if (!"".equals(prefs.getString("light5title", ""))) {
                    intent.putExtra("title", prefs.getString("light5title", ""));
                } else {
                    intent.putExtra("title", "灯光5");
                }
                if (!"".equals(prefs.getString("light5", ""))) {
                    intent.putExtra("text", prefs.getString("light5", ""));
                } else {
                    intent.putExtra("text", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作【停顿】。" +
                            "请开启前照灯【停顿】，夜间路口右转弯【停顿】，路边临时停车【停顿】，夜间在窄桥与非机动车会车【停顿】" +
                            "，夜间通过拱桥、人行横道【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】请起步，继续完成考试");
                }
            }
        }
    }

    /**
     * Caches the row subviews so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ItemViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView text;
        public RelativeLayout subjectLayout;
    }
}
