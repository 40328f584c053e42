/*
 * Shows and edits the list of subject-three voice prompts, keeping row titles and row icons in two
 * parallel lists that are persisted to the private "voice" SharedPreferences file. onCreateView
 * reads the saved list and, when none is stored, builds a default of 19 built-in prompts plus up
 * to three custom slots. The add button, sort button and row taps start other activities with
 * request codes 1, 2 and 3, and onActivityResult applies each result, saves both lists where
 * needed and sets a fresh ItemAdapter. The adapter derives each row's icon, prompt text and edit
 * extras from the title alone, by matching it against built-in defaults and preference keys.
 * loadTitles appends placeholder icons to the icons field, so loadIcons has to run after it to
 * reset that list.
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

/**
 * Fragment whose state is the titles and icons lists plus the preferences handle. Index i of
 * titles and index i of icons describe the same row, and the add, delete and default-building
 * paths change both lists together to keep that pairing. preferences is assigned in onCreateView,
 * so every method that reads it can only run once the view has been created.
 */
public class SubjectThreeSettingFragment extends BaseFragment {
    /**
     * Icon resource ids, one per row and parallel to titles; saveIcons writes them under the img_
     * keys and loadIcons reads them back.
     */
    public List<Integer> icons = new ArrayList<>();
    /**
     * Row titles in display order, persisted as Three_0, Three_1 and so on, with the count under
     * three_size. The adapter's getCount reads this list directly.
     */
    public List<String> titles = new ArrayList<>();
    public List<String> texts = new ArrayList<>();
    /**
     * List view from the inflated layout; after every change it receives a new ItemAdapter rather
     * than a notify on the old one.
     */
    public ListView listView;
    public View rootView;

    /**
     * Handle to the private "voice" preferences file, holding the saved list together with each
     * prompt's custom title and text under per-prompt keys.
     */
    public SharedPreferences preferences;

    public SubjectThreeSettingFragment() {
        // Required empty public constructor
    }

    // 读取标题，便于显示
    public List<String> loadTitles(List<String> titles) {
        // Clears the passed list first, so repeated calls replace its contents rather than append
        // to them. The loop then reads the count from three_size and each title from Three_0 up to
        // Three_(count-1). A count of 0, which is also the result when the key was never written,
        // yields an empty list; callers treat that as the signal to build the default list. A
        // missing Three_i key adds null at that index.
        titles.clear();
        int size = preferences.getInt("three_size", 0);
        for (int i = 0; i < size; i++) {
            titles.add(preferences.getString("Three_" + i, null));
            // Each loaded title also appends a horn icon to the icons field, which is not cleared
            // here. Callers then run loadIcons, which clears icons and replaces these placeholders
            // with the saved ids. Example: with three_size = 3 and two icons already present,
            // icons briefly holds five entries until loadIcons runs.
            icons.add(R.drawable.horn);
        }
        return titles;
    }

    // 读取图标，便于显示
    public List<Integer> loadIcons(List<Integer> icons) {
        icons.clear();
        // The icon count lives under three_Img, separate from three_size. The two counts agree
        // when both lists are saved together, and every saving path in onActivityResult calls
        // saveTitles and then saveIcons.
        int imgsize = preferences.getInt("three_Img", 0);
        for (int i = 0; i < imgsize; i++) {
            // A missing img_i key falls back to the horn drawable, so the returned list always has
            // exactly the stored count of entries.
            icons.add(preferences.getInt("img_" + i, R.drawable.horn));
        }
        return icons;
    }

    // 保存标题
    public boolean saveTitles(List<String> titles) {
        SharedPreferences.Editor editor = preferences.edit();
        // The count and all indexed Three_i strings go through a single editor, so they are
        // committed together. When the list shrinks, keys at or beyond the new count stay in the
        // file. They are ignored on reload because loadTitles stops at three_size; for example,
        // shrinking from 22 rows to 21 leaves Three_21 unread.
        editor.putInt("three_size", titles.size());

        for (int i = 0; i < titles.size(); i++) {
            editor.remove("Three_" + i);
            editor.putString("Three_" + i, titles.get(i));
        }
        // commit writes synchronously and returns whether the write succeeded; that result is
        // passed back to the caller.
        return editor.commit();
    }

    // 存储图标
    public boolean saveIcons(List<Integer> icons) {
        SharedPreferences.Editor editor = preferences.edit();
        // Same layout as saveTitles, with the count under three_Img and each id under img_i. Stale
        // keys beyond a shorter list are skipped on reload for the same reason.
        editor.putInt("three_Img", icons.size());
        for (int i = 0; i < icons.size(); i++) {
            editor.remove("img_" + i);
            editor.putInt("img_" + i, icons.get(i));
        }
        return editor.commit();
    }

    // 对标题进行更新
    public void refreshTitle(int position) {
        // Replaces the title at position with its prompt's current custom title. Each branch
        // covers one built-in prompt. An entry matches if it equals the fixed default or the value
        // under that prompt's ...old key, and it is replaced by the ...title value, or by the
        // default when that value is empty. Branches are tried top to bottom and the first match
        // wins. A title matching none is left unchanged, and the list size never changes. Example:
        // if zhixingold holds X and zhixingtitle holds Y, an entry X becomes Y.
        if ("考试准备".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhunbeiold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("zhunbeititle", ""))) {
                titles.add(position, "考试准备");
            } else {
                titles.add(position, preferences.getString("zhunbeititle", ""));
            }
        } else if ("起步".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jixuspeedold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("jixutitle", ""))) {
                titles.add(position, "起步");
            } else {
                titles.add(position, preferences.getString("jixutitle", ""));
            }
        } else if ("路口直行".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhixingold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("zhixingtitle", ""))) {
                titles.add(position, "路口直行");
            } else {
                titles.add(position, preferences.getString("zhixingtitle", ""));
            }
        } else if ("变换车道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("biangengold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("biangengtitle", ""))) {
                titles.add(position, "变换车道");
            } else {
                titles.add(position, preferences.getString("biangengtitle", ""));
            }
        } else if ("公共汽车站".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("qichespeedold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("qichetitle", ""))) {
                titles.add(position, "公共汽车站");
            } else {
                titles.add(position, preferences.getString("qichetitle", ""));
            }
        } else if ("通过学校".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xuexiaoold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("xuexiaotitle", ""))) {
                titles.add(position, "通过学校");
            } else {
                titles.add(position, preferences.getString("xuexiaotitle", ""));
            }
        } else if ("直线行驶".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhixianold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("zhixiantitle", ""))) {
                titles.add(position, "直线行驶");
            } else {
                titles.add(position, preferences.getString("zhixiantitle", ""));
            }
        } else if ("路口左转".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zuozhuanold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("zuozhuantitle", ""))) {
                titles.add(position, "路口左转");
            } else {
                titles.add(position, preferences.getString("zuozhuantitle", ""));
            }
        } else if ("路口右转".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("youzhuanold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("youzhuantitle", ""))) {
                titles.add(position, "路口右转");
            } else {
                titles.add(position, preferences.getString("youzhuantitle", ""));
            }
        } else if ("百米加减档".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jiajianold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("jiajiantitle", ""))) {
                titles.add(position, "百米加减档");
            } else {
                titles.add(position, preferences.getString("jiajiantitle", ""));
            }
        } else if ("会车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("huicheold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("huichetitle", ""))) {
                titles.add(position, "会车");
            } else {
                titles.add(position, preferences.getString("huichetitle", ""));
            }
        } else if ("超车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("chaocheold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("chaochetitle", ""))) {
                titles.add(position, "超车");
            } else {
                titles.add(position, preferences.getString("chaochetitle", ""));
            }
        } else if ("减速".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jiansuold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("jiansutitle", ""))) {
                titles.add(position, "减速");
            } else {
                titles.add(position, preferences.getString("jiansutitle", ""));
            }
        } else if ("限速".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xiansuold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("xiansutitle", ""))) {
                titles.add(position, "限速");
            } else {
                titles.add(position, preferences.getString("xiansutitle", ""));
            }
        } else if ("人行横道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("renxingold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("renxingtitle", ""))) {
                titles.add(position, "人行横道");
            } else {
                titles.add(position, preferences.getString("renxingtitle", ""));
            }
        } else if ("人行横道-有行人通过".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("yourenold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("yourentitle", ""))) {
                titles.add(position, "人行横道-有行人通过");
            } else {
                titles.add(position, preferences.getString("yourentitle", ""));
            }
        } else if ("隧道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("suidaoold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("suidaotitle", ""))) {
                titles.add(position, "隧道");
            } else {
                titles.add(position, preferences.getString("suidaotitle", ""));
            }
        } else if ("掉头".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("diaotouold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("diaotoutitle", ""))) {
                titles.add(position, "掉头");
            } else {
                titles.add(position, preferences.getString("diaotoutitle", ""));
            }
        } else if ("靠边停车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("tingcheold", ""))) {
            titles.remove(position);
            if ("".equals(preferences.getString("tingchetitle", ""))) {
                titles.add(position, "靠边停车");
            } else {
                titles.add(position, preferences.getString("tingchetitle", ""));
            }
        } else if (titles.get(position).equals(preferences.getString("raiseold", ""))) {
            titles.remove(position);
            titles.add(position, preferences.getString("raisetitle", ""));
        } else if (titles.get(position).equals(preferences.getString("aggrandizeold", ""))) {
            titles.remove(position);
            titles.add(position, preferences.getString("aggrandizetitle", ""));
        } else if (titles.get(position).equals(preferences.getString("augmentold", ""))) {
            titles.remove(position);
            titles.add(position, preferences.getString("augmenttitle", ""));
        }
    }

    /**
     * Handles results from the three screens this fragment starts, dispatching on both the request
     * code and the result code. The pair 1/1 comes from the add screen, 2/2 from the sort screen,
     * and 3/2 and 3/3 from the modify screen that a row tap opens. Any other pair, including
     * RESULT_CANCELED (0), leaves the lists and the adapter untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Appends one custom slot title. All three slot titles are read from preferences; the
        // returned Intent is not read in this branch.
        if (requestCode == 1 && resultCode == 1) {
            String raise = preferences.getString("raisetitle", "");
            String increase = preferences.getString("aggrandizetitle", "");
            String augument = preferences.getString("augmenttitle", "");

            // Slot choice: if the raise title is already listed and the aggrandize title is not,
            // the aggrandize title is appended. If both are listed, the augment title is appended.
            // Otherwise the raise title is appended. Example: a list holding raise title A but not
            // aggrandize title B gets B added at the end, with a horn icon so the two lists stay
            // aligned.
            if (titles.contains(raise) && (!titles.contains(increase))) {
                titles.add(increase);
                icons.add(R.drawable.horn);
            } else if (titles.contains(raise) && (titles.contains(increase))) {
                titles.add(augument);
                icons.add(R.drawable.horn);
            } else {
                titles.add(raise);
                icons.add(R.drawable.horn);
            }

            // Both lists are saved before the new adapter is set, so the added row is read back by
            // loadTitles the next time the view is created.
            saveTitles(titles);
            saveIcons(icons);
            ItemAdapter adapter = new ItemAdapter(titles, icons);
            listView.setAdapter(adapter);

        } else if (requestCode == 3 && resultCode == 2) {
            // 删除信息
            String detete = data.getStringExtra("deteletitle");
            // Removes each row whose title equals the deteletitle extra, removing the icon at the
            // same index so the pair stays aligned. This branch reads the returned Intent, so the
            // modify screen has to return one along with result code 2.
            for (int i = 0; i < titles.size(); i++) {
                if (titles.get(i).equals(detete)) {
                    titles.remove(i);
                    icons.remove(i);
                }
            }
            saveTitles(titles);
            saveIcons(icons);
            ItemAdapter adapter = new ItemAdapter(titles, icons);
            listView.setAdapter(adapter);

        } else if (requestCode == 3 && resultCode == 3) {
            // Runs refreshTitle on every index, so each row matching a built-in default or an
            // ...old value takes its current title. The icons are saved as they are, because the
            // icon shown for a row is recomputed from its title by iconFor.
            for (int i = 0; i < titles.size(); i++) {
                refreshTitle(i);
            }
            saveTitles(titles);
            saveIcons(icons);
            ItemAdapter adapter = new ItemAdapter(titles, icons);
            listView.setAdapter(adapter);

        } else if (requestCode == 2 && resultCode == 2) {
            // 排序返回后重新读取列表，无数据时使用默认列表
            if (loadTitles(titles).size() == 0) {
                // After sorting, the result is read back from preferences. The condition's
                // loadTitles call reloads the saved order, and only when that is empty is the
                // default list rebuilt here. The rebuild appends the same 19 built-in rows, in the
                // same order and with the same voice_N icons, as onCreateView.
                if ("".equals(preferences.getString("zhunbeititle", ""))) {
                    titles.add("考试准备");
                    icons.add(R.drawable.voice_0);
                } else {
                    titles.add(preferences.getString("zhunbeititle", ""));
                    icons.add(R.drawable.voice_0);
                }
                if ("".equals(preferences.getString("jixutitle", ""))) {
                    titles.add("起步");
                    icons.add(R.drawable.voice_1);
                } else {
                    titles.add(preferences.getString("jixutitle", ""));
                    icons.add(R.drawable.voice_1);
                }
                if ("".equals(preferences.getString("zhixingtitle", ""))) {
                    titles.add("路口直行");
                    icons.add(R.drawable.voice_2);
                } else {
                    titles.add(preferences.getString("zhixingtitle", ""));
                    icons.add(R.drawable.voice_2);
                }
                if ("".equals(preferences.getString("biangengtitle", ""))) {
                    titles.add("变换车道");
                    icons.add(R.drawable.voice_3);
                } else {
                    titles.add(preferences.getString("biangengtitle", ""));
                    icons.add(R.drawable.voice_3);
                }
                if ("".equals(preferences.getString("qichetitle", ""))) {
                    titles.add("公共汽车站");
                    icons.add(R.drawable.voice_4);
                } else {
                    titles.add(preferences.getString("qichetitle", ""));
                    icons.add(R.drawable.voice_4);
                }
                if ("".equals(preferences.getString("xuexiaotitle", ""))) {
                    titles.add("通过学校");
                    icons.add(R.drawable.voice_5);
                } else {
                    titles.add(preferences.getString("xuexiaotitle", ""));
                    icons.add(R.drawable.voice_5);
                }
                if ("".equals(preferences.getString("zhixiantitle", ""))) {
                    titles.add("直线行驶");
                    icons.add(R.drawable.voice_6);
                } else {
                    titles.add(preferences.getString("zhixiantitle", ""));
                    icons.add(R.drawable.voice_6);
                }
                if ("".equals(preferences.getString("zuozhuantitle", ""))) {
                    titles.add("路口左转");
                    icons.add(R.drawable.voice_7);
                } else {
                    titles.add(preferences.getString("zuozhuantitle", ""));
                    icons.add(R.drawable.voice_7);
                }
                if ("".equals(preferences.getString("youzhuantitle", ""))) {
                    titles.add("路口右转");
                    icons.add(R.drawable.voice_8);
                } else {
                    titles.add(preferences.getString("youzhuantitle", ""));
                    icons.add(R.drawable.voice_8);
                }
                if ("".equals(preferences.getString("jiajiantitle", ""))) {
                    titles.add("百米加减档");
                    icons.add(R.drawable.voice_9);
                } else {
                    titles.add(preferences.getString("jiajiantitle", ""));
                    icons.add(R.drawable.voice_9);
                }
                if ("".equals(preferences.getString("huichetitle", ""))) {
                    titles.add("会车");
                    icons.add(R.drawable.voice_10);
                } else {
                    titles.add(preferences.getString("huichetitle", ""));
                    icons.add(R.drawable.voice_10);
                }
                if ("".equals(preferences.getString("chaochetitle", ""))) {
                    titles.add("超车");
                    icons.add(R.drawable.voice_11);
                } else {
                    titles.add(preferences.getString("chaochetitle", ""));
                    icons.add(R.drawable.voice_11);
                }
                if ("".equals(preferences.getString("jiansutitle", ""))) {
                    titles.add("减速");
                    icons.add(R.drawable.voice_12);
                } else {
                    titles.add(preferences.getString("jiansutitle", ""));
                    icons.add(R.drawable.voice_12);
                }
                if ("".equals(preferences.getString("xiansutitle", ""))) {
                    titles.add("限速");
                    icons.add(R.drawable.voice_13);
                } else {
                    titles.add(preferences.getString("xiansutitle", ""));
                    icons.add(R.drawable.voice_13);
                }
                if ("".equals(preferences.getString("renxingtitle", ""))) {
                    titles.add("人行横道");
                    icons.add(R.drawable.voice_14);
                } else {
                    titles.add(preferences.getString("renxingtitle", ""));
                    icons.add(R.drawable.voice_14);
                }
                if ("".equals(preferences.getString("yourentitle", ""))) {
                    titles.add("人行横道-有行人通过");
                    icons.add(R.drawable.voice_15);
                } else {
                    titles.add(preferences.getString("yourentitle", ""));
                    icons.add(R.drawable.voice_15);
                }
                if ("".equals(preferences.getString("suidaotitle", ""))) {
                    titles.add("隧道");
                    icons.add(R.drawable.voice_16);
                } else {
                    titles.add(preferences.getString("suidaotitle", ""));
                    icons.add(R.drawable.voice_16);
                }
                if ("".equals(preferences.getString("diaotoutitle", ""))) {
                    titles.add("掉头");
                    icons.add(R.drawable.voice_17);
                } else {
                    titles.add(preferences.getString("diaotoutitle", ""));
                    icons.add(R.drawable.voice_17);
                }
                if ("".equals(preferences.getString("tingchetitle", ""))) {
                    titles.add("靠边停车");
                    icons.add(R.drawable.voice_18);
                } else {
                    titles.add(preferences.getString("tingchetitle", ""));
                    icons.add(R.drawable.voice_18);
                }
                // A custom slot joins the default list only when both its title and its text are
                // non-empty, so a slot with a title but no text is left out. Example: with
                // raisetitle set and raisetext empty, nothing is added for that slot. The list
                // then has 19 built-in rows plus whichever other slots qualify.
                String ts1 = preferences.getString("raisetext", "");
                String ts2 = preferences.getString("aggrandizetext", "");
                String ts3 = preferences.getString("augmenttext", "");

                String raise = preferences.getString("raisetitle", "");
                String increase = preferences.getString("aggrandizetitle", "");
                String augment = preferences.getString("augmenttitle", "");

                if (!"".equals(raise) && !"".equals(ts1)) {
                    titles.add(raise);
                    icons.add(R.drawable.horn);
                }

                if (!"".equals(increase) && !"".equals(ts2)) {
                    titles.add(increase);
                    icons.add(R.drawable.horn);
                }

                if (!"".equals(ts3) && !"".equals(augment)) {
                    titles.add(augment);
                    icons.add(R.drawable.horn);
                }
            } else {
                // Non-empty reload: loadTitles runs a second time, and because it clears titles
                // before refilling, nothing is duplicated. loadIcons then clears icons and reads
                // the saved ids, discarding the horn placeholders that both loadTitles calls
                // appended.
                loadTitles(titles);
                loadIcons(icons);
            }
            // A new adapter is set over the same field lists, so the view redraws from the
            // reloaded or rebuilt data. This branch does not call saveTitles, so a rebuilt default
            // list is not written here.
            ItemAdapter adapter = new ItemAdapter(titles, icons);
            listView.setAdapter(adapter);

        }
    }

    /**
     * Inflates the layout, opens the preferences file, wires the add and sort buttons, fills
     * titles and icons from the saved list or from the default list, and sets the adapter.
     * preferences is assigned before the first loadTitles call because loadTitles reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_subject_three_setting, container, false);
        // 语音设置，存储图标和文字标题列表
        preferences = getActivity().getSharedPreferences("voice", Context.MODE_PRIVATE);

        // add_tv and order_tv serve as the add and sort buttons; the screens they open report back
        // to onActivityResult under request codes 1 and 2.
        TextView add = (TextView) rootView.findViewById(R.id.add_tv);
        TextView sort = (TextView) rootView.findViewById(R.id.order_tv);
        listView = (ListView) rootView.findViewById(R.id.subject_three_listview);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 增加语音信息
                Intent intent = new Intent(getActivity(), AddVoiceThreeActivity.class);
                // Request code 1 pairs with result code 1 in onActivityResult, where one custom
                // slot title is appended and both lists are saved.
                startActivityForResult(intent, 1);
            }
        });

        sort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 对语音信息列表进行排序
                Intent intent = new Intent(getActivity(), SortThreeActivity.class);
                // Request code 2 pairs with result code 2, which reloads the saved order or
                // rebuilds the default list when nothing is saved.
                startActivityForResult(intent, 2);
            }
        });

        // 从preferences中读取已保存的标题，无数据时使用默认列表
        if (loadTitles(titles).size() == 0) {
            // Default list: when nothing is saved, 19 built-in rows are appended in a fixed order.
            // Each row is titled by its ...title preference when that is non-empty, or by its
            // built-in default otherwise, and gets icon voice_0 through voice_18 in the same
            // order. Example: if jixutitle holds Z, the second row is Z with voice_1; if it is
            // empty, the second row is the default with voice_1. This list is not saved here;
            // onActivityResult saves the lists after an add, delete or refresh.
            if ("".equals(preferences.getString("zhunbeititle", ""))) {
                titles.add("考试准备");
                icons.add(R.drawable.voice_0);
            } else {
                titles.add(preferences.getString("zhunbeititle", ""));
                icons.add(R.drawable.voice_0);
            }

            if ("".equals(preferences.getString("jixutitle", ""))) {
                titles.add("起步");
                icons.add(R.drawable.voice_1);
            } else {
                titles.add(preferences.getString("jixutitle", ""));
                icons.add(R.drawable.voice_1);
            }
            if ("".equals(preferences.getString("zhixingtitle", ""))) {
                titles.add("路口直行");
                icons.add(R.drawable.voice_2);
            } else {
                titles.add(preferences.getString("zhixingtitle", ""));
                icons.add(R.drawable.voice_2);
            }
            if ("".equals(preferences.getString("biangengtitle", ""))) {
                titles.add("变换车道");
                icons.add(R.drawable.voice_3);
            } else {
                titles.add(preferences.getString("biangengtitle", ""));
                icons.add(R.drawable.voice_3);
            }
            if ("".equals(preferences.getString("qichetitle", ""))) {
                titles.add("公共汽车站");
                icons.add(R.drawable.voice_4);
            } else {
                titles.add(preferences.getString("qichetitle", ""));
                icons.add(R.drawable.voice_4);
            }
            if ("".equals(preferences.getString("xuexiaotitle", ""))) {
                titles.add("通过学校");
                icons.add(R.drawable.voice_5);
            } else {
                titles.add(preferences.getString("xuexiaotitle", ""));
                icons.add(R.drawable.voice_5);
            }
            if ("".equals(preferences.getString("zhixiantitle", ""))) {
                titles.add("直线行驶");
                icons.add(R.drawable.voice_6);
            } else {
                titles.add(preferences.getString("zhixiantitle", ""));
                icons.add(R.drawable.voice_6);
            }
            if ("".equals(preferences.getString("zuozhuantitle", ""))) {
                titles.add("路口左转");
                icons.add(R.drawable.voice_7);
            } else {
                titles.add(preferences.getString("zuozhuantitle", ""));
                icons.add(R.drawable.voice_7);
            }
            if ("".equals(preferences.getString("youzhuantitle", ""))) {
                titles.add("路口右转");
                icons.add(R.drawable.voice_8);
            } else {
                titles.add(preferences.getString("youzhuantitle", ""));
                icons.add(R.drawable.voice_8);
            }
            if ("".equals(preferences.getString("jiajiantitle", ""))) {
                titles.add("百米加减档");
                icons.add(R.drawable.voice_9);
            } else {
                titles.add(preferences.getString("jiajiantitle", ""));
                icons.add(R.drawable.voice_9);
            }
            if ("".equals(preferences.getString("huichetitle", ""))) {
                titles.add("会车");
                icons.add(R.drawable.voice_10);
            } else {
                titles.add(preferences.getString("huichetitle", ""));
                icons.add(R.drawable.voice_10);
            }
            if ("".equals(preferences.getString("chaochetitle", ""))) {
                titles.add("超车");
                icons.add(R.drawable.voice_11);
            } else {
                titles.add(preferences.getString("chaochetitle", ""));
                icons.add(R.drawable.voice_11);
            }
            if ("".equals(preferences.getString("jiansutitle", ""))) {
                titles.add("减速");
                icons.add(R.drawable.voice_12);
            } else {
                titles.add(preferences.getString("jiansutitle", ""));
                icons.add(R.drawable.voice_12);
            }
            if ("".equals(preferences.getString("xiansutitle", ""))) {
                titles.add("限速");
                icons.add(R.drawable.voice_13);
            } else {
                titles.add(preferences.getString("xiansutitle", ""));
                icons.add(R.drawable.voice_13);
            }
            if ("".equals(preferences.getString("renxingtitle", ""))) {
                titles.add("人行横道");
                icons.add(R.drawable.voice_14);
            } else {
                titles.add(preferences.getString("renxingtitle", ""));
                icons.add(R.drawable.voice_14);
            }
            if ("".equals(preferences.getString("yourentitle", ""))) {
                titles.add("人行横道-有行人通过");
                icons.add(R.drawable.voice_15);
            } else {
                titles.add(preferences.getString("yourentitle", ""));
                icons.add(R.drawable.voice_15);
            }
            if ("".equals(preferences.getString("suidaotitle", ""))) {
                titles.add("隧道");
                icons.add(R.drawable.voice_16);
            } else {
                titles.add(preferences.getString("suidaotitle", ""));
                icons.add(R.drawable.voice_16);
            }
            if ("".equals(preferences.getString("diaotoutitle", ""))) {
                titles.add("掉头");
                icons.add(R.drawable.voice_17);
            } else {
                titles.add(preferences.getString("diaotoutitle", ""));
                icons.add(R.drawable.voice_17);
            }
            if ("".equals(preferences.getString("tingchetitle", ""))) {
                titles.add("靠边停车");
                icons.add(R.drawable.voice_18);
            } else {
                titles.add(preferences.getString("tingchetitle", ""));
                icons.add(R.drawable.voice_18);
            }

            // Same rule as in the sort handler: a custom slot appears only when both its title and
            // its text preferences are non-empty, and each such row gets the horn icon.
            String ts1 = preferences.getString("raisetext", "");
            String ts2 = preferences.getString("aggrandizetext", "");
            String ts3 = preferences.getString("augmenttext", "");

            String raise = preferences.getString("raisetitle", "");
            String increase = preferences.getString("aggrandizetitle", "");
            String augment = preferences.getString("augmenttitle", "");

            if (!"".equals(raise) && !"".equals(ts1)) {
                titles.add(raise);
                icons.add(R.drawable.horn);
            }

            if (!"".equals(increase) && !"".equals(ts2)) {
                titles.add(increase);
                icons.add(R.drawable.horn);
            }

            if (!"".equals(ts3) && !"".equals(augment)) {
                titles.add(augment);
                icons.add(R.drawable.horn);
            }
        } else {
            // Saved list found: the condition's call has already loaded titles and appended horn
            // placeholders to icons. Calling loadTitles again clears and refills titles, and
            // loadIcons then replaces icons with the saved ids, so icons ends up with the
            // three_Img length.
            loadTitles(titles);
            loadIcons(icons);
        }
        // The adapter holds the same lists that onActivityResult edits, which lets those handlers
        // change the lists and then set a new adapter over them.
        ItemAdapter adapter = new ItemAdapter(titles, icons);
        listView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. getView stores it on the
     * row view with setTag and reads it back with getTag.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView text;
        public RelativeLayout layout;
    }

    /**
     * Adapter that draws each row from its title alone: the title text, the icon from iconFor, the
     * prompt text chosen by the title-matching chain in getView, and the modify screen's extras
     * built by putExtras. The holder field only carries the current row's views between statements
     * of a single getView call.
     */
    public class ItemAdapter extends BaseAdapter {
        public ViewHolder holder;
        public List<String> titles;
        public List<Integer> icons;

        /**
         * Every construction in the shown code passes the fragment's own titles and icons fields,
         * so the adapter shares those lists rather than holding copies.
         */
        public ItemAdapter(List<String> ts, List<Integer> icons) {
            titles = ts;
            this.icons = icons;
        }


        /**
         * Counts the fragment's titles list, which is the same list held in this adapter's titles
         * field for every adapter built here.
         */
        @Override
        public int getCount() {
            return SubjectThreeSettingFragment.this.titles.size();
        }

        /**
         * Returns null for every position; rows are drawn straight from titles, so nothing in the
         * shown code looks items up through this method or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means a new row: it is inflated from two_setting_item, and its
            // child views are looked up once and cached in a ViewHolder on the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.two_setting_item, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.subject_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row still shows the previous row's strings. Both are blanked so that
                // a title matching no branch below ends up with empty text rather than another
                // row's text.
                holder.title.setText("");
                holder.text.setText("");
            }
            // The title is shown as stored. The icon is looked up by title through iconFor rather
            // than read from the icons list.
            holder.title.setText(titles.get(position));
            holder.icon.setImageResource(iconFor(titles.get(position)));

            // Text lookup: branches are tried top to bottom and the first match wins. Each
            // built-in prompt matches its fixed default title or its ...title preference. It shows
            // the text stored under its base key, for example zhunbei, when that is non-empty, and
            // a built-in default text otherwise. Built-ins are checked before the three custom
            // slots, so a custom title equal to a built-in title shows the built-in text.
            if ("考试准备".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhunbeititle", ""))) {
                String message = preferences.getString("zhunbei", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯");
                }
            } else if ("起步".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jixutitle", ""))) {
                String message = preferences.getString("jixu", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("请起步继续完成考试");
                }
            } else if ("路口直行".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhixingtitle", ""))) {
                String message = preferences.getString("zhixing", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方路口直行");
                }
            } else if ("变换车道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("biangengtitle", ""))) {
                String message = preferences.getString("biangeng", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方请变更车道");
                }
            } else if ("公共汽车站".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("qichetitle", ""))) {
                String message = preferences.getString("qiche", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("通过公共汽车站");
                }
            } else if ("通过学校".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xuexiaotitle", ""))) {
                String message = preferences.getString("xuexiao", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("通过学校区域");
                }
            } else if ("直线行驶".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zhixiantitle", ""))) {
                String message = preferences.getString("zhixian", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方进入直线行驶路段，请保持时速在35公里左右");
                }
            } else if ("路口左转".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("zuozhuantitle", ""))) {
                String message = preferences.getString("zuozhuan", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方路口左转");
                }
            } else if ("路口右转".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("youzhuantitle", ""))) {
                String message = preferences.getString("youzhuan", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方路口右转");
                }
            } else if ("百米加减档".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jiajiantitle", ""))) {
                String message = preferences.getString("jiajian", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("请进行加减档位操作");
                }
            } else if ("会车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("huichetitle", ""))) {
                String message = preferences.getString("huiche", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("与机动车会车");
                }
            } else if ("通过学校".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xuexiaotitle", ""))) {
                String message = preferences.getString("xuexiao", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("通过学校区域");
                }
            } else if ("超车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("chaochetitle", ""))) {
                String message = preferences.getString("chaoche", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("请超越前方车辆");
                }
            } else if ("减速".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("jiansutitle", ""))) {
                String message = preferences.getString("jiansu", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("请减速慢行");
                }
            } else if ("限速".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("xiansutitle", ""))) {
                String message = preferences.getString("xiansu", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方路段最低限速40公里每小时【停顿】，离开最低限速路段，离开最低限速路段");
                }
            } else if ("人行横道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("renxingtitle", ""))) {
                String message = preferences.getString("renxing", "");

                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方人行横道");
                }
            } else if ("人行横道-有行人通过".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("yourentitle", ""))) {
                String message = preferences.getString("youren", "");

                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方人行横道有行人通过【停顿】，行人已通过");
                }
            } else if ("隧道".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("suidaotitle", ""))) {
                String message = preferences.getString("suidao", "");

                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方隧道");
                }
            } else if ("掉头".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("diaotoutitle", ""))) {
                String message = preferences.getString("diaotou", "");

                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("前方请选择合适地点掉头");
                }
            } else if ("靠边停车".equals(titles.get(position)) || titles.get(position).equals(preferences.getString("tingchetitle", ""))) {
                String message = preferences.getString("tingche", "");
                if (!"".equals(message)) {
                    holder.text.setText(message);
                } else {
                    holder.text.setText("请靠边停车");
                }
            } else if (titles.get(position).equals(preferences.getString("raisetitle", ""))) {
                String message = preferences.getString("raisetext", "");
                holder.text.setText(message);
            } else if (titles.get(position).equals(preferences.getString("aggrandizetitle", ""))) {
                String message = preferences.getString("aggrandizetext", "");
                holder.text.setText(message);
            } else if (titles.get(position).equals(preferences.getString("augmenttitle", ""))) {
                String message = preferences.getString("augmenttext", "");
                holder.text.setText(message);
            }


            // Tapping the row's layout opens the modify screen with the row's title and text as
            // extras, under request code 3. Its result codes 2 (remove the named row) and 3
            // (refresh titles) are handled in onActivityResult.
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 实现语音修改功能
                    Intent intent = new Intent(getActivity(), com.fendarix.wyapps.coach.ui.ModifyActivity.class);
                    // The title is read from the list at tap time, using the position captured
                    // when the row was bound.
                    String str = titles.get(position);
                    putExtras(str, intent);
                    startActivityForResult(intent, 3);
                    // Redraws the current rows. Edits made on the modify screen are applied later,
                    // when onActivityResult rebuilds the adapter.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        // 根据标题填入修改页面所需的标题和文字
        public void putExtras(String str, Intent intent) {
            // Fills the Intent with a title extra and a text extra for the modify screen. The
            // three custom slots are checked first and pass their stored title and text unchanged.
            // Each built-in prompt then matches its fixed default or its ...title preference. It
            // passes the ...title preference, or the default title when that is empty, together
            // with the base-key text, or a default text when that is empty. A string matching
            // nothing adds no extras.
            String raiseText = preferences.getString("raisetext", "");
            String increaseText = preferences.getString("aggrandizetext", "");
            String augmentText = preferences.getString("augmenttext", "");
            String raise = preferences.getString("raisetitle", "");
            String increase = preferences.getString("aggrandizetitle", "");
            String augment = preferences.getString("augmenttitle", "");

            // Custom slots are checked before built-ins here, as in iconFor, whereas getView
            // checks them last. Example: if raisetitle equals a built-in default title, putExtras
            // sends the raise slot's title and text for that row.
            if (str.equals(raise)) {
                intent.putExtra("title", raise);
                intent.putExtra("text", raiseText);
            } else if (increase.equals(str)) {
                intent.putExtra("title", increase);
                intent.putExtra("text", increaseText);
            } else if (augment.equals(str)) {
                intent.putExtra("title", augment);
                intent.putExtra("text", augmentText);
            } else if ("考试准备".equals(str) || str.equals(preferences.getString("zhunbeititle", ""))) {
                String title = preferences.getString("zhunbeititle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "考试准备");
                }
                String message = preferences.getString("zhunbei", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯");
                }
            } else if ("起步".equals(str) || str.equals(preferences.getString("jixutitle", ""))) {
                String title = preferences.getString("jixutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "起步");
                }
                String message = preferences.getString("jixu", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "请起步继续完成考试");
                }
            } else if ("路口直行".equals(str) || str.equals(preferences.getString("zhixingtitle", ""))) {
                String title = preferences.getString("zhixingtitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "路口直行");
                }
                String message = preferences.getString("zhixing", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方路口直行");
                }
            } else if ("变换车道".equals(str) || str.equals(preferences.getString("biangengtitle", ""))) {
                String title = preferences.getString("biangengtitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "变换车道");
                }
                String message = preferences.getString("biangeng", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方请变更车道");
                }
            } else if ("公共汽车站".equals(str) || str.equals(preferences.getString("qichetitle", ""))) {
                String title = preferences.getString("qichetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "公共汽车站");
                }
                String message = preferences.getString("qiche", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "通过公共汽车站");
                }
            } else if ("通过学校".equals(str) || str.equals(preferences.getString("xuexiaotitle", ""))) {
                String title = preferences.getString("xuexiaotitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "通过学校");
                }
                String message = preferences.getString("xuexiao", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "通过学校区域");
                }
            } else if ("直线行驶".equals(str) || str.equals(preferences.getString("zhixiantitle", ""))) {
                String title = preferences.getString("zhixiantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "直线行驶");
                }
                String message = preferences.getString("zhixian", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方进入直线行驶路段，请保持时速在35公里左右");
                }
            } else if ("路口左转".equals(str) || str.equals(preferences.getString("zuozhuantitle", ""))) {
                String title = preferences.getString("zuozhuantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "路口左转");
                }
                String message = preferences.getString("zuozhuan", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方路口左转");
                }
            } else if ("路口右转".equals(str) || str.equals(preferences.getString("youzhuantitle", ""))) {
                String title = preferences.getString("youzhuantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "路口右转");
                }
                String message = preferences.getString("youzhuan", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方路口右转");
                }
            } else if ("百米加减档".equals(str) || str.equals(preferences.getString("jiajiantitle", ""))) {
                String title = preferences.getString("jiajiantitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "百米加减档");
                }
                String message = preferences.getString("jiajian", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "请进行加减档位操作");
                }
            } else if ("会车".equals(str) || str.equals(preferences.getString("huichetitle", ""))) {
                String title = preferences.getString("huichetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "会车");
                }
                String message = preferences.getString("huiche", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "与机动车会车");
                }
            } else if ("超车".equals(str) || str.equals(preferences.getString("chaochetitle", ""))) {
                String title = preferences.getString("chaochetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "超车");
                }
                String message = preferences.getString("chaoche", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "请超越前方车辆");
                }
            } else if ("减速".equals(str) || str.equals(preferences.getString("jiansutitle", ""))) {
                String title = preferences.getString("jiansutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "减速");
                }
                String message = preferences.getString("jiansu", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "请减速慢行");
                }
            } else if ("限速".equals(str) || str.equals(preferences.getString("xiansutitle", ""))) {
                String title = preferences.getString("xiansutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "限速");
                }
                String message = preferences.getString("xiansu", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方路段最低限速40公里每小时【停顿】，离开最低限速路段");
                }
            } else if ("人行横道".equals(str) || str.equals(preferences.getString("renxingtitle", ""))) {
                String title = preferences.getString("renxingtitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "人行横道");
                }
                String message = preferences.getString("renxing", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方人行横道");
                }
            } else if ("人行横道-有行人通过".equals(str) || str.equals(preferences.getString("yourentitle", ""))) {
                String title = preferences.getString("yourentitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "人行横道-有行人通过");
                }
                String message = preferences.getString("youren", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方人行横道有行人通过【停顿】，行人已通过");
                }
            } else if ("隧道".equals(str) || str.equals(preferences.getString("suidaotitle", ""))) {
                String title = preferences.getString("suidaotitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "隧道");
                }
                String message = preferences.getString("suidao", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方隧道");
                }
            } else if ("掉头".equals(str) || str.equals(preferences.getString("diaotoutitle", ""))) {
                String title = preferences.getString("diaotoutitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "掉头");
                }
                String message = preferences.getString("diaotou", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "前方请选择合适地点掉头");
                }
            } else if ("靠边停车".equals(str) || str.equals(preferences.getString("tingchetitle", ""))) {
                String title = preferences.getString("tingchetitle", "");
                if (!"".equals(title)) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", "靠边停车");
                }
                String message = preferences.getString("tingche", "");
                if (!"".equals(message)) {
                    intent.putExtra("text", message);
                } else {
                    intent.putExtra("text", "请靠边停车");
                }
            }
        }

        /**
         * Maps a title to an icon resource using the same order as putExtras. The three custom
         * slot titles are checked first and give horn. Each built-in prompt's default or ...title
         * preference comes next and gives voice_0 to voice_18 in list order. Example: a title
         * equal to youzhuantitle returns voice_8.
         */
        public Integer iconFor(String title) {
            String raise = preferences.getString("raisetitle", "");
            String increase = preferences.getString("aggrandizetitle", "");
            String augment = preferences.getString("augmenttitle", "");

            // The three slot titles are read once per call, and a title equal to any of them gets
            // horn even if it also matches a built-in prompt further down.
            if (title.equals(raise)) {
                return R.drawable.horn;
            } else if (increase.equals(title)) {
                return R.drawable.horn;
            } else if (augment.equals(title)) {
                return R.drawable.horn;
            } else if ("考试准备".equals(title) || title.equals(preferences.getString("zhunbeititle", ""))) {
                return R.drawable.voice_0;
            } else if ("起步".equals(title) || title.equals(preferences.getString("jixutitle", ""))) {
                return R.drawable.voice_1;
            } else if ("路口直行".equals(title) || title.equals(preferences.getString("zhixingtitle", ""))) {
                return R.drawable.voice_2;
            } else if ("变换车道".equals(title) || title.equals(preferences.getString("biangengtitle", ""))) {
                return R.drawable.voice_3;
            } else if ("公共汽车站".equals(title) || title.equals(preferences.getString("qichetitle", ""))) {
                return R.drawable.voice_4;
            } else if ("通过学校".equals(title) || title.equals(preferences.getString("xuexiaotitle", ""))) {
                return R.drawable.voice_5;
            } else if ("直线行驶".equals(title) || title.equals(preferences.getString("zhixiantitle", ""))) {
                return R.drawable.voice_6;
            } else if ("路口左转".equals(title) || title.equals(preferences.getString("zuozhuantitle", ""))) {
                return R.drawable.voice_7;
            } else if ("路口右转".equals(title) || title.equals(preferences.getString("youzhuantitle", ""))) {
                return R.drawable.voice_8;
            } else if ("百米加减档".equals(title) || title.equals(preferences.getString("jiajiantitle", ""))) {
                return R.drawable.voice_9;
            } else if ("会车".equals(title) || title.equals(preferences.getString("huichetitle", ""))) {
                return R.drawable.voice_10;
            } else if ("超车".equals(title) || title.equals(preferences.getString("chaochetitle", ""))) {
                return R.drawable.voice_11;
            } else if ("减速".equals(title) || title.equals(preferences.getString("jiansutitle", ""))) {
                return R.drawable.voice_12;
            } else if ("限速".equals(title) || title.equals(preferences.getString("xiansutitle", ""))) {
                return R.drawable.voice_13;
            } else if ("人行横道".equals(title) || title.equals(preferences.getString("renxingtitle", ""))) {
                return R.drawable.voice_14;
            } else if ("人行横道-有行人通过".equals(title) || title.equals(preferences.getString("yourentitle", ""))) {
                return R.drawable.voice_15;
            } else if ("隧道".equals(title) || title.equals(preferences.getString("suidaotitle", ""))) {
                return R.drawable.voice_16;
            } else if ("掉头".equals(title) || title.equals(preferences.getString("diaotoutitle", ""))) {
                return R.drawable.voice_17;
            } else if ("靠边停车".equals(title) || title.equals(preferences.getString("tingchetitle", ""))) {
                return R.drawable.voice_18;
            } else {
                // Any other title, for example one no longer equal to its slot's current title
                // preference, also gets horn, so every title maps to some icon.
                return R.drawable.horn;
            }
        }
    }
}
