/*
 * Shows the students booked on one exam arrangement as a paged grid and lets the user add students
 * or delete them. onCreate reads the arrangement details from the intent and calls loadData, which
 * sends a paged request under query id 99. onCallbackFromThread then appends the page, replaces
 * the list after a pull-to-refresh, or, when the params carry action "delete", removes the deleted
 * records from eaiList. The adapter draws one cell per record plus an add cell or blank filler
 * cells. In multi-select mode it toggles records into selectId and auditStudents, which feed the
 * delete request. Leaving returns result code 3 with an isDelete flag telling the caller whether
 * the list changed.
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

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadMoreListener;
import unnamed.ExamArrange;
import unnamed.StringUtils;
import unnamed.ConfirmDialog;
import unnamed.ConfirmCallback;
import unnamed.RefreshLayoutApi;
import unnamed.RefreshListener;
import unnamed.ExamRecord;
import unnamed.PhoneUtils;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.Student;
import unnamed.RequestException;
import unnamed.PageResult;
import unnamed.ToastUtils;
import unnamed.MessageUtils;

public class ArrangeAddActivity extends BaseActivity implements View.OnClickListener, ThreadCallback {

    /**
     * Key under which the total record count is stored through coachApplication.putIntMap after
     * every load or delete.
     */
    private final String TAG = ArrangeAddActivity.class.getSimpleName();

    private Intent mIntent;

    private GridView listView;

    private AuditAddAdapter adapter;

    private TextView txtCount;

    private CoachApplication coachApplication;

    /**
     * Records chosen for deletion, in selection order; deleteStudent sends this list as the
     * request body, and setDeleteButtonStyle enables the delete button only while it is non-empty.
     */
    private List<ExamRecord> selectId = new ArrayList<ExamRecord>();

    /**
     * Records loaded so far, in display order; the adapter reads this list directly for most
     * lookups, so it must always match what the grid shows.
     */
    private List<ExamRecord> eaiList = new ArrayList<ExamRecord>();

    private LinearLayout btnCancel;
    private LinearLayout btnDelete;
    private LinearLayout btnSelector;
    private ImageView selectAllImageView;
    private TextView selectAllTextView;
    private ImageView deleteImageView;
    private TextView deleteTextView;
    private TextView add;
    private TextView tvSum;
    private TextView delete;
    private TextView close;
    private LinearLayout linearLayout;

    /**
     * The same selection as selectId, keyed by record id, so getView can tick a cell's checkbox
     * with a single lookup; the cell click handler updates both collections together.
     */
    private HashMap<String, ExamRecord> auditStudents = new HashMap<String, ExamRecord>();

    /**
     * Read by the adapter constructor and by getCount, so the adapter has to be rebuilt whenever
     * this flag changes for the checkboxes and cell count to follow.
     */
    private boolean isMultiSelect = false;

    /**
     * Index from record id to record over all of eaiList, rebuilt after each page arrives;
     * select-all copies it into auditStudents and it stays null until the first page lands.
     */
    private Map<String, ExamRecord> map1;

    /**
     * Server-side total from the last response; comparing it with eaiList.size() decides whether
     * more pages can load and whether the add cell is shown.
     */
    private int dataSize;

    private String arrangeId;
    private ExamArrange examArrange;
    private String time;
    private String subject;
    private String title;

    /**
     * 1-based row offset for the next page request; loadData advances it by the page size before
     * the response arrives.
     */
    private int startRow = 0;

    /**
     * True while a pull-to-refresh request is pending, so the callback replaces the list instead
     * of appending to it.
     */
    private boolean refresh;
    private SmartRefreshLayout smartRefreshLayout;

    private ProgressBar mProgress;

    private boolean isDelete;//考试安排里面是否删除学员

    private TextView mAuditTopText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_add);

        listView = (GridView) this.findViewById(R.id.audit_add_listview);

        txtCount = (TextView) this.findViewById(R.id.tv_totle_counts);

        btnCancel = (LinearLayout) findViewById(R.id.bt_cancel);
        btnDelete = (LinearLayout) findViewById(R.id.bt_delete);
        btnSelector = (LinearLayout) findViewById(R.id.bt_selector);

        selectAllImageView = (ImageView) findViewById(R.id.selector_img);
        selectAllTextView = (TextView) findViewById(R.id.selector_text);
        deleteImageView = (ImageView) findViewById(R.id.delete_img);
        deleteTextView = (TextView) findViewById(R.id.delete_text);

        add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(this);
        tvSum = (TextView) findViewById(R.id.tv_sum);
        delete = (TextView) findViewById(R.id.delete);
        close = (TextView) findViewById(R.id.cancle);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        close.setOnClickListener(this);
        delete.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSelector.setOnClickListener(this);

        coachApplication = (CoachApplication) getApplication();
        mIntent = getIntent();
        time = mIntent.getStringExtra("time");
        arrangeId = mIntent.getStringExtra("examArrangeId");
        examArrange = (ExamArrange) mIntent.getSerializableExtra("examArrange");
        subject = mIntent.getStringExtra("subject");
        title = mIntent.getStringExtra("title");
        mAuditTopText = (TextView) findViewById(R.id.exam_audit_toptext);
        mAuditTopText.setText(title);
        // The first page starts at row 1 and is requested before the refresh listeners are
        // attached; its result still reaches onCallbackFromThread, which does not depend on them.
        startRow = 1;
        refresh = false;
        loadData(arrangeId);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayoutApi refreshLayout) {
                // More pages exist only while fewer records are loaded than the server total; once
                // they match, load-more is closed off for good until a refresh resets the
                // no-more-data state.
                if (eaiList.size() < dataSize) {
                    loadData(arrangeId);
                } else {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    smartRefreshLayout.setEnableLoadMore(false);
                }
            }
        });

        smartRefreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayoutApi refreshLayout) {
                // Zero is clamped to 1 inside loadData. The refresh flag is set after the request
                // is queued, and the callback reads it when the response comes back.
                startRow = 0;
                smartRefreshLayout.resetNoMoreData();
                loadData(arrangeId);
                refresh = true;
            }
        });
        // With both lists still empty, this starts the select-all and delete buttons in their
        // disabled look.
        setDeleteButtonStyle();
    }

    /**
     * Back handler for the top bar: it hands isDelete to the caller under result code 3 so the
     * caller knows whether to reload.
     */
    public void examAuditBack(View view) {
        Intent intent = new Intent(ArrangeAddActivity.this, ExamArrangeItemActivity.class);
        intent.putExtra("isDelete", isDelete);
        setResult(3, intent);
        finish();
    }

    /**
     * Builds an ExamRecord that carries only the arrangement id as the request template and sends
     * startRow and a page size of 20. Example: the first call sends startRow 1 and leaves 21, and
     * the next load-more sends 21 and leaves 41. Because the offset moves before the reply, the
     * failure callback recomputes it from eaiList.
     */
    public void loadData(String examArrangeId) {
        ExamRecord examRecord = new ExamRecord();
        ExamArrange arrange = new ExamArrange();
        examRecord.setArrange(arrange);
        examRecord.getArrange().setId(examArrangeId);
        Map<String, String> params = new HashMap<String, String>(16);
        startRow = startRow <= 0 ? 1 : startRow;
        params.put("id", examArrangeId);
        params.put("startRow", startRow + "");
        params.put("pageSize", "20");
        startRow = startRow + 20;
        ApiRequest.executeInBackground(ArrangeAddActivity.this, ArrangeAddActivity.this, 99, false, examRecord, params);
    }

    /**
     * The back key sets the same result as examAuditBack before finishing, then still passes the
     * event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ArrangeAddActivity.this, ExamArrangeItemActivity.class);
            intent.putExtra("isDelete", isDelete);
            setResult(3, intent);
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
        // The application-wide flag is cleared at once so the reload happens only once; the list
        // is emptied and reloaded from row 1, and isDelete is set so the caller also refreshes.
        if (coachApplication.isExamStudentsAdded()) {
            coachApplication.setExamStudentsAdded(false);
            eaiList.clear();
            mProgress.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            startRow = 1;
            loadData(arrangeId);
            isDelete = true;
        }
    }

    @Override
    public void onCallbackFromThread(int queryId, Map<String, String> params, PageResult result) {
        String action = params.get("action");
        if (queryId == 99) {
            if ("delete".equals(action)) {
                // For a delete, the first result item is a status string, and success means it
                // starts with "OK"; the length check keeps substring from throwing on a shorter
                // reply.
                String code = (String) result.getItems().get(0);
                if (code.length() >= 2 && "OK".equals(code.substring(0, 2))) {
                    isDelete = true;
                    Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
                    // Each loaded record is compared against every selected one with equals. On a
                    // match it is removed and i steps back so the element that shifted into slot i
                    // is checked too. Example: [A,B,C] with B selected removes B at i=1, goes back
                    // to 0, and then checks C at i=1.
                    for (int i = 0; i < eaiList.size(); i++) {
                        for (int j = 0; j < selectId.size(); j++) {
                            if (eaiList.get(i).equals(selectId.get(j))) {
                                eaiList.remove(i);
                                i--;
                                // dataSize and startRow drop once per removed record so the
                                // pager's total and next offset stay in step with the server.
                                dataSize--;
                                startRow--;
                                break;
                            }
                        }
                    }
                    selectId.clear();
                    // The adapter is rebuilt rather than just notified so its constructor sizes
                    // visibilityMap to the shortened list.
                    adapter = new AuditAddAdapter(this, eaiList);
                    listView.setAdapter(adapter);
                    coachApplication.putIntMap(TAG, dataSize);
                    txtCount.setText("总数 :" + dataSize);
                    tvSum.setText("共选择了" + selectId.size() + "项");
                    adapter.notifyDataSetChanged();
                    mProgress.setVisibility(View.GONE);
                } else {
                    mProgress.setVisibility(View.GONE);
                    Toast.makeText(ArrangeAddActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                }
                // The button is made clickable here, but setDeleteButtonStyle then decides its
                // final state from selectId, which is empty after a successful delete.
                btnDelete.setClickable(true);
                setDeleteButtonStyle();
            } else {
                // On refresh, the old rows are cleared only now, so they stay on screen until the
                // new first page arrives.
                if (refresh) {
                    smartRefreshLayout.finishRefresh();
                    refresh = false;
                    eaiList.clear();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                eaiList.addAll(result.getItems());
                // Each page response carries the current total, so dataSize follows server-side
                // changes between pages.
                dataSize = result.getTotalCount();
                coachApplication.putIntMap(TAG, dataSize);
                txtCount.setText("总数 :" + dataSize);
                adapter = new AuditAddAdapter(this, eaiList);
                listView.setAdapter(adapter);

                // Rebuilt from the whole list, not just the new page, so select-all covers every
                // loaded record.
                map1 = new HashMap<String, ExamRecord>(16);
                for (int i = 0; i < eaiList.size(); i++) {
                    map1.put(eaiList.get(i).getId(), eaiList.get(i));
                }
                mProgress.setVisibility(View.GONE);
                setDeleteButtonStyle();
            }
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int queryId, Map<String, String> params, RequestException exception) {
        // Shows the exception's message when it has one, and a generic failure text otherwise.
        ToastUtils.show(ArrangeAddActivity.this, exception != null && StringUtils.isNotEmpty(exception.getMessage()) ? exception.getMessage() : "操作失败");
        mProgress.setVisibility(View.GONE);
        // A failed delete only re-enables the button; the list and the selection are left
        // unchanged so the user can retry.
        if ("delete".equals(params.get("action"))) {
            btnDelete.setClickable(true);
            setDeleteButtonStyle();
        } else {
            // Undoes the advance loadData already made. Example: with 40 records loaded, a failed
            // request for row 41 left startRow at 61, and this puts it back to 41.
            startRow = eaiList.size() + 1;
            if (refresh) {
                smartRefreshLayout.finishRefresh();
                refresh = false;
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Builds each grid cell from eaiList. visibilityMap fixes, per position, the checkbox
     * visibility from isMultiSelect at construction time.
     */
    public class AuditAddAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<ExamRecord> items;
        public HashMap<Integer, Integer> visibilityMap;
        public HashMap<Integer, Boolean> checkedMap;
        public ViewHolder viewHolder;

        public AuditAddAdapter(Context context, List<ExamRecord> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            visibilityMap = new HashMap<>();
            checkedMap = new HashMap<>();
            if (isMultiSelect) {
                for (int i = 0; i < items.size(); i++) {
                    visibilityMap.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    visibilityMap.put(i, View.INVISIBLE);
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
        public Object getItem(int i) {
            return eaiList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells are reset to a blank background, empty name and hidden checkbox,
            // because one view can move between record, add and filler positions.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ArrangeAddActivity.this).inflate(R.layout.audit_add_list_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.imageView.setImageResource(R.drawable.shape_bg);
                viewHolder.nameText.setText("");
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            if (position < eaiList.size()) {
                if (items.get(position) != null && items.get(position).getStudent() != null) {
                    if (StringUtils.isNotEmpty(items.get(position).getStudent().getPhoto())) {
                        // Photo paths are relative and are joined to AppContext.schoolUrl; Glide
                        // shows the default photo if the load fails.
                        String url = AppContext.schoolUrl + eaiList.get(position).getStudent().getPhoto();
                        com.bumptech.glide.Glide.with(ArrangeAddActivity.this).load(url).error(R.drawable.default_photo).into(viewHolder.imageView);
                    } else {
                        viewHolder.imageView.setImageResource(R.drawable.default_photo);
                    }
                    viewHolder.nameText.setText(eaiList.get(position).getStudent().getName());
                }
                viewHolder.checkBox.setVisibility(visibilityMap.get(position));
                // The checked state comes from auditStudents by record id, so it survives adapter
                // rebuilds and cell recycling.
                viewHolder.checkBox.setChecked(auditStudents.containsKey(eaiList.get(position).getId()));
                if (isMultiSelect) {
                    viewHolder.imageView.setClickable(true);
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the record in both selection collections at once, so the id
                            // map and the list sent for deletion always agree.
                            if (auditStudents.containsKey(eaiList.get(position).getId())) {
                                auditStudents.remove(eaiList.get(position).getId());
                                selectId.remove(eaiList.get(position));
                            } else {
                                auditStudents.put(eaiList.get(position).getId(), eaiList.get(position));
                                selectId.add(eaiList.get(position));
                            }
                            viewHolder.checkBox.setChecked(auditStudents.containsKey(eaiList.get(position).getId()));
                            tvSum.setText("已选择" + selectId.size() + "项");
                            setDeleteButtonStyle();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // Outside multi-select, tapping a photo opens the dial, delete and close popup
                    // for that record.
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopup(view, position);
                        }
                    });
                }
            } else if (position == eaiList.size()) {
                // The cell just after the records is blank in multi-select mode; otherwise it is
                // the add cell, which opens the search screen with the same extras as the add
                // button.
                if (isMultiSelect) {
                    viewHolder.imageView.setImageResource(R.drawable.shape_bg);
                    viewHolder.nameText.setText("");
                    viewHolder.imageView.setClickable(false);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.add);//加号按钮
                    viewHolder.nameText.setText("");
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ArrangeAddActivity.this, ExamScoreSearchActivity.class);
                            intent.putExtra("examArrangeId", arrangeId);
                            intent.putExtra("examArrange", examArrange);
                            intent.putExtra("time", time);
                            intent.putExtra("subject", subject);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // Any position past the add cell is a blank filler from the multi-select count.
                viewHolder.imageView.setClickable(false);
                viewHolder.imageView.setImageResource(R.drawable.shape_bg);//view类之间的空白
                viewHolder.nameText.setText("");
            }
            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView imageView;
        public CheckBox checkBox;
        public TextView nameText;
        public RelativeLayout relativeLayout;
    }

    @Override
    public void onClick(View view) {
        // Every branch falls through to setDeleteButtonStyle at the end, so the button states
        // always reflect the new selection.
        switch (view.getId()) {
            case R.id.bt_cancel:
                btnCancel.setVisibility(View.GONE);
                btnSelector.setVisibility(View.VISIBLE);
                selectId.clear();
                adapter = new AuditAddAdapter(this, eaiList);
                listView.setAdapter(adapter);
                tvSum.setText("共选择了" + selectId.size() + "项");
                auditStudents.clear();
                break;
            case R.id.bt_selector:
                btnSelector.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                // Select-all copies every loaded record into selectId and uses map1 for
                // auditStudents. The selector is only clickable while eaiList is non-empty, which
                // means at least one page has arrived and map1 is built.
                selectId.clear();
                selectId.addAll(eaiList);
                auditStudents.putAll(map1);
                adapter = new AuditAddAdapter(this, eaiList);
                listView.setAdapter(adapter);
                tvSum.setText("共选择了" + selectId.size() + "项");
                break;
            case R.id.bt_delete:
                // -1 marks a bulk delete of the current selection, as opposed to one tapped
                // record.
                showPopupDelete(view, -1);
                break;
            case R.id.add:
                Intent intent = new Intent(ArrangeAddActivity.this, ExamScoreSearchActivity.class);
                intent.putExtra("examArrangeId", arrangeId);
                intent.putExtra("examArrange", examArrange);
                intent.putExtra("time", time);
                intent.putExtra("subject", subject);
                startActivity(intent);
                break;
            case R.id.delete:
                delete.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
                // The flag is set before the adapter is rebuilt so the new constructor marks every
                // checkbox visible and getCount switches to filler cells.
                isMultiSelect = true;
                selectId.clear();
                linearLayout.setVisibility(View.VISIBLE);
                tvSum.setText("共选择了" + selectId.size() + "项");
                for (int i = 0; i < eaiList.size(); i++) {
                    adapter.visibilityMap.put(i, View.VISIBLE);
                }
                adapter = new AuditAddAdapter(this, eaiList);
                listView.setAdapter(adapter);
                break;
            case R.id.cancle:
                close.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnSelector.setVisibility(View.VISIBLE);
                // Leaving multi-select clears both selection collections and rebuilds the adapter
                // so the checkboxes hide and the add cell can return.
                isMultiSelect = false;
                selectId.clear();
                adapter = new AuditAddAdapter(this, eaiList);
                listView.setAdapter(adapter);
                linearLayout.setVisibility(View.GONE);
                auditStudents.clear();
                break;
            default:
                break;
        }
        setDeleteButtonStyle();
    }

    /**
     * Select-all is enabled only while records are loaded. With none, it also forces the selector
     * back to visible and hides its cancel counterpart. Delete is enabled only while selectId is
     * non-empty.
     */
    private void setDeleteButtonStyle() {
        if (eaiList != null && eaiList.size() != 0) {
            btnSelector.setClickable(true);
            selectAllImageView.setImageResource(R.drawable.check_all);
            selectAllTextView.setTextColor(Color.BLACK);
        } else {
            btnSelector.setClickable(false);
            btnSelector.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            selectAllImageView.setImageResource(R.drawable.check_all_unable_click);
            selectAllTextView.setTextColor(Color.parseColor("#535353"));
        }
        if (selectId != null && selectId.size() != 0) {
            btnDelete.setClickable(true);
            deleteImageView.setImageResource(R.drawable.audit_delete);
            deleteTextView.setTextColor(Color.BLACK);
        } else {
            btnDelete.setClickable(false);
            deleteImageView.setImageResource(R.drawable.audit_delete_unable_click);
            deleteTextView.setTextColor(Color.parseColor("#535353"));
        }
    }

    /**
     * Opens a bottom popup for one record with dial, delete and close actions. The window is
     * dimmed to half alpha while the popup shows and restored to full when it is dismissed.
     */
    public void showPopup(final View parent, final int position) {
        View view = LayoutInflater.from(ArrangeAddActivity.this).inflate(R.layout.popup_train_photo, null);
        final PopupWindow popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        TextView share = (TextView) view.findViewById(R.id.pass_share);
        TextView cancel = (TextView) view.findViewById(R.id.pass_cancle);
        TextView photo_cancel = (TextView) view.findViewById(R.id.photo_cancle);
        share.setText("拨号");
        cancel.setText("删除");
        cancel.setTextColor(Color.RED);
        photo_cancel.setText("关闭");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Student student = eaiList.get(position).getStudent();
                PhoneUtils.dial(ArrangeAddActivity.this, student.getPhone());
                popupWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first so the confirm dialog opens on an undimmed window
                // with its own prompt.
                popupWindow.dismiss();
                showPopupDelete(parent, position);
            }
        });

        photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        // Touches outside close the popup; returning false lets the event carry on instead of
        // being consumed.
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
     * Nothing is sent until the user confirms in the dialog, and position decides what gets
     * deleted at that point.
     */
    private void showPopupDelete(View view, int position) {
        ConfirmCallback action = new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // A negative position means a bulk delete of the current selection; otherwise the
                // single tapped record replaces the contents of selectId first.
                if (position >= 0) {
                    selectId.clear();
                    selectId.add(eaiList.get(position));
                }
                deleteStudent();
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(ArrangeAddActivity.this, ArrangeAddActivity.this, "是否删除该学员的考试安排？", action);
        dialog.setTextColor(Color.RED);
        dialog.show();
    }

    /**
     * Changes the alpha of the whole activity window, and the dim-behind flag is added on every
     * call.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void deleteStudent() {
        // An empty selection only shows a prompt and makes no request.
        if (selectId.size() == 0) {
            MessageUtils.show(ArrangeAddActivity.this, "请选择需要删除的学员");
        } else {
            // Resets the select-all controls and blocks the delete button until a callback
            // re-enables it, so a second tap cannot send another request while one is pending.
            btnCancel.setVisibility(View.GONE);
            btnSelector.setVisibility(View.VISIBLE);
            btnDelete.setClickable(false);
            mProgress.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<String, String>(16);
            params.put("action", "delete");
            // Sent under the same query id as the page loads; the "delete" action param is what
            // routes the reply to the removal branch of the callbacks.
            ApiRequest.executeInBackground(ArrangeAddActivity.this, ArrangeAddActivity.this, 99, false, selectId, params);
        }
    }

}
