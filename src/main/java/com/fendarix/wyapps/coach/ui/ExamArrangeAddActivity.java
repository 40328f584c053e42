/*
 * Shows the students booked on one exam arrangement as a grid of photo tiles, four per row, and
 * lets the coach remove a student or open a screen to add more. onCreate reads the arrangement
 * extras, starts a paged load with request id 99, and builds the grid container.
 * onCallbackFromThread handles both the list result and the delete result for id 99, telling them
 * apart by the "action" parameter. The student total is cached in the application under TAG, so a
 * count from an earlier visit shows until the load returns. The back button and the back key both
 * return isDelete to the caller.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BitmapUtils;
import unnamed.CipherUtils;
import unnamed.ExamArrange;
import unnamed.ExamRecord;
import unnamed.AsyncImageLoader;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ApiRequest;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ExamArrangeAddActivity extends BaseActivity implements ThreadCallback, View.OnClickListener {

	/**
	 * Used both as the log tag and as the key for the cached student total in CoachApplication.
	 */
	private final String TAG = ExamArrangeAddActivity.class.getSimpleName();
	
	private ImageView mBackBtn;

	private TextView mAuditTopText, mExamAuditAdd, totalCountTv;

	/**
	 * Set in onCreate before initView: the width is a quarter of the screen and the height is 1.3
	 * times the width.
	 */
	private int childWidth, childHeight;

	/**
	 * The records now on screen: the load callback replaces the list and a successful delete
	 * shrinks it.
	 */
	private List<ExamRecord> eaiList = new ArrayList<ExamRecord>();

	private LinearLayout mExamAuditLayout;

	private ExamRecord currentItem;
	private ListView listView;

	private MyLinearLayout myLinearLayout;

	private PopupWindow pop;

	private Intent mIntent;

	private String arrangeId;
	private String subject;
	private String time;
	private ExamArrange examArrange;
	/**
	 * Student ids from each loaded page are appended here and never cleared.
	 */
	private ArrayList<String> excludeIds = new ArrayList<>();
	/**
	 * Set to true after any successful delete and handed back to the caller on exit.
	 */
	private Boolean isDelete = false;

	private int dataSize;
	private CoachApplication coachApplication;

	/**
	 * 添加子控件
	 * @param viewGroup
	 * @param etiList
	 */
	private void addChildView(ViewGroup viewGroup, List<ExamRecord> etiList) {
		// The grid is rebuilt from scratch on each call, so the old tiles must go first.
		viewGroup.removeAllViews();// 清除老的视图
		for (int i = 0; i < etiList.size(); i++) {
			try {
				final View view2 = LayoutInflater.from(this).inflate(R.layout.train_reserve_item, null);
				ImageView imageView2 = (ImageView) view2.findViewById(R.id.student_image);
				TextView textView2 = (TextView) view2.findViewById(R.id.student_name);
				TextView textView3 = (TextView) view2.findViewById(R.id.reply_time);
				imageView2.setBackgroundColor(getResources().getColor(R.color.reserve_arrange));
				// When a photo path is set, the image loads asynchronously. The encrypted URL is
				// used as the tag so the callback can find this same ImageView.
				if (StringUtils.isNotEmpty(etiList.get(i).getStudent().getPhoto())) {
					String url = AppContext.schoolUrl+etiList.get(i).getStudent().getPhoto();
					imageView2.setTag(CipherUtils.encrypt(url));
					final ExamRecord rt = etiList.get(i);
					AsyncImageLoader.loadDrawable(this, null, url, new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Drawable drawable, String url) {
							ImageView img = (ImageView) view2.findViewWithTag(CipherUtils.encrypt(url));
	                        if(img != null && drawable != null){
	                            img.setImageBitmap(BitmapUtils.scaleToWidth(((BitmapDrawable) drawable).getBitmap(), childWidth-23));
	                        }else{
	                            img.setImageBitmap(BitmapUtils.scaleToWidth(BitmapFactory.decodeResource(getResources(), R.drawable.default_photo), childWidth-23));
	                        }
	                        // After loading, the tag becomes the record itself, which is what
	                        // onClick reads to know which student to delete.
	                        img.setTag(rt);
	                        img.setOnClickListener(ExamArrangeAddActivity.this);
						}
					});
				} else {
					// Without a photo, the default picture is scaled to the tile width minus 23
					// px, and the record is tagged at once.
					imageView2.setImageBitmap(BitmapUtils.scaleToWidth(BitmapFactory.decodeResource(getResources(), R.drawable.default_photo), childWidth-23));
					imageView2.setTag(etiList.get(i));
					imageView2.setOnClickListener(this);
				}
	
				if (etiList.get(i).getStudent() != null) {
					textView2.setText(etiList.get(i).getStudent().getName());
				}
				viewGroup.addView(view2);
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}
		// An "add" tile is always appended after the records. Its label opens the same search
		// screen as the top add button.
		View view = LayoutInflater.from(this).inflate(R.layout.train_reserve_item, null);
		ImageView addImage = (ImageView) view.findViewById(R.id.student_image);
		addImage.setImageResource(R.drawable.add_train_reserve);
		TextView addTextView = (TextView) view.findViewById(R.id.student_name);
		addTextView.setText("添加");
		addTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addReserveItem();
			}
		});
		viewGroup.addView(view);
		// Sizes the grid for size/4+1 rows, which leaves room for the extra add tile. Example: 5
		// records at width 270 give 5/4+1 = 2 rows, so 270*1.3*2 = 702 px.
		viewGroup.getLayoutParams().height = (int) (childWidth * 1.3 * (etiList.size()/4+1));
	}
	
	/**
	 * 添加子项
	 */
	private void addReserveItem(){
		// Passes the current arrangement's extras on so the search screen can add students to it.
		Intent i = new Intent(this, ExamScoreSearchActivity.class);
		i.putExtra("examArrangeId", arrangeId);
		i.putExtra("examArrange", examArrange);
		i.putExtra("time", time);
		i.putExtra("subject", subject);
		startActivity(i);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mExamAuditLayout = (LinearLayout) findViewById(R.id.exam_audit_linearlayout);
		mBackBtn = (ImageView) findViewById(R.id.exam_audit_backbtn);
		mExamAuditAdd = (TextView) findViewById(R.id.exam_audit_add);
		mBackBtn.setOnClickListener(this);
		mExamAuditAdd.setOnClickListener(this);

		// Relies on childWidth and childHeight being computed already, which is why onCreate calls
		// initView after setting them.
		myLinearLayout = new MyLinearLayout(this);
		myLinearLayout.setmCellWidth(childWidth);
		myLinearLayout.setmCellHeight(childHeight);

		mExamAuditLayout.addView(myLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. Example: density 1.5 and dip 3 give 4.5 + 0.5 = 5.
		return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
	}
	
	/**
	 * 获取数据
	 */
	public void loadData(int i, String id) {
		ExamRecord eti = new ExamRecord();
		ExamArrange ea = new ExamArrange();
		ea.setId(id);
		eti.setArrange(ea);
		Map<String, String> map = new HashMap<>();
		// A start row below 1 is raised to 1, and the page size is fixed at 20.
		i = i <= 0 ? 1 : i;
		map.put("id", id);
		map.put("startRow", i + "");
		map.put("pageSize", "20");
		// No "action" key is put in the map, so the callback treats the reply as a list load. The
		// record carries only the arrangement id.
		ApiRequest.executeInBackground(this, this, 99, false, eti, map);
	}

	@Override
	public void onCallbackFromThread(int actionId, Map<String, String> params, PageResult result) {
		// Null for list loads, "delete" for removal requests.
		String action = params.get("action");
		switch (actionId) {
		case 99: // 获取考试列表
			if("delete".equals(action)){
				// The delete reply is a message string as the first item; only a message starting
				// with "OK" counts as success.
				String message = (String) result.getItems().get(0);
				// A reply shorter than two characters changes nothing and shows no toast.
				if(message.length() >= 2) {
					if("OK".equals(message.substring(0, 2))) {
						// currentItem was set by the popup just before the delete request was
						// sent.
						eaiList.remove(currentItem);
						dataSize = dataSize - 1;
						// The cached total is updated so the next visit starts from the new count.
						coachApplication.putIntMap(TAG, dataSize);
						totalCountTv.setText("考试总人数 :"+dataSize);
						addChildView(myLinearLayout, eaiList);
						isDelete = true;
						Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
					} else {
						ToastUtils.showToast(this, message);
					}
				}
			} else {
				// The total comes from the server's count, not from the size of this page.
				eaiList = result.getItems();
				dataSize = result.getTotalCount();
				coachApplication.putIntMap(TAG, dataSize);
				totalCountTv.setText("考试总人数 :"+dataSize);
				addChildView(myLinearLayout, eaiList);
				for (ExamRecord exmaRecord : eaiList) {
					excludeIds.add(exmaRecord.getStudent().getId());
				}
			}
			break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int actionId, Map<String, String> params, RequestException exception) {
		// Shown when the exception is null or has no message.
		String e = "操作失败";
		if(exception != null && StringUtils.isNotEmpty(exception.getMessage())) {
			e = exception.getMessage();
		}
		ToastUtils.showToast(this, e);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_audit_add: {
			addReserveItem();
		}
			break;
		case R.id.student_image:
			 // The popup is built on the first image click and reused after that.
			 if(pop == null){
                 
		        	View view =  LayoutInflater.from(this).inflate(R.layout.pop_layout, null);
		        	listView = (ListView) view.findViewById(R.id.listView1);
		        	ArrayAdapter<String> adapter = 
		        			new ArrayAdapter(this, R.layout.pop_item, new String[]{"删除"});
		        	listView.setAdapter(adapter);
		        	pop =  new PopupWindow(
		        			view, 
		        			childWidth-convertDipOrPx(this, 6),
		        			100, true);
		        	pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		        	pop.setFocusable(true);
		        	pop.setOutsideTouchable(false);
		        	pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
		        }
		        
				// The listener is set again on each click so that it reads the record from the
				// image that was just tapped.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
						currentItem = (ExamRecord) v.getTag();
						// The record gets the arrangement attached so the delete request knows
						// which arrangement to remove it from.
						currentItem.setArrange(examArrange);
						// 删除成员
						Map<String, String> map = new HashMap<String, String>();
						map.put("action", "delete");
						ApiRequest.executeInBackground(ExamArrangeAddActivity.this, ExamArrangeAddActivity.this, 99, false, currentItem, map);
						pop.dismiss();
					}
				});
		        pop.showAsDropDown(v, 0, 0);
				break;
			
		// Returns result code 0 with isDelete so the caller can tell whether anything was removed.
		case R.id.exam_audit_backbtn: {
			Intent intent = new Intent(this, ExamArrangeItemActivity.class);
			intent.putExtra("isDelete", isDelete);
			setResult(0, intent);
			finish();
		}
			break;
		}
	}

	/**
	 * Activity生命周期
	 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_audit_add);
		// screenWidth is inherited; dividing it by four gives four tiles per row.
		childWidth = screenWidth / 4; // 计算子控件的宽度
		childHeight = (int) (childWidth * 1.3); // 高度
		coachApplication = (CoachApplication) getApplication();
		mIntent = this.getIntent();
		time = mIntent.getStringExtra("time");
		arrangeId  = mIntent.getStringExtra("examArrangeId");
		examArrange = (ExamArrange) mIntent.getSerializableExtra("examArrange");
		subject = mIntent.getStringExtra("subject");
		loadData(1, arrangeId);
		mAuditTopText = (TextView) findViewById(R.id.exam_audit_toptext);
		mAuditTopText.setText(time);
		totalCountTv = (TextView) findViewById(R.id.tv_totle_counts);
		// Shows the cached total from an earlier visit until the load callback replaces it.
		dataSize = coachApplication.getIntValue(TAG);
		totalCountTv.setText("考试总人数 :"+dataSize);
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	/**
	 * 重载返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gives the same result as the back button, then lets the base class handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ExamArrangeItemActivity.class);
			intent.putExtra("isDelete", isDelete);
			setResult(0, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
