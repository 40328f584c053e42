/*
 * Lets the user view, add and delete text tags for one student next to a second list of commonly
 * used tags tied to the logged-in user, and returns the student's tags to the caller. onCreate
 * loads both lists with request code 18 (student tags, BookMarkEntry) and code 33 (used tags,
 * CourseMark), passing itself as the callback. onCallbackFromThread packs each reply into a
 * Message for MarkHandler. The handler either reloads a list after an insert or delete, or
 * replaces the list and rebuilds its two rows of tappable tag views. Tapping a tag fills the edit
 * box and records in isSmark which list the delete button acts on.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.BookMarkEntry;
import unnamed.CourseMark;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class BookMarkActivity extends BaseActivity implements ThreadCallback{
	private final String TAG = BookMarkActivity.class.getSimpleName();
	
	private ImageView back;
	String studentId;
	/**
	 * Student tags as last loaded for studentId. Each load reply replaces the whole list, which is
	 * then used for duplicate checks, delete lookup and the result string.
	 */
	private List<BookMarkEntry> sMarkList;
	/**
	 * Used tags for AppContext.userName, playing the same role as sMarkList for the second pair of
	 * rows.
	 */
	private List<CourseMark> cMarkList;
	private BookMarkEntry sMark;
	private CourseMark cMark;

	/**
	 * Tag view currently highlighted; its background goes back to the normal colour when another
	 * tag is tapped.
	 */
	private TextView markClick ;
	/**
	 * True after a student tag is tapped and false after a used tag. It stays null until any tag
	 * is tapped, and the delete button only shows a toast while it is null.
	 */
	private Boolean isSmark;
	
	private LinearLayout studentMark01;
	private LinearLayout studentMark02;
	
	private LinearLayout usedMark01;
	private LinearLayout usedMark02;
	private EditText markEdit;
	private Button addBtn;
	private Button deleteBtn;
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views.
	 */
	private MarkHandler myHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_mark);
		
		// Sent with every student-tag load and insert, and copied into reloads by MarkHandler.
		studentId = this.getIntent().getStringExtra("studentId");
		
		back = (ImageView) this.findViewById(R.id.student_info_backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Joins sMarkList contents with commas: tags "a", "b", "c" give "a,b,c", and an
				// empty list gives an empty string. The text is returned under "bookMark" with
				// result code 7, the same as onKeyDown.
				StringBuffer sBuffer = new StringBuffer("") ;
				for(int i = 0 ; i < sMarkList.size() ; i++){
					BookMarkEntry s = sMarkList.get(i);
					if(i == 0){
						sBuffer.append(s.getContent());
					}else{
						sBuffer.append(",");
						sBuffer.append(s.getContent());
					}
				}
				
				Intent intent = new Intent();  
	            //把返回数据存入Intent  
	            intent.putExtra("bookMark", sBuffer.toString());  
	            //设置返回数据     
	            BookMarkActivity.this.setResult(7, intent);   
				BookMarkActivity.this.finish();
			}
		});
		
		studentMark01 = (LinearLayout) this.findViewById(R.id.bookmark_student_line01);
		studentMark02 = (LinearLayout) this.findViewById(R.id.bookmark_student_line02);
		
		usedMark01 = (LinearLayout) this.findViewById(R.id.bookmark_used_line01);
		usedMark02 = (LinearLayout) this.findViewById(R.id.bookmark_used_line02);
		
		markEdit = (EditText) this.findViewById(R.id.bookmark_editText);
		addBtn = (Button) this.findViewById(R.id.bookmark_addBtn);
		deleteBtn = (Button) this.findViewById(R.id.bookmark_deleteBtn);
		
		myHandler = new MarkHandler(this);

		// Both lists exist empty before the load requests go out, so the buttons and the handler
		// can iterate them before any reply arrives.
		sMarkList = new ArrayList<BookMarkEntry>();
		BookMarkEntry student = new BookMarkEntry();
		student.setStudentId(studentId);
		// Load request: a BookMarkEntry carrying only the student id and no options map, so its
		// reply is not marked insert or delete.
		ApiRequest.executeWithOptionAndParams(null, this, 18, false, student);
		
		cMarkList = new ArrayList<CourseMark>();
		CourseMark course = new CourseMark() ;
		course.setUserId(AppContext.userName);
		ApiRequest.executeWithOptionAndParams(null, this, 33, false, course);
		
		
		 addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String markContent = markEdit.getText().toString() ;
				
				if(markContent.length() != 0){
					//学生标签是否已存在
					Boolean addAble01 = false;
					// Exact match against the loaded student tags. A match shows a toast and skips
					// only the student insert; the same text can still be added to the used tags
					// below.
					for(BookMarkEntry s : sMarkList){
						if(markContent.equals(s.getContent())){
							Toast.makeText(BookMarkActivity.this, "\u6807\u7b7e\u5df2\u5b58\u5728", Toast.LENGTH_LONG).show();
							addAble01 = true;
							break;
						}
					}
					
					if(!addAble01){
						sMark = new BookMarkEntry();
						sMark.setStudentId(studentId);
						sMark.setContent(markContent);
						
						HashMap<String, String> options = new HashMap<String, String>(16);
						options.put("action", "insert");
						// The "action" option comes back through onCallbackFromThread, which lets
						// MarkHandler tell an insert reply from a load reply.
						ApiRequest.executeWithParams(null, BookMarkActivity.this, 18, sMark, options);
					}
					
					//常用标签是否已存在
					Boolean addAble2 = false ;
					// Used tags are checked separately and without a toast. New text is inserted
					// for the current user whatever happened with the student tag.
					for(CourseMark c : cMarkList){
						if(markContent.equals(c.getName())){
							addAble2= true ;
							break ;
						}
					}
					if(!addAble2){
						cMark = new CourseMark();
						cMark.setName(markContent);
						cMark.setUserId(AppContext.userName);
						
						HashMap<String, String> options = new HashMap<String, String>(16);
						options.put("action", "insert");
						ApiRequest.executeWithParams(null, BookMarkActivity.this, 33, cMark, options);
					}
					
				}else{
					Toast.makeText(BookMarkActivity.this, "\u8bf7\u8f93\u5165\u60a8\u8981\u6dfb\u52a0\u7684\u6807\u7b7e", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String markContent = markEdit.getText().toString() ;
				
				// Needs non-empty text and a tapped tag; isSmark picks the list to search. Only
				// the first exact match is deleted, and text that matches no tag sends nothing.
				if(markContent.length() != 0 && isSmark != null){
					if(isSmark){
						for(BookMarkEntry e : sMarkList ){
							if(markContent.equals(e.getContent())){
								HashMap<String, String> options = new HashMap<String, String>(16);
								options.put("action", "delete");
								ApiRequest.executeWithParams(null, BookMarkActivity.this, 18, e, options);
								break;
							}
						}
					}else{
						for(CourseMark e : cMarkList){
							if(markContent.equals(e.getName())){
								HashMap<String, String> options = new HashMap<String, String>(16);
								options.put("action", "delete");
								ApiRequest.executeWithParams(null, BookMarkActivity.this, 33, e, options);
								break ;
							}
						}
					}
					
				}else{
					Toast.makeText(BookMarkActivity.this, "\u8bf7\u8f93\u5165\u60a8\u8981\u5220\u9664\u7684\u6807\u7b7e", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Rebuilds the two student-tag rows from sMarkList, giving each tag a click listener that
	 * selects it for editing and deleting.
	 */
	private void updateStudentMark() {
		studentMark01.removeAllViews();
		studentMark02.removeAllViews();
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float density = dm.density;
		// These sizes are in dp and are multiplied by density to get pixels.
		int padding = 3 ;
		int distance = 5;
		int padding02 = 11;
		
		float line01Length = 0 ;
		float line02Length = 0 ;
		for(BookMarkEntry m : sMarkList){
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        lp.setMargins(0, 0, (int)(distance*density), 0);
	        tv.setLayoutParams(lp);
	        
	        tv.setText(m.getContent());
	        tv.setBackgroundColor(Color.parseColor("#B4D1E6")); 
	        tv.setTextColor(Color.BLACK);
	        tv.setSingleLine();
	        
			tv.setPadding((int)(padding*density), 0, (int)(padding*density), 0);
			final String content = m.getContent();
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isSmark = true ;
					if(markClick != null){
						markClick.setBackgroundColor(Color.parseColor("#B4D1E6")); 
					}
					markClick = (TextView)view;
					 
					markEdit.setText(content);
					view.setBackgroundColor(Color.parseColor("#7FAC43")); 
					
				}
			});
	        
	        Paint paint = tv.getPaint();
	        float length02 = paint.measureText(m.getContent()) ;
	        
	        // Row width is limited to 260dp and each placed tag uses its text width plus 11dp. At
	        // density 2 the limit is 520px: widths 200, 250 and 100 give 0+200<520 (row 1, total
	        // 222), then 222+250=472<520 (row 1, total 494), then 494+100=594, so that tag goes to
	        // row 2.
	        if(line01Length + length02 < 260 * density){
	        	studentMark01.addView(tv);
	        	line01Length +=  length02 + padding02*density ;
	        }else {
	        	// A tag that fits in neither row's remaining space is added to neither.
	        	if( line02Length + length02 < 260 * density){
	        		studentMark02.addView(tv);
		        	line02Length +=  length02 + padding02*density ;
	        	}
	        }
		}
		
		studentMark01.invalidate();
		studentMark02.invalidate();
		// Clears the edit box after each reload, including the reload after an insert or delete.
		markEdit.setText("");
	}
	
	/**
	 * Uses the same two-row layout as updateStudentMark, but for used tags, and tapping one sets
	 * isSmark to false.
	 */
	private void updateUsedMark() {
		usedMark01.removeAllViews();
		usedMark02.removeAllViews();
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float density = dm.density;
		int padding = 3 ;
		int distance = 5;
		int padding02 = 11;
		
		float line01Length = 0 ;
		float line02Length = 0 ;
		
		for(CourseMark m : cMarkList){
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        lp.setMargins(0, 0, (int)(distance*density), 0);
	        tv.setLayoutParams(lp);
	        
	        tv.setText(m.getName());
	        tv.setBackgroundColor(Color.parseColor("#B4D1E6")); 
	        tv.setTextColor(Color.BLACK);
	        tv.setSingleLine();
	        
			tv.setPadding((int)(padding*density), 0, (int)(padding*density), 0);
			final String content = m.getName();
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isSmark = false ;
					if(markClick != null){
						markClick.setBackgroundColor(Color.parseColor("#B4D1E6")); 
					}
					markClick = (TextView)view;
					 
					markEdit.setText(content);
					view.setBackgroundColor(Color.parseColor("#7FAC43")); 
					
				}
			});
	        
	        Paint paint = tv.getPaint();
	        // A used tag with a null name gets a view, but that view is never measured or added to
	        // a row.
	        if(m.getName() != null){
		        float length02 = paint.measureText(m.getName()) ;
		        
		        if(line01Length + length02 < 260 * density){
		        	usedMark01.addView(tv);
		        	line01Length +=  length02 + padding02*density ;
		        }else {
		        	if( line02Length + length02 < 260 * density){
		        		usedMark02.addView(tv);
			        	line02Length +=  length02 + padding02*density ;
		        	}
		        }
	        }
		}
		
		usedMark01.invalidate();
		usedMark02.invalidate();
		markEdit.setText("");
	}

	@Override
	public void onCallbackFromThread(int what, Map<String, String> options, PageResult result) {
		Bundle bundle = new Bundle();
		
		// Only codes 18 and 33 are forwarded. The reply page and the request's "action" option
		// travel in the Message so MarkHandler can act on them on the main thread.
		switch (what) {	
		case 18:
		case 33:
			Message msg = myHandler.obtainMessage();
			msg.what = what;
			msg.obj = result;
			bundle.putString("action", options.get("action"));	//动作参数
			msg.setData(bundle); // Bundle，bundle.getString("action");
			myHandler.sendMessage(msg);	
			break;

		default:
			break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int what, Map<String, String> options, RequestException e) {
		// Shows the exception's message when there is one, otherwise a fixed fallback text. No
		// list or view changes.
		ToastUtils.show(this, e !=null && StringUtils.isNotEmpty(e.getMessage())?e.getMessage():"\u64cd\u4f5c\u5931\u8d25");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Turns reply messages into list changes, reaching the activity through a weak reference.
	 */
	public class MarkHandler extends Handler{
		/**
		 * 持有弱引用BookMarkActivity,GC回收时会被回收掉.
		 */
		public WeakReference<BookMarkActivity> activityRef;
		public MarkHandler(BookMarkActivity activity){
			activityRef = new WeakReference<BookMarkActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {	//处理到界面的转化 handler.sendMessage(msg)后
			try{
				if (activityRef != null) {
					// If the activity has been collected, get() returns null; the exception that
					// follows is caught and logged below.
					BookMarkActivity activity = activityRef.get();
					Bundle bundle = msg.getData();
					String action = bundle.getString("action");	//动作  insert delete
					PageResult page = (PageResult) msg.obj;

					switch (msg.what) {

					case 18:
						// After an insert or delete whose reply has items, the whole student list
						// is requested again instead of being edited locally.
						if ("insert".equals(action)) {
							if(!page.getItems().isEmpty()){
								BookMarkEntry mark = new BookMarkEntry();
								mark.setStudentId(studentId);
								ApiRequest.executeWithOptionAndParams(null, activity, 18, false, mark);
							}
						} else if ("delete".equals(action)) {
							if(!page.getItems().isEmpty()){
								BookMarkEntry mark = new BookMarkEntry();
								mark.setStudentId(studentId);
								ApiRequest.executeWithOptionAndParams(null, activity, 18, false, mark);
							}
						}else{
							activity.sMarkList.clear();
							activity.sMarkList.addAll(page.getItems());
							activity.updateStudentMark();
						}
						break ;
					case 33:
						// Same flow for used tags, reloaded for the current user.
						if ("insert".equals(action)) {
							if(!page.getItems().isEmpty()){
								CourseMark course = new CourseMark() ;
								course.setUserId(AppContext.userName);
								ApiRequest.executeWithOptionAndParams(null, activity, 33, false, course);
							}
						} else if ("delete".equals(action)) {
							if(!page.getItems().isEmpty()){
								CourseMark course = new CourseMark() ;
								course.setUserId(AppContext.userName);
								ApiRequest.executeWithOptionAndParams(null, activity, 33, false, course);
							}
						}else{
							activity.cMarkList.clear();
							activity.cMarkList.addAll(page.getItems());
							activity.updateUsedMark();
						}
						break ;	
					default:
						break;
					}
				}
			}catch (Exception e){
				Logger.error(TAG, e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The hardware back key returns the same comma-joined result as the back image.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			StringBuffer sBuffer = new StringBuffer("") ;
			for(int i = 0 ; i < sMarkList.size() ; i++){
				BookMarkEntry s = sMarkList.get(i);
				if(i == 0){
					sBuffer.append(s.getContent());
				}else{
					sBuffer.append(",");
					sBuffer.append(s.getContent());
				}
			}
			
			Intent intent = new Intent();  
            //把返回数据存入Intent  
            intent.putExtra("bookMark", sBuffer.toString());  
            //设置返回数据     
            BookMarkActivity.this.setResult(7, intent);   
			BookMarkActivity.this.finish();
			
		}
		return false;
	}
}
