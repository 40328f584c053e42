/*
 * Shows the students booked on one exam arrangement as a photo grid, and lets the coach add
 * students, call a student, or delete one or several students from the arrangement. Loading and
 * deleting go through ApiRequest with request id 97; both results come back to
 * onCallbackFromThread, which tells them apart by the "action" URL parameter. Selection state
 * lives in two synced collections, selectId and examReserveItemMap, which each rebuilt
 * ExamReserveAdapter reads to draw checkboxes. On exit, dealData compares the first loaded list
 * with the current one to adjust the first-exam, make-up and total counts passed back to the
 * caller.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.ExamProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.TrainReserveRecord;

/**
 * Implements ThreadCallback so results of the ApiRequest calls made here arrive in
 * onCallbackFromThread on success and onCallbackFromThreadWithFail on error.
 */
public class ExamReserveItemActivity extends BaseActivity implements View.OnClickListener, ThreadCallback {

    private final String TAG = ExamReserveItemActivity.class.getSimpleName();
    /**
     * Record count last written to the counter text and stored in CoachApplication under TAG.
     */
    private int dataSize;
    private TextView delete;
    private TextView close;
    private TextView add;
    private TextView tvSum;
    private LinearLayout linearLayout;
    private GridView listView;
    private TextView txtCount;
    private ExamReserveAdapter adapter;
    private boolean isMultiSelect = false;
    /**
     * Records currently selected for deletion, in selection order; kept in step with
     * examReserveItemMap, which holds the same records keyed by id.
     */
    private List<TrainReserveRecord> selectId = new ArrayList<>();
    private CoachApplication coachApplication;
    private List<TrainReserveRecord> examReserveItemList = new ArrayList<TrainReserveRecord>();
    /**
     * Id-to-record view of the selection, used for fast checked-state lookups in getView.
     */
    private HashMap<String, TrainReserveRecord> examReserveItemMap = new HashMap<String, TrainReserveRecord>();
    private String examReserveId;
    private LinearLayout cancelLinearLayout;
    private LinearLayout deleteLinearLayout;
    private LinearLayout btSelector;
    private ImageView selectAllImageView;
    private TextView selectAllTextView;
    private ImageView deleteImageView;
    private TextView deleteTextView;
    private ArrayList<String> excludeIds = new ArrayList<>();
    private Intent mIntent;
    private TextView mAuditTopText;
    private String titleText;
    private ProgressBar mProgress;
    private boolean isCanReserve = true; // 按钮置灰是否可点击
    private TrainReserveRecord currentItem;
    /**
     * Counts received through the intent, raised or lowered by dealData when leaving so the caller
     * sees the effect of additions and deletions.
     */
    private int firstExamNum;
    private int makeUpExamNum;
    private int totalNum;
    /**
     * Set after a successful delete or a reload triggered from onResume; returned to the caller as
     * "isDelete".
     */
    private boolean isDelete;
    /**
     * True until the first load result arrives, so firstLoadData is captured only once and later
     * reloads don't overwrite the baseline.
     */
    private boolean first;
    /**
     * Id-to-record map rebuilt on every load, copied into examReserveItemMap by the select-all
     * button.
     */
    private Map<String, TrainReserveRecord> map1;
    private List<TrainReserveRecord> firstLoadData;

    /**
     * 删除学员
     */
    private void deleteStudent() {
        // Nothing selected: only a message is shown and no request is sent.
        if (selectId.size() == 0) {
            MessageUtils.show(this, "请选择需要删除的学员");
        } else {
            // Leaves the "cancel all" state and blocks a second delete tap until the callback sets
            // the button clickable again.
            cancelLinearLayout.setVisibility(View.GONE);
            btSelector.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            deleteLinearLayout.setClickable(false);
            HashMap<String, String> urlParams = new HashMap<String, String>(16);
            urlParams.put("action", "delete");
            // The selected records go in as the request body; the "delete" action lets the shared
            // id-97 callback recognise this as a deletion result.
            ApiRequest.executeInBackground(this, this, 97, false, selectId, urlParams);
        }
    }

    private void initView() {
        listView = findViewById(R.id.audit_add_listview);
        txtCount = findViewById(R.id.tv_totle_counts);
        cancelLinearLayout = findViewById(R.id.bt_cancel);
        deleteLinearLayout = findViewById(R.id.bt_delete);
        btSelector = findViewById(R.id.bt_selector);
        selectAllImageView = findViewById(R.id.selector_img);
        selectAllTextView = findViewById(R.id.selector_text);
        deleteImageView = findViewById(R.id.delete_img);
        deleteTextView = findViewById(R.id.delete_text);
        tvSum = findViewById(R.id.tv_sum);
        delete = findViewById(R.id.delete);
        close = findViewById(R.id.cancle);
        add = findViewById(R.id.add);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        close.setOnClickListener(this);
        delete.setOnClickListener(this);
        add.setOnClickListener(this);
        linearLayout = findViewById(R.id.linearLayout);
        cancelLinearLayout.setOnClickListener(this);
        deleteLinearLayout.setOnClickListener(this);
        btSelector.setOnClickListener(this);
        mAuditTopText = (TextView) findViewById(R.id.exam_audit_toptext);
        mAuditTopText.setText(titleText);
        // Loading starts only after every view is bound, because the callback writes to txtCount,
        // listView and mProgress.
        loadData();
        setDeleteButtonStyle();
    }

    private void loadData() {
        // Same request id as deletion; the callback treats any action other than "delete" as a
        // load result.
        ApiRequest.executeWithOptionAndParams(this, this, 97, false, examReserveId);
    }

    @Override
    public void onCallbackFromThread(int requestId, Map<String, String> urlParams, PageResult result) {
        // Both operations share id 97, so the action parameter is the only thing that picks the
        // branch.
        String action = urlParams.get("action");
        if (requestId == 97) {
            if ("delete".equals(action)) {
                // The server reply is read from the first item; it counts as success only if it is
                // at least two characters long and starts with "OK", so "OK" or "OK:1" succeed and
                // "O" or "ERR" fail.
                String string = (String) result.getItems().get(0);
                if (string.length() >= 2 && "OK".equals(string.substring(0, 2))) {
                    isDelete = true;
                    Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
                    // Removes every list record equal to a selected one. After a removal, i is
                    // stepped back so the record shifted into slot i is also checked; with list
                    // [A,B,C] and selection [A,B], A is removed, i returns to 0, then B is
                    // removed, leaving [C].
                    for (int i = 0; i < examReserveItemList.size(); i++) {
                        for (int j = 0; j < selectId.size(); j++) {
                            if (examReserveItemList.get(i).equals(selectId.get(j))) {
                                examReserveItemList.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // The count is refreshed from the pruned list and stored in the application
                    // under TAG.
                    dataSize = examReserveItemList.size();
                    coachApplication.putIntMap(TAG, dataSize);
                    txtCount.setText("总数 :" + dataSize);
                    selectId.clear();
                    // A new adapter is built because its constructor computes checkbox visibility
                    // for the new list size and the current mode.
                    adapter = new ExamReserveAdapter(this, examReserveItemList);
                    listView.setAdapter(adapter);
                    txtCount.setText("总数 :" + examReserveItemList.size());
                    tvSum.setText("共选择了" + selectId.size() + "项");
                    adapter.notifyDataSetChanged();
                    mProgress.setVisibility(View.GONE);
                } else {
                    mProgress.setVisibility(View.GONE);
                    Toast.makeText(this, "删除失败", Toast.LENGTH_LONG).show();
                }
                deleteLinearLayout.setClickable(true);
            } else {
                // Results are appended, so every caller that reloads clears examReserveItemList
                // first to avoid duplicates.
                examReserveItemList.addAll(result.getItems());
                // The first result becomes the baseline that dealData later compares against to
                // find added and removed students.
                if (first) {
                    first = false;
                    firstLoadData = new ArrayList<>(examReserveItemList);
                }
                // The counter shows the size of this result page, not the size of the accumulated
                // list.
                dataSize = result.getItems().size();
                coachApplication.putIntMap(TAG, dataSize);
                txtCount.setText("总数 :" + dataSize);
                adapter = new ExamReserveAdapter(this, examReserveItemList);
                listView.setAdapter(adapter);
                mProgress.setVisibility(View.GONE);
                // Rebuilt from the whole list so select-all always covers every currently loaded
                // record.
                map1 = new HashMap<>(16);
                for (int i = 0; i < examReserveItemList.size(); i++) {
                    // 向map里添加数据
                    map1.put(examReserveItemList.get(i).getId(), examReserveItemList.get(i));
                }
            }
            // Runs after either branch so the select-all and delete buttons match the new list and
            // selection.
            setDeleteButtonStyle();
        }
    }

    /**
     * Binds records to grid cells and appends extra cells after the records: one "add" tile in
     * normal mode, or blank filler cells in multi-select mode.
     */
    public class ExamReserveAdapter extends BaseAdapter {

        public HashMap<Integer, Integer> checkBoxVisibility;
        public HashMap<Integer, Boolean> checkedStates;
        public List<TrainReserveRecord> data;
        public LayoutInflater inflater;
        public ViewHolder holder;

        public ExamReserveAdapter(Context context, List<TrainReserveRecord> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
            checkBoxVisibility = new HashMap<Integer, Integer>();
            // Visibility is fixed per position at construction, which is why the activity builds a
            // new adapter each time isMultiSelect or the list changes.
            checkedStates = new HashMap<Integer, Boolean>();
            // 设置chexkBox是否可见
            if (isMultiSelect) { // 多选
                for (int i = 0; i < data.size(); i++) {
                    // 设置chexkBox显示
                    checkBoxVisibility.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    // 设置chexkBox不显示
                    checkBoxVisibility.put(i, View.INVISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            // Extra cells past the records: with 3 records normal mode gives 4 cells (position 3
            // is the add tile), multi-select gives 8 (positions 3 to 7 blank).
            if (isMultiSelect) {
                return data.size() + 5;
            } else {
                return data.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // / 每个convert view都会调用一次这个方法来映射数据
            if (convertView == null) {
                // A fresh cell inflates the item layout and caches its views in a ViewHolder
                // stored as the tag.
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ExamReserveItemActivity.this).inflate(R.layout.audit_add_list_item,
                        null);

                holder.photoImageView = convertView.findViewById(R.id.img);
                holder.checkBox = convertView.findViewById(R.id.check);
                holder.nameTextView = convertView.findViewById(R.id.name);
                holder.relativeLayout = convertView.findViewById(R.id.relayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled cell is reset to a blank photo, empty name and hidden checkbox so
                // nothing from its previous position shows through.
                holder.photoImageView.setImageResource(R.drawable.shape_bg);
                holder.nameTextView.setText("");
                holder.checkBox.setVisibility(View.GONE);
            }

            // Positions below data.size() are real records; the rest are the add tile or filler
            // cells.
            if (position < data.size()) {
                if (data.get(position) != null && data.get(position).getStudent() != null) {
                    if (StringUtils.isNotEmpty(data.get(position).getStudent().getPhoto())) {
                        // The photo field is a path relative to AppContext.schoolUrl; Glide loads
                        // it and falls back to default_photo on error.
                        String imgUrl = AppContext.schoolUrl + data.get(position).getStudent().getPhoto();
                        com.bumptech.glide.Glide.with(ExamReserveItemActivity.this).load(imgUrl).error(R.drawable.default_photo).into(holder.photoImageView);
                    } else {
                        holder.photoImageView.setImageResource(R.drawable.default_photo);
                    }

                    holder.nameTextView.setText(data.get(position).getStudent().getName());

                }
                // Visibility comes from the map filled in the constructor, and the checked state
                // from whether the record's id is in examReserveItemMap.
                holder.checkBox.setVisibility(checkBoxVisibility.get(position));
                holder.checkBox.setChecked(examReserveItemMap.containsKey(data.get(position).getId()));
                // In multi-select mode a photo tap toggles selection; otherwise it opens the
                // call/delete popup.
                if (isMultiSelect) {
                    holder.photoImageView.setClickable(true);
                    holder.photoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the record in both selection collections together so they
                            // stay in step, then refreshes the counter and button styles.
                            if (examReserveItemMap.containsKey(data.get(position).getId())) {
                                examReserveItemMap.remove(data.get(position).getId());
                                selectId.remove(data.get(position));
                            } else {
                                examReserveItemMap.put(data.get(position).getId(), data.get(position));
                                selectId.add(data.get(position));
                            }
                            holder.checkBox.setChecked(examReserveItemMap.containsKey(data.get(position).getId()));
                            tvSum.setText("已选择" + selectId.size() + "项");
                            setDeleteButtonStyle();
                            // Redraws the grid so every checkbox is rebound from
                            // examReserveItemMap.
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // The position captured here indexes examReserveItemList inside showPopup.
                    holder.photoImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(v, position);
                        }
                    });
                }
            } else {
                // The cell right after the last record is the add tile in normal mode and a blank
                // cell in multi-select mode.
                if (position == data.size()) {
                    if (isMultiSelect) {
                        holder.photoImageView.setImageResource(R.drawable.shape_bg);
                        holder.nameTextView.setText("");
                    } else {
                        holder.photoImageView.setImageResource(R.drawable.add);
                        holder.nameTextView.setText("");
                        holder.photoImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the search screen with plain startActivity, so no result
                                // comes back to onActivityResult; a new addition is seen through
                                // the flag checked in onResume.
                                Intent intent = new Intent(ExamReserveItemActivity.this,
                                        ExamReserveSearchActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("ExamReserveId", examReserveId);
                                bundle.putString("SubjectType", getIntent().getStringExtra("SubjectType"));
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                            }
                        });
                    }

                } else { // 补齐的空白格
                    // Filler cells that only appear in multi-select mode.
                    holder.photoImageView.setImageResource(R.drawable.shape_bg);
                    holder.nameTextView.setText("");
                }
            }

            return convertView;
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int requestId, Map<String, String> params,
                                             RequestException exception) {
        // Shows the exception message when there is one, otherwise a generic failure text, and
        // hides the progress bar for both load and delete failures.
        ToastUtils.show(this, ((exception != null && StringUtils.isNotEmpty(exception.getMessage()))
                ? exception.getMessage() : "操作失败"));
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Select all: copies every loaded record into selectId and every entry of map1 into
            // examReserveItemMap, then rebuilds the adapter so all checkboxes show checked.
            case R.id.bt_selector:
                btSelector.setVisibility(View.GONE);
                cancelLinearLayout.setVisibility(View.VISIBLE);
                selectId.clear();
                selectId.addAll(examReserveItemList);
                // map1 is created only by a load result, so this relies on a load having
                // completed.
                examReserveItemMap.putAll(map1);
                adapter = new ExamReserveAdapter(this, examReserveItemList);
                listView.setAdapter(adapter);
                tvSum.setText("共选择了" + selectId.size() + "项");
                break;
            // Clears both selection collections and returns to the select-all button.
            case R.id.bt_cancel:
                cancelLinearLayout.setVisibility(View.GONE);
                btSelector.setVisibility(View.VISIBLE);
                selectId.clear();
                adapter = new ExamReserveAdapter(this, examReserveItemList);
                listView.setAdapter(adapter);
                tvSum.setText("共选择了" + selectId.size() + "项");
                examReserveItemMap.clear();
                break;
            // Deletes every selected student through deleteStudent.
            case R.id.bt_delete:
                deleteStudent();
                break;
            // Enters multi-select mode: swaps the top delete button for the close button, clears
            // the selection and shows the bottom bar.
            case R.id.delete:
                delete.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
                isMultiSelect = true;
                selectId.clear();
                linearLayout.setVisibility(View.VISIBLE);
                tvSum.setText("共选择了" + selectId.size() + "项");
                for (int i = 0; i < examReserveItemList.size(); i++) {
                    // 设置chexkBox显示
                    adapter.checkBoxVisibility.put(i, View.VISIBLE);
                }
                // The new adapter is built after isMultiSelect is set, so its constructor makes
                // every checkbox visible and getCount adds the filler cells.
                adapter = new ExamReserveAdapter(this, examReserveItemList);
                listView.setAdapter(adapter);
                break;
            // Leaves multi-select mode, restores the top buttons, hides the bottom bar and drops
            // the whole selection.
            case R.id.cancle:
                close.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                cancelLinearLayout.setVisibility(View.GONE);
                btSelector.setVisibility(View.VISIBLE);
                isMultiSelect = false;
                selectId.clear();
                adapter = new ExamReserveAdapter(this, examReserveItemList);
                listView.setAdapter(adapter);
                linearLayout.setVisibility(View.GONE);
                examReserveItemMap.clear();
                break;
            case R.id.add:
                Intent intent = new Intent(this, ExamReserveSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ExamReserveId", examReserveId);
                bundle.putString("SubjectType", getIntent().getStringExtra("SubjectType"));
                intent.putExtra("bundle", bundle);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
        // Runs after every branch so the two bottom buttons always reflect the current list and
        // selection.
        setDeleteButtonStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_reserve_item_layout);
        // Marks the next load result as the baseline for dealData.
        first = true;
        coachApplication = (CoachApplication) getApplication();
        mIntent = getIntent();
        examReserveId = mIntent.getStringExtra("examReserveId");
        titleText = mIntent.getStringExtra("title");
        // Read from ConfigCache with default true.
        isCanReserve = ConfigCache.getConfigFlag("ExamReserverBtnIsAllowClick", true);// 考场按钮是否可以点击;
        // Counts default to 0 when the caller passes none.
        firstExamNum = mIntent.getIntExtra("firstExamNum", 0);
        makeUpExamNum = mIntent.getIntExtra("makeUpExamNum", 0);
        totalNum = mIntent.getIntExtra("totalNum", 0);
        initView();
    }

    /**
     * 删除按钮的可点和不可点击情况
     */
    private void setDeleteButtonStyle() {
        // With no records, select-all is disabled and greyed out, and the cancel button is hidden
        // even if it was showing.
        if (examReserveItemList == null || examReserveItemList.size() == 0) {
            btSelector.setClickable(false);
            btSelector.setVisibility(View.VISIBLE);
            cancelLinearLayout.setVisibility(View.GONE);
            selectAllImageView.setImageResource(R.drawable.check_all_unable_click);
            selectAllTextView.setTextColor(Color.parseColor("#535353"));
        } else {
            btSelector.setClickable(true);
            selectAllImageView.setImageResource(R.drawable.check_all);
            selectAllTextView.setTextColor(Color.BLACK);
        }
        // Delete is enabled only while at least one record is selected.
        if (selectId == null || selectId.size() == 0) {
            deleteLinearLayout.setClickable(false);
            deleteImageView.setImageResource(R.drawable.audit_delete_unable_click);
            deleteTextView.setTextColor(Color.parseColor("#535353"));
        } else {
            deleteLinearLayout.setClickable(true);
            deleteImageView.setImageResource(R.drawable.audit_delete);
            deleteTextView.setTextColor(Color.BLACK);
        }
    }

    public class ViewHolder {
        public ImageView photoImageView;
        public CheckBox checkBox;
        public TextView nameTextView;
        public RelativeLayout relativeLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 with "isAdd" true means students were added; the list is cleared
        // before reloading because load results are appended.
        if (requestCode == 1) {
            if (resultCode == 2) {
                boolean isAdd = data.getBooleanExtra("isAdd", false);
                if (isAdd) {
                    examReserveItemList.clear();
                    mProgress.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    loadData();
                }
            }
        }
    }

    /**
     * Back handler named for use as a layout click handler; it fills in the result before
     * finishing.
     */
    public void examAudit2BackBtn(View view) {
        setBackData();
        finish();

    }

    private void setBackData() {
        // Additions are counted first, comparing the current list against the baseline, then
        // removals, comparing the baseline against the current list.
        dealData(false);
        dealData(true);

        Intent intent = new Intent(ExamReserveItemActivity.this, ExamAuditItemActivity.class);
        intent.putExtra("isDelete", isDelete);
        intent.putExtra("firstExamNum", firstExamNum);
        intent.putExtra("makeUpExamNum", makeUpExamNum);
        intent.putExtra("totalNum", totalNum);
        // The updated counts and the isDelete flag go back with result code 0.
        setResult(0, intent);
    }

    private void dealData(boolean isDelete) {
        // isDelete true walks the baseline looking for removed records; false walks the current
        // list looking for added ones.
        List<TrainReserveRecord> mResults = isDelete ? firstLoadData : examReserveItemList;
        List<TrainReserveRecord> mResults1 = isDelete ? examReserveItemList : firstLoadData;
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        if (mResults1 == null) {
            mResults1 = new ArrayList<>();
        }
        // A record counts only if no record with the same id is in the other list. With baseline
        // [A,B,C] and current [B,C,D], the additions pass finds D and the removals pass finds A,
        // so totalNum is unchanged.
        for (TrainReserveRecord result : mResults) {
            boolean isResult = false;
            for (TrainReserveRecord result1 : mResults1) {
                if (result.getId().equals(result1.getId())) {
                    isResult = true;
                    break;
                }
            }
            if (!isResult) {
                // Records whose exam progress is K1BK, K2BK, K3BK or K4BK change makeUpExamNum;
                // every other value changes firstExamNum; totalNum always moves with them.
                ExamProgress examProgress = result.getStudent().getSummary().getExamProgress();
                if (ExamProgress.K1BK.equals(examProgress) || ExamProgress.K2BK.equals(examProgress) || ExamProgress.K3BK.equals(examProgress)
                        || ExamProgress.K4BK.equals(examProgress)) {
                    if (isDelete) {
                        makeUpExamNum--;
                        totalNum--;
                    } else {
                        makeUpExamNum++;
                        totalNum++;
                    }
                } else {
                    if (isDelete) {
                        firstExamNum--;
                        totalNum--;
                    } else {
                        firstExamNum++;
                        totalNum++;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back also fills in the result before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackData();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application flag is reset before reloading so the reload happens once per signal.
        if (coachApplication.isExamStudentsAdded()) {
            coachApplication.setExamStudentsAdded(false);
            examReserveItemList.clear();
            mProgress.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            loadData();
            // Marked here because a change made on another screen still has to be reported to the
            // caller.
            isDelete = true;
        }
    }

    public void showPopup(final View v, int position) {
        final int pos = position;
        // 获取自定义布局文件的视图
        View popupView = LayoutInflater.from(ExamReserveItemActivity.this).inflate(R.layout.popup_train_photo, null);
        // 创建弹出窗口,参数为(视图,宽度,高度)
        final PopupWindow popupWindow = new PopupWindow(popupView, -1, -2, true);
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // restores full opacity.
        darkenBackground(0.5f);

        // Outside touches close the popup, and the touch interceptor also dismisses on
        // ACTION_OUTSIDE.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView share = (TextView) popupView.findViewById(R.id.pass_share);
        TextView cancel = (TextView) popupView.findViewById(R.id.pass_cancle);
        TextView photoCancle = (TextView) popupView.findViewById(R.id.photo_cancle);
        share.setText("拨号");
        cancel.setText("删除");
        cancel.setTextColor(Color.RED);
        photoCancle.setText("关闭");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the student by the position captured when the popup opened.
                Student student = examReserveItemList.get(pos).getStudent();
                PhoneUtils.callPhone(ExamReserveItemActivity.this, student.getPhone());
                popupWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The action sheet closes before the confirm dialog opens.
                showPopupDelete(v, pos);
            }
        });

        photoCancle.setOnClickListener(view -> {
            popupWindow.dismiss();
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Every way of closing the popup brings the window back to full brightness.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 点击事件，删除学员
     */
    private void showPopupDelete(final View v, int position) {
        final int pos = position;
        ConfirmListener confirmListener = new ConfirmListener() {

            @Override
            public void onConfirm() {
                // A single delete replaces any existing selection with this one record and reuses
                // deleteStudent's request path.
                selectId.clear();
                selectId.add(examReserveItemList.get(pos));
                deleteStudent();
            }
        };
        // The confirm button text is red, matching the red delete entry in the popup.
        ConfirmDialog dialog = new ConfirmDialog(this, this, "是否删除该学员的考试安排？", confirmListener);
        dialog.setButtonTextColor(Color.RED);
        dialog.show();
    }

    private void darkenBackground(Float bgcolor) {
        // Changes the alpha of the whole activity window; FLAG_DIM_BEHIND is added on each call
        // and not cleared, so restoring relies on setting alpha back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
