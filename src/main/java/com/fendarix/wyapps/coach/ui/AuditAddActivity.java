/*
 * Shows the students attached to one audit as a paged grid of photo tiles and lets the user add
 * students, dial a student, or delete students one at a time or in bulk. Page queries and deletes
 * both go through ApiRequest with request code 103, and the callbacks tell them apart by the
 * "action" parameter. Loaded items live in eaiList, while selectId and auditStudents track the
 * same selection as a list and as an id map. startRow, dataSize and the refresh flag coordinate
 * pull-to-refresh and load-more. On leaving, the screen returns whether anything was deleted or
 * added through the isDelete extra.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dravofen.android.base.AppContext;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.AuditInfo;
import unnamed.AuditStudentItem;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.LoadMoreListener;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RefreshLayoutApi;
import unnamed.RefreshListener;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Receives its own button clicks and the background results of ApiRequest, so every request
 * started here comes back through onCallbackFromThread or onCallbackFromThreadWithFail on this
 * instance.
 */
public class AuditAddActivity extends Activity implements OnClickListener, ThreadCallback {
    private LinearLayout linearLayout;
    private GridView listView;
    private CoachApplication coachApplication;
    private String time;
    private Intent mIntent;
    private final String TAG = AuditAddActivity.class.getSimpleName();
    private TextView txtCount;
    private StudentAdapter adapter;
    /**
     * Total number of students the server reports for this audit, which can exceed eaiList.size()
     * while pages remain; deletes lower it by one per removed item.
     */
    private int dataSize;
    private LinearLayout btnCancel;
    private LinearLayout btnDelete;
    private LinearLayout btnSelector;
    /**
     * Items chosen for deletion; deleteStudent sends this list as the request body, so it must
     * hold the same objects as eaiList for the removal loop's equals test to match them.
     */
    private List<AuditStudentItem> selectId = new ArrayList<>();
    private TextView tvSum;
    private TextView delete;
    private TextView close;
    private TextView add;
    private ImageView selectAllImageView;
    private TextView selectAllTextView;
    private ImageView deleteImageView;
    private TextView deleteTextView;
    /**
     * Every item loaded so far, in page order; the adapter's items field refers to this same list,
     * so changing it changes what the grid shows.
     */
    private List<AuditStudentItem> eaiList = new ArrayList<>();
    /**
     * Id-to-item index of eaiList, rebuilt after each successful page; select-all copies it into
     * auditStudents.
     */
    private Map<String, AuditStudentItem> map1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set by pull-to-refresh so the next query result replaces eaiList instead of appending, and
     * so the matching finish call is made on the refresh layout.
     */
    private boolean refresh;
    /**
     * Selected items keyed by id; the adapter uses it to decide whether each tile's checkbox is
     * checked.
     */
    private HashMap<String, AuditStudentItem> auditStudents = new HashMap<>();

    /**
     * True while the grid is in bulk-delete mode, where tapping a photo toggles its selection
     * instead of opening the action popup.
     */
    private boolean isMultiSelect = false;

    private TextView mAuditTopText;
    private ProgressBar mProgress;
    private String title;

    /**
     * One-based row offset sent with the next page query; loadData advances it by the page size as
     * soon as the request is built.
     */
    private int startRow = 0;

    private String examAuditId;

    private AuditInfo examAudit;

    /**
     * Reported back to the caller through the "isDelete" extra so it can tell the list changed;
     * set after a successful delete or after students were added.
     */
    private boolean isDelete;


    /**
     * Sets the whole window's alpha and turns on behind-dimming; showPopup calls it with 0.5 on
     * open and 1 on dismiss to fade and restore the screen.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Handler for the back control, presumably bound from the layout; it mirrors the hardware back
     * path in onKeyDown, finishing with result code 0 and the isDelete flag.
     */
    public void examAuditBack(View v) {
        Intent dbIntent = new Intent(AuditAddActivity.this, ExamAuditItemActivity.class);
        dbIntent.putExtra("isDelete", isDelete);
        setResult(0, dbIntent);
        finish();
    }

    /**
     * Builds a query for the next page: the body is an item whose audit has type KB, the optional
     * time and examAuditId, and the parameters ask for 20 rows from startRow. Example: with
     * startRow 1 the request covers rows 1 to 20, and startRow becomes 21 before the result
     * arrives.
     */
    public void loadData() {
        AuditStudentItem item = new AuditStudentItem();
        AuditInfo audit = new AuditInfo();
        audit.setAuditType(AuditType.KB);
        if (StringUtils.isNotEmptyAsBoolean(time)) {
            audit.setAuditTime(time);
        }

        item.setAudit(audit);
        item.getAudit().setId(examAuditId);
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("id", examAuditId);
        params.put("startRow", startRow + "");
        params.put("pageSize", "20");
        // Advanced before the result arrives; the failure callback rewinds it from eaiList.size()
        // so a failed page can be requested again.
        startRow += 20;
        params.put("action", "query");
        ApiRequest.executeInBackground(this, this, 103, false, item, params);

    }

    /**
     * Sends the current selection for deletion, or shows a message and stops if nothing is
     * selected.
     */
    private void deleteStudent() {
        if (selectId.size() == 0) {
            MessageUtils.showMessage(AuditAddActivity.this, "请选择需要删除的学员");
            return;
        }
        // Puts the select-all button back in place of cancel, since the selection is about to be
        // consumed.
        btnCancel.setVisibility(View.GONE);
        btnSelector.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);

        // Blocks a second delete while this one is in flight; both callbacks make the button
        // clickable again.
        btnDelete.setClickable(false);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("action", "delete");
        ApiRequest.executeInBackground(this, AuditAddActivity.this, 103, false, selectId, params);
    }


    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult result) {
        String action = params.get("action");
        if (requestCode == 103) {
            if ("delete".equals(action)) {
                // A delete reply carries a single string as its first item; it counts as success
                // only when it starts with "OK".
                String str = (String) result.getItems().get(0);
                if (str.length() >= 2 && "OK".equals(str.substring(0, 2))) {
                    isDelete = true;

                    Toast.makeText(AuditAddActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
                    // Removes every loaded item equal to one in selectId. After a removal, i is
                    // stepped back so the item that shifted into that index is checked next.
                    // Example: with eaiList [A, B, C] and selectId [B], B at index 1 is removed, i
                    // returns to 1 for C, and dataSize drops from 3 to 2.
                    for (int i = 0; i < eaiList.size(); i++) {
                        for (int j = 0; j < selectId.size(); j++) {
                            if (eaiList.get(i).equals(selectId.get(j))) {
                                eaiList.remove(i);
                                i--;
                                dataSize--;
                                // Kept in step with the shrunken list so the next page does not
                                // skip rows that moved up after the delete.
                                startRow--;
                                break;
                            }
                        }
                    }

                    selectId.clear();
                    coachApplication.putIntMap(TAG, dataSize);
                    // A fresh adapter is built so its checkbox visibilities match the new item
                    // count and the current mode.
                    adapter = new StudentAdapter(this, eaiList);
                    listView.setAdapter(adapter);
                    txtCount.setText("总数 :" + dataSize);
                    tvSum.setText("共选择了" + selectId.size() + "项");

                    adapter.notifyDataSetChanged();
                    mProgress.setVisibility(View.GONE);
                } else {
                    mProgress.setVisibility(View.GONE);
                    // In single mode, selectId held only the one item the popup added, so it is
                    // cleared to keep it out of the next delete; in bulk mode the user's selection
                    // is kept for a retry.
                    if (!isMultiSelect) {
                        selectId.clear();
                    }
                    Toast.makeText(AuditAddActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                }
                btnDelete.setClickable(true);
            } else {
                // After a pull-to-refresh the old items are dropped before this page is added;
                // after a load-more the page is appended.
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                    refresh = false;
                    eaiList.clear();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                eaiList.addAll(result.getItems());
                // The server total is taken from each page, so adapter.getCount can tell whether
                // to show the add tile.
                dataSize = result.getTotalCount();
                coachApplication.putIntMap(TAG, dataSize);
                txtCount.setText("总数 :" + dataSize);
                adapter = new StudentAdapter(this, eaiList);
                listView.setAdapter(adapter);

                mProgress.setVisibility(View.GONE);

                // Rebuilt from the whole list so select-all covers every loaded item, not only
                // this page.
                map1 = new HashMap<>(16);
                for (int i = 0; i < eaiList.size(); i++) {
                    map1.put(eaiList.get(i).getId(), eaiList.get(i));
                }
            }
            setDeleteButtonStyle();
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException re) {
        String errorMsg = "操作失败";
        if (re != null && StringUtils.isNotEmpty(re.getMessage()))
            errorMsg = re.getMessage();
        ToastUtils.showToast(this, errorMsg);

        if ("delete".equals(params.get("action"))) {
            btnDelete.setClickable(true);
            setDeleteButtonStyle();
        } else {
            // Rewinds the page offset to just after the loaded rows. Example: with 20 items
            // loaded, a failed second page had moved startRow to 41; it becomes 21 so the next
            // load asks for the same rows again.
            startRow = eaiList.size() + 1;
            if (refresh) {
                smartRefreshLayout.finishRefresh();
                refresh = false;
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters bulk-delete mode. The replacement adapter is built after isMultiSelect is
            // set, so its constructor makes every checkbox visible.
            case R.id.delete:
                delete.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
                isMultiSelect = true;
                selectId.clear();
                linearLayout.setVisibility(View.VISIBLE);
                tvSum.setText("共选择了" + selectId.size() + "项");
                for (int j = 0; j < eaiList.size(); j++) {
                    adapter.visibilities.put(j, 0);
                }
                adapter = new StudentAdapter(this, eaiList);
                listView.setAdapter(adapter);

                break;
            // Ends select-all: both selection stores are emptied and the select-all button
            // returns.
            case R.id.bt_cancel:
                btnCancel.setVisibility(View.GONE);
                btnSelector.setVisibility(View.VISIBLE);
                selectId.clear();
                adapter = new StudentAdapter(this, eaiList);
                listView.setAdapter(adapter);
                tvSum.setText("共选择了" + selectId.size() + "项");
                auditStudents.clear();
                break;
            // Leaves bulk-delete mode completely, emptying both selection stores, hiding the
            // bottom bar and swapping the close control back to delete.
            case R.id.cancle:
                close.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnSelector.setVisibility(View.VISIBLE);
                isMultiSelect = false;
                selectId.clear();
                adapter = new StudentAdapter(this, eaiList);
                listView.setAdapter(adapter);
                linearLayout.setVisibility(View.GONE);
                auditStudents.clear();
                break;
            case R.id.bt_delete:
                // Passes -1 so the confirmation deletes the current selection without adding a
                // single item.
                showPopupDelete(v, -1);
                break;
            case R.id.add:
                Intent intent = new Intent(AuditAddActivity.this, ExamUnReportSearchActivity.class);
                intent.putExtra("examAuditId", examAuditId);
                intent.putExtra("examAudit", examAudit);
                intent.putExtra("time", time);
                startActivity(intent);
                break;
            // Selects every loaded item by copying eaiList into selectId and map1 into
            // auditStudents, then swaps this button for cancel.
            case R.id.bt_selector:
                btnSelector.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                selectId.clear();
                selectId.addAll(eaiList);
                auditStudents.putAll(map1);
                adapter = new StudentAdapter(this, eaiList);
                listView.setAdapter(adapter);
                tvSum.setText("共选择了" + selectId.size() + "项");
                break;
            default:
                break;
        }
        setDeleteButtonStyle();

    }

    /**
     * Greys out and disables select-all when nothing is loaded, and the delete button when nothing
     * is selected; otherwise it enables them with the normal icons and black text.
     */
    private void setDeleteButtonStyle() {
        if (eaiList == null || eaiList.size() == 0) {
            btnSelector.setClickable(false);
            btnSelector.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            selectAllImageView.setImageResource(R.drawable.check_all_unable_click);
            selectAllTextView.setTextColor(Color.parseColor("#535353"));
        } else {
            btnSelector.setClickable(true);
            selectAllImageView.setImageResource(R.drawable.check_all);
            selectAllTextView.setTextColor(Color.BLACK);
        }

        if (selectId == null || selectId.size() == 0) {
            btnDelete.setClickable(false);
            deleteImageView.setImageResource(R.drawable.audit_delete_unable_click);
            deleteTextView.setTextColor(Color.parseColor("#535353"));
        } else {
            btnDelete.setClickable(true);
            deleteImageView.setImageResource(R.drawable.audit_delete);
            deleteTextView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_add);

        listView = (GridView) findViewById(R.id.audit_add_listview);
        txtCount = (TextView) findViewById(R.id.tv_totle_counts);
        btnCancel = (LinearLayout) findViewById(R.id.bt_cancel);
        btnDelete = (LinearLayout) findViewById(R.id.bt_delete);
        btnSelector = (LinearLayout) findViewById(R.id.bt_selector);
        tvSum = (TextView) findViewById(R.id.tv_sum);
        delete = (TextView) findViewById(R.id.delete);
        close = (TextView) findViewById(R.id.cancle);
        add = (TextView) findViewById(R.id.add);
        selectAllImageView = (ImageView) findViewById(R.id.selector_img);
        selectAllTextView = (TextView) findViewById(R.id.selector_text);
        deleteImageView = (ImageView) findViewById(R.id.delete_img);
        deleteTextView = (TextView) findViewById(R.id.delete_text);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        close.setOnClickListener(this);
        delete.setOnClickListener(this);
        add.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSelector.setOnClickListener(this);
        coachApplication = (CoachApplication) getApplication();

        mIntent = getIntent();
        time = mIntent.getStringExtra("time");
        examAuditId = mIntent.getStringExtra("examArrangeId");
        examAudit = (AuditInfo) mIntent.getSerializableExtra("examAudit");
        title = mIntent.getStringExtra("title");
        mAuditTopText = (TextView) findViewById(R.id.exam_audit_toptext);
        mAuditTopText.setText(title);
        refresh = false;
        // Reset to 1 before the first load; rows are requested from a one-based offset.
        startRow = 1;
        loadData();

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayoutApi refreshLayout) {
                // Loads another page only while fewer items are held than the server total;
                // otherwise it marks the end and turns load-more off until a refresh resets it.
                if (eaiList.size() < dataSize) {
                    loadData();
                } else {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    smartRefreshLayout.setEnableLoadMore(false);
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayoutApi refreshlayout) {
                // A refresh starts again from row 1 and clears the no-more-data state; the refresh
                // flag tells the result callback to replace the list.
                startRow = 1;
                smartRefreshLayout.resetNoMoreData();
                loadData();
                refresh = true;
            }
        });

        setDeleteButtonStyle();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("操作");


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent dbIntent = new Intent(AuditAddActivity.this, ExamAuditItemActivity.class);
            dbIntent.putExtra("isDelete", isDelete);
            setResult(0, dbIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (coachApplication.isExamStudentsAdded()) {
            coachApplication.setExamStudentsAdded(false);
            isDelete = true;
            eaiList.clear();
            mProgress.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            startRow = 1;
            loadData();
        }
    }

    /**
     * Caches one tile's child views so a recycled tile need not look them up again.
     */
    public class ViewHolder {
        public ImageView image;
        public CheckBox checkBox;
        public TextView name;
        public RelativeLayout container;
    }

    /**
     * Lays out tiles by position: loaded students first, then an add tile or a blank, then blank
     * filler tiles in bulk-delete mode. It reads the activity's eaiList, dataSize, isMultiSelect
     * and auditStudents directly.
     */
    public class StudentAdapter extends BaseAdapter {

        public List<AuditStudentItem> items;
        public LayoutInflater inflater;

        public ViewHolder currentHolder;

        /**
         * Checkbox visibility for each position, filled once in the constructor from the mode at
         * that time; the activity replaces the adapter whenever the mode changes.
         */
        public HashMap<Integer, Integer> visibilities;
        public HashMap<Integer, Boolean> checkedStates;

        public StudentAdapter(Context context, List<AuditStudentItem> list) {
            inflater = LayoutInflater.from(context);
            items = list;
            visibilities = new HashMap<Integer, Integer>();
            checkedStates = new HashMap<Integer, Boolean>();
            if (isMultiSelect) {
                for (int i = 0; i < items.size(); i++) {
                    visibilities.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    visibilities.put(i, View.INVISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            if (isMultiSelect) {
                return eaiList.size() + 5;
            } else {
                if (dataSize > eaiList.size()) {
                    return eaiList.size();
                } else {
                    return eaiList.size() + 1;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // Valid only for positions below eaiList.size(); the trailing add and blank positions
            // have no backing item.
            return eaiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                currentHolder = new ViewHolder();
                convertView = LayoutInflater.from(AuditAddActivity.this).inflate(R.layout.audit_add_list_item, null);
                currentHolder.image = (ImageView) convertView.findViewById(R.id.img);
                currentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                currentHolder.name = (TextView) convertView.findViewById(R.id.name);
                currentHolder.container = (RelativeLayout) convertView.findViewById(R.id.relayout);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (ViewHolder) convertView.getTag();
                // A recycled tile is blanked first, so a view that last showed another student
                // does not keep its photo, name or checkbox.
                currentHolder.image.setImageResource(R.drawable.shape_bg);
                currentHolder.name.setText("");
                currentHolder.checkBox.setVisibility(View.GONE);
            }

            if (position < eaiList.size()) {

                if (items.get(position) != null && items.get(position).getStudent() != null) {

                    if (StringUtils.isNotEmpty(items.get(position).getStudent().getPhoto())) {
                        // Student photos are stored as paths relative to the school base URL;
                        // Glide shows the default photo while the image loads.
                        String url = AppContext.schoolUrl + eaiList.get(position).getStudent().getPhoto();
                        Glide.with(AuditAddActivity.this).load(url).placeholder(R.drawable.default_photo).into(currentHolder.image);
                    } else
                        currentHolder.image.setImageResource(R.drawable.default_photo);
                    currentHolder.name.setText(eaiList.get(position).getStudent().getName());
                }


                currentHolder.checkBox.setVisibility(visibilities.get(position));
                // The checked state comes from auditStudents, so it stays right after rebinding or
                // scrolling.
                currentHolder.checkBox.setChecked(auditStudents.containsKey(eaiList.get(position).getId()));
                if (isMultiSelect) {
                    currentHolder.image.setClickable(true);
                    currentHolder.image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles this student in both selection stores together, keeping
                            // selectId and auditStudents in step, then updates the count and the
                            // delete button.
                            if (auditStudents.containsKey(eaiList.get(position).getId())) {
                                auditStudents.remove(eaiList.get(position).getId());
                                selectId.remove(eaiList.get(position));
                            } else {
                                auditStudents.put(eaiList.get(position).getId(), eaiList.get(position));
                                selectId.add(eaiList.get(position));
                            }
                            currentHolder.checkBox.setChecked((auditStudents.containsKey(eaiList.get(position).getId())));
                            tvSum.setText("已选择" + selectId.size() + "项");
                            setDeleteButtonStyle();
                            StudentAdapter.this.notifyDataSetChanged();
                        }
                    });
                } else {
                    currentHolder.image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(v, position);
                        }
                    });
                }
            } else if (position == eaiList.size()) {
                if (isMultiSelect) {
                    currentHolder.image.setImageResource(R.drawable.shape_bg);
                    currentHolder.name.setText("");
                    currentHolder.image.setClickable(false);
                } else {
                    currentHolder.image.setImageResource(R.drawable.add);
                    currentHolder.name.setText("");
                    currentHolder.image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same target and extras as the add control in onClick.
                            Intent intent = new Intent(AuditAddActivity.this, ExamUnReportSearchActivity.class);
                            intent.putExtra("examAuditId", examAuditId);
                            intent.putExtra("examAudit", examAudit);
                            intent.putExtra("time", time);
                            startActivity(intent);
                        }
                    });
                }

            } else {
                currentHolder.image.setClickable(false);
                currentHolder.image.setImageResource(R.drawable.shape_bg);
                currentHolder.name.setText("");
            }

            return convertView;
        }
    }

    /**
     * Asks for confirmation before deleting. A non-negative which is a position in eaiList whose
     * item is added to the selection first; -1 deletes the existing selection.
     */
    private void showPopupDelete(View view, int which) {

        ConfirmListener confirmListener = new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (which >= 0) {
                    selectId.add(eaiList.get(which));
                }
                deleteStudent();
            }
        };
        ConfirmDialog confirm = new ConfirmDialog(AuditAddActivity.this, AuditAddActivity.this, "是否删除该学员的报班记录？", confirmListener);
        confirm.setButtonColor(Color.RED);
        confirm.show();

    }

    /**
     * Opens a bottom sheet for one student with dial, delete and close actions, dimming the screen
     * until it is dismissed.
     */
    public void showPopup(final View view, final int position) {
        final View popunwindwow = LayoutInflater.from(AuditAddActivity.this).inflate(R.layout.popup_train_photo, null);
        final PopupWindow popupWindow = new PopupWindow(popunwindwow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 背景变暗

        darkenBackground(0.5f);


        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


        TextView share = (TextView) popunwindwow.findViewById(R.id.pass_share);
        TextView delete = (TextView) popunwindwow.findViewById(R.id.pass_cancle);
        TextView cancle = (TextView) popunwindwow.findViewById(R.id.photo_cancle);
        share.setText("拨号");
        delete.setText("删除");
        delete.setTextColor(Color.RED);
        cancle.setText("关闭");
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v ) {
                // Reads the item by position when the button is tapped.
                Student s = eaiList.get(position).getStudent();
                PhoneUtils.callPhone(AuditAddActivity.this,s.getPhone());
                popupWindow.dismiss();
            }
        });

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The sheet is closed before the delete confirmation opens, so the two do not
                // stack.
                showPopupDelete(view, position);
            }
        });
        cancle.setOnClickListener((view1) -> {
            popupWindow.dismiss();
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Every way the sheet can close goes through here, so the window alpha always returns to
        // 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置背景颜色变亮
                darkenBackground(1f);
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the sheet closes it; returning false lets the popup handle the
                // event as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

}
