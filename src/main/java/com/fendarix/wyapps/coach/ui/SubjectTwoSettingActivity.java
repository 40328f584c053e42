/*
 * Shows an editable list of voice-prompt items, each with an icon, a title and a text, all backed
 * by the private "voice" SharedPreferences file. The titles and imageIds fields are parallel lists
 * matched by index, and the inner SettingAdapter reads them through the static getPrefs and
 * getTitles helpers. The add button, the sort button and a row click each start another screen for
 * a result. onActivityResult changes the lists for the code that comes back, saves them with
 * saveTitles and saveImages, and binds a new adapter. When no saved order exists, the list is
 * built from five fixed items plus up to five added item slots stored under fixed key pairs.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Results come back with request code 1 from the add screen, 2 from the sort screen and 3 from the
 * row editor, and onActivityResult tells them apart by pairing each request code with a result
 * code.
 */
public class SubjectTwoSettingActivity extends BaseActivity
{
	public ImageView backButton;
	// 排序按钮和添加按钮
	public TextView orderTextView, addTextView;
	// 页面主体是一个列表
	public ListView listView;

	// 列表是一个集合
	public List<Integer> imageIds = new ArrayList<Integer>();
	/**
	 * Titles in display order; index i here belongs with index i in imageIds, and the adapter's
	 * row count is taken from this list.
	 */
	public List<String> titles = new ArrayList<String>();
	/**
	 * Filled only while the default list is built; saveTitles and saveImages do not store it, and
	 * row text is looked up from prefs by title instead.
	 */
	public List<String> texts = new ArrayList<String>();

	/**
	 * Holds custom titles and texts, the five added slots, and the saved list order under the
	 * two_size/Status_ and two_Img/Img_ keys.
	 */
	public SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_two_setting);
		// Must be assigned before loadTitles runs below, because loadTitles reads it.
		prefs = getSharedPreferences("voice", Context.MODE_PRIVATE);
		// 实例化控件
		orderTextView = (TextView)findViewById(R.id.order_tv);
		addTextView = (TextView)findViewById(R.id.add_tv);
		listView = (ListView)findViewById(R.id.subject_two_listview);
		backButton = (ImageView)findViewById(R.id.voice_backbtn);
		// 返回回语音主界面
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SubjectTwoSettingActivity.this, SubjectTwoVoiceActivity.class);
				// Result code 2 is what the calling screen receives whether the user leaves by
				// this button or by the back key.
				setResult(2, intent);
				finish();
			}
		});
		// 添加按钮
		addTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(SubjectTwoSettingActivity.this, AddVoiceActivity.class);
				// Request 1 is handled in onActivityResult only when the add screen returns result
				// code 1.
				startActivityForResult(intent, 1);

			}
		});

		// 排序按钮
		orderTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(SubjectTwoSettingActivity.this, SortActivity.class);

				// When the sort screen returns result code 2, the list is reloaded from the order
				// it saved.
				startActivityForResult(intent, 2);

			}
		});

		// loadTitles clears titles and refills it from the saved order. A size of 0 means two_size
		// is missing or 0, so the default list is built instead. The same call also appends one
		// horn id to imageIds for each title it loads.
		if (loadTitles(titles).size() == 0)
		{
			// Each of the five fixed items uses its custom title when one is stored and its
			// built-in name otherwise, and gets its own drawable, k2_01 to k2_05 in that order.
			if ("".equals(prefs.getString("shangpotitle", "")))
			{
				titles.add("上坡起步");
				imageIds.add(R.drawable.k2_01);
			} else
			{
				titles.add(prefs.getString("shangpotitle", ""));
				imageIds.add(R.drawable.k2_01);
			}
			if ("".equals(prefs.getString("zhijiaotitle", "")))
			{
				titles.add("直角转弯");
				imageIds.add(R.drawable.k2_02);
			} else
			{
				titles.add(prefs.getString("zhijiaotitle", ""));
				imageIds.add(R.drawable.k2_02);
			}
			if ("".equals(prefs.getString("daochetitle", "")))
			{
				titles.add("倒车入库");
				imageIds.add(R.drawable.k2_03);
			}else
			{
				titles.add(prefs.getString("daochetitle", ""));
				imageIds.add(R.drawable.k2_03);
			}
			if ("".equals(prefs.getString("quxiantitle", "")))
			{
				titles.add("曲线行驶");
				imageIds.add(R.drawable.k2_04);
			} else
			{
				titles.add(prefs.getString("quxiantitle", ""));
				imageIds.add(R.drawable.k2_04);
			}
			if ("".equals(prefs.getString("cefangtitle", "")))
			{
				titles.add("侧方停车");
				imageIds.add(R.drawable.k2_05);
			} else
			{
				titles.add(prefs.getString("cefangtitle", ""));
				imageIds.add(R.drawable.k2_05);
			}
		
				
			// Each added slot is a title/text key pair. Slots are appended in a fixed order after
			// the five fixed items.
			String addtext = prefs.getString("addtext", "");
			String addtitle = prefs.getString("addtitle", "");
			String increasetitle = prefs.getString("increasetitle", "");
			String increasetext = prefs.getString("increasetext", "");
			String appendtitle = prefs.getString("appendtitle", "");
			String appendtext = prefs.getString("appendtext", "");
			String increase1title = prefs.getString("increase1title", "");
			String increase1text = prefs.getString("increase1text", "");
			String append1title = prefs.getString("append1title", "");
			String append1text = prefs.getString("append1text", "");
			
			/**
			 * 按顺序添加喇叭文字
			 */
			if (!"".equals(addtitle) && !"".equals(addtext))
			{
				// A slot is shown only when both its title and its text are non-empty. For
				// example, a stored addtitle with an empty addtext is left out.
				titles.add(addtitle);
				imageIds.add(R.drawable.horn);
				texts.add(addtext);
			}
			if (!"".equals(increasetext) && !"".equals(increasetitle) )
			{
				titles.add(increasetitle);
				imageIds.add(R.drawable.horn);
				texts.add(increasetext);
			}
			if (!"".equals(appendtext) && !"".equals(appendtitle) )
			{
				titles.add(appendtitle);
				imageIds.add(R.drawable.horn);
				texts.add(appendtext);
			}
			if (!"".equals(increase1text) && !"".equals(increase1title) )
			{
				titles.add(increase1title);
				imageIds.add(R.drawable.horn);
				texts.add(increase1text);
			}
			if (!"".equals(append1text) && !"".equals(append1title) )
			{
				titles.add(append1title);
				imageIds.add(R.drawable.horn);
				texts.add(append1text);
			}
		
		} else
		{
			// Reloads the saved titles. loadImages then clears imageIds and refills it from the
			// Img_ keys, which replaces the horn ids that loadTitles appended.
			loadTitles(titles);
			loadImages(imageIds);
			
		}
		// The adapter holds these same list objects, so later edits to the fields reach it, and
		// each result handler binds a fresh adapter anyway.
		SettingAdapter adapter = new SettingAdapter(titles, imageIds,texts);
		listView.setAdapter(adapter);

	}

	/**
	 * Clears the given list and reads two_size titles from Status_0 upward; a missing key yields
	 * null. It also appends a horn id to the imageIds field for each title, without clearing that
	 * field. Example: with two_size 3, the list gets three titles and imageIds grows by three.
	 */
	public List<String> loadTitles(List<String> list)
	{
		list.clear();
		int size = prefs.getInt("two_size", 0);
		for (int i = 0; i < size; i++)
		{
			list.add(prefs.getString("Status_" + i, null));
			imageIds.add(R.drawable.horn);
		}
		return list;
	}
	/**
	 * Reads its own count, two_Img, which is separate from two_size. Each Img_i defaults to the
	 * horn drawable when the key is absent.
	 */
	public List<Integer> loadImages(List<Integer> list)
	{
		list.clear();
		int size = prefs.getInt("two_Img", 0);
		for (int i = 0; i < size; i++)
		{
			list.add(prefs.getInt("Img_" + i, R.drawable.horn));
			
		}
		return list;
	}

	/**
	 * Writes the count and then Status_0 to Status_n-1. Keys beyond n stay in the file, but
	 * loadTitles stops at the count. commit writes synchronously and returns whether the write
	 * succeeded.
	 */
	public boolean saveTitles(List<String> list)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("two_size", list.size());
		for (int i = 0; i < list.size(); i++)
		{
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, list.get(i));
		}
		return editor.commit();
	}
	/**
	 * 保存图片，改变在排序后图片也改变
	 */
	public boolean saveImages(List<Integer> list)
	{
		// Mirrors saveTitles with the two_Img and Img_ keys. Callers save both lists together
		// after every change so the indexes still line up on the next load.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("two_Img", list.size());
		for (int i = 0; i < list.size(); i++)
		{
			editor.remove("Img_" + i);
			editor.putInt("Img_" + i, list.get(i));
		}
		return editor.commit();
	}

	// 结果处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the add screen's success result is handled here. The add screen is expected to have
		// already written the new title into one of the five slot keys.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1)
		{
			// The new title is found by checking which slot titles are already in the list, not by
			// an extra in data.
			String addtitle = prefs.getString("addtitle", "");
			String increasetitle = prefs.getString("increasetitle", "");
			String appendtitle = prefs.getString("appendtitle","");
			String increase1title = prefs.getString("increase1title", "");
			String append1title = prefs.getString("append1title", "");

			// The branches are tested in order, and the first match wins.
			if (titles.contains(addtitle) && !titles.contains(increasetitle) )
			{
				// Example: titles holds addtitle but not increasetitle, so increasetitle is
				// appended with a horn icon.
				titles.add(increasetitle);
				imageIds.add(R.drawable.horn);
			}else
				if (titles.contains(addtitle) && titles.contains(increasetitle) && !titles.contains(appendtitle) )
				{
					// Reached when addtitle and increasetitle are both listed but appendtitle is
					// not.
					titles.add(appendtitle);
					imageIds.add(R.drawable.horn);
				}else
					if (titles.contains(addtitle) && titles.contains(increasetitle) && !titles.contains(increase1title) )
					{
						// Reached when addtitle and increasetitle are listed, appendtitle is
						// already present and increase1title is not.
						titles.add(increase1title);
						imageIds.add(R.drawable.horn);
					}else
						if (titles.contains(addtitle) && titles.contains(increasetitle) && titles.contains(increase1title) && !titles.contains(append1title) )
						{
							titles.add(append1title);
							imageIds.add(R.drawable.horn);
						}
						else
						{
							// Taken when addtitle itself is not in the list, as on the first add,
							// or when none of the tests above match. Only titles and imageIds
							// change here; texts is left as it is.
							titles.add(addtitle);
							imageIds.add(R.drawable.horn);
						}

		// The new order is saved before rebinding, so a reload through loadTitles and loadImages
		// sees the same list.
		saveTitles(titles);
		saveImages(imageIds);
		SettingAdapter adapter = new SettingAdapter(titles, imageIds,texts);
		listView.setAdapter(adapter);

	} else
	if (requestCode == 3 && resultCode == 2)
	{
		// The row editor returns result 2 with the title to drop under the "deteletitle" extra, so
		// data must be non-null on this path.
		String deteletitle = data.getStringExtra("deteletitle");
		for (int i = 0; i < titles.size(); i++)
		{
			if (titles.get(i).equals(deteletitle))

			{
				// The icon id is removed at the same index so the two lists stay parallel.
				titles.remove(i);
				imageIds.remove(i);

			}

		}
		saveTitles(titles);
		saveImages(imageIds);
		SettingAdapter adapter = new SettingAdapter(titles, imageIds,texts);
		listView.setAdapter(adapter);
	} else
		
		if (requestCode == 3 && resultCode == 3)
		{
			// Result 3 from the row editor means a rename. updateTitle replaces an entry in place
			// and keeps the list size, so the loop's indexes stay valid.
			for (int i = 0; i < titles.size(); i++)
			{
				
				updateTitle(i);
				
			}
			saveTitles(titles);
			saveImages(imageIds);
			SettingAdapter adapter = new SettingAdapter(titles, imageIds,texts);
			listView.setAdapter(adapter);
		} else
		if (requestCode == 2 && resultCode == 2)
		{
			// After sorting, the list is rebuilt from the saved order, or from the defaults when
			// nothing was saved, using the same steps as onCreate.
			if (loadTitles(titles).size() == 0)
			{
				if ("".equals(prefs.getString("shangpotitle", "")))
				{
					titles.add("上坡起步");
					imageIds.add(R.drawable.k2_01);
				} else
				{
					titles.add(prefs.getString("shangpotitle", ""));
					imageIds.add(R.drawable.k2_01);
				}
				if ("".equals(prefs.getString("zhijiaotitle", "")))
				{
					titles.add("直角转弯");
					imageIds.add(R.drawable.k2_02);
				} else
				{
					titles.add(prefs.getString("zhijiaotitle", ""));
					imageIds.add(R.drawable.k2_02);
				}
				if ("".equals(prefs.getString("daochetitle", "")))
				{
					titles.add("倒车入库");
					imageIds.add(R.drawable.k2_03);
				}else
				{
					titles.add(prefs.getString("daochetitle", ""));
					imageIds.add(R.drawable.k2_03);
				}
				if ("".equals(prefs.getString("quxiantitle", "")))
				{
					titles.add("曲线行驶");
					imageIds.add(R.drawable.k2_04);
				} else
				{
					titles.add(prefs.getString("quxiantitle", ""));
					imageIds.add(R.drawable.k2_04);
				}
				if ("".equals(prefs.getString("cefangtitle", "")))
				{
					titles.add("侧方停车");
					imageIds.add(R.drawable.k2_05);
				} else
				{
					titles.add(prefs.getString("cefangtitle", ""));
					imageIds.add(R.drawable.k2_05);
				}
					
				String addtext = prefs.getString("addtext", "");
				String addtitle = prefs.getString("addtitle", "");
				String increasetitle = prefs.getString("increasetitle", "");
				String increasetext = prefs.getString("increasetext", "");
				String appendtitle = prefs.getString("appendtitle", "");
				String appendtext = prefs.getString("appendtext", "");
				String increase1title = prefs.getString("increase1title", "");
				String increase1text = prefs.getString("increase1text", "");
				String append1title = prefs.getString("append1title", "");
				String append1text = prefs.getString("append1text", "");
				
				/**
				 * 按顺序添加喇叭文字
				 */
				if (!"".equals(addtitle) && !"".equals(addtext))
				{
					titles.add(addtitle);
					imageIds.add(R.drawable.horn);
					texts.add(addtext);
				}
				if (!"".equals(increasetext) && !"".equals(increasetitle) )
				{
					titles.add(increasetitle);
					imageIds.add(R.drawable.horn);
					texts.add(increasetext);
				}
				if (!"".equals(appendtext) && !"".equals(appendtitle) )
				{
					titles.add(appendtitle);
					imageIds.add(R.drawable.horn);
					texts.add(appendtext);
				}
				if (!"".equals(increase1text) && !"".equals(increase1title) )
				{
					titles.add(increase1title);
					imageIds.add(R.drawable.horn);
					texts.add(increase1text);
				}
				if (!"".equals(append1text) && !"".equals(append1title) )
				{
					titles.add(append1title);
					imageIds.add(R.drawable.horn);
					texts.add(append1text);
				}
			
            } else
			{
				// Same reload as in onCreate: loadImages replaces the horn ids that loadTitles
				// appended with the saved icon ids.
				loadTitles(titles);
				loadImages(imageIds);
			}
			SettingAdapter adapter = new SettingAdapter(titles, imageIds,texts);
			listView.setAdapter(adapter);
		}
	}

	// 页面内部处理采用listView的adapter
	public class SettingAdapter extends BaseAdapter
	{

		/**
		 * These fields point at the activity's own lists, passed in from every place that creates
		 * the adapter.
		 */
		public List<String> titles;
		public List<Integer> imageIds;
		public List<String> texts;
		/**
		 * One holder field is reused for every row. The click listener captures only position, so
		 * it does not depend on which holder was current.
		 */
		public ViewHolder holder;

		public SettingAdapter(List<String> titles, List<Integer> imageIds, List<String> texts)
		{
			super();
			this.titles = titles;
			this.imageIds = imageIds;
			this.texts = texts;
		}

		@Override
		public int getCount()
		{
			// The count is read from the activity's titles list, which is the same object passed
			// as this.titles everywhere in this screen.
			return getTitles(SubjectTwoSettingActivity.this).size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null, and getItemId returns 0, because rows are built straight from the
			// lists by position and nothing here asks the adapter for items or ids.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
			
		// Inflates a row only when the list has no recycled view, and stores the looked-up child
		// views in the tag for reuse.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(SubjectTwoSettingActivity.this).inflate(R.layout.two_setting_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.img);
			holder.titleView = (TextView)convertView.findViewById(R.id.title);
			holder.textView = (TextView)convertView.findViewById(R.id.text);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.subject_layout);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder)convertView.getTag();
			// Clears recycled text so a row that matches no branch below does not keep the
			// previous row's title or text.
			holder.titleView.setText("");
			holder.textView.setText("");
			
		}
		
			holder.titleView.setText(titles.get(position));
			// The icon is chosen from the title through imageFor, not read from imageIds by
			// position.
			holder.icon.setImageResource(imageFor(titles.get(position)));
			// A fixed item matches by its built-in name or by its stored custom title. It shows
			// the custom text when one is stored and a built-in description otherwise.
			if ("上坡起步".equals(titles.get(position))
					|| titles.get(position).equals(
							prefs.getString("shangpotitle", "")))
			{
				String shangpo = prefs.getString("shangpo", "");

				if (!"".equals(shangpo))
				{
					holder.textView.setText(shangpo);

				} else
				{
					holder.textView.setText("上坡起步和定点停车");
				}
			} else if ("直角转弯".equals(titles.get(position))
					|| titles.get(position).equals(
							prefs.getString("zhijiaotitle", "")))
			{
				String zhijiao = prefs.getString("zhijiao", "");
				if (!"".equals(zhijiao))
				{
				
					holder.textView.setText(zhijiao);
				} else
				{
					holder.textView.setText("直角转弯");
				}
			} else if ("倒车入库".equals(titles.get(position))
					|| titles.get(position).equals(
							prefs.getString("daochetitle", "")))
			{
				String daoche = prefs.getString("daoche", "");
				if (!"".equals(daoche))
				{
					holder.textView.setText(daoche);
				} else
				{
					holder.textView.setText("倒车入库");
				}
			} else if ("曲线行驶".equals(titles.get(position))
					|| titles.get(position).equals(
							prefs.getString("quxiantitle", "")))
			{
				String quxian = prefs.getString("quxian", "");
				if (!"".equals(quxian))
				{
					holder.textView.setText(quxian);
				} else
				{
					holder.textView.setText("曲线行驶");
				}
			} else if ("侧方停车".equals(titles.get(position))
					|| titles.get(position).equals(
							prefs.getString("cefangtitle", "")))
			{
				String cefang = prefs.getString("cefang", "");
				if (!"".equals(cefang))
				{
					holder.textView.setText(cefang);
				} else
				{
					holder.textView.setText("侧方位停车");
				}
			} else if ("单边桥".equals(titles.get(position))
					|| titles.get(position).equals(
							prefs.getString("danbiantitle", "")))
			{
				String danbian = prefs.getString("danbian", "");
				if (!"".equals(danbian))
				{
					holder.textView.setText(danbian);
				} else
				{
					holder.textView.setText("通过单边桥");
				}
			} else if (titles.get(position).equals(
					prefs.getString("addtitle", "")))
			{
				// Added slots are tested only after every fixed item, so a title equal to both a
				// fixed item's title and a slot title gets the fixed item's text. A row matching
				// nothing keeps the empty text set above.
				holder.textView.setText(prefs.getString("addtext", ""));
            } else if (titles.get(position).equals(
            				prefs.getString("increasetitle", "")))
            {
            			holder.textView.setText(prefs.getString("increasetext", ""));
            } else if (titles.get(position).equals(
            				prefs.getString("appendtitle", "")))
            {
            			holder.textView.setText(prefs.getString("appendtext", ""));
            } else if (titles.get(position).equals(
            				prefs.getString("increase1title", "")))
            {
            			holder.textView.setText(prefs.getString("increase1text", ""));
            } else if (titles.get(position).equals(
            				prefs.getString("append1title", "")))
            {
            			holder.textView.setText(prefs.getString("append1text", ""));
            }
		
			holder.layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Opens the editor with request code 3. The editor's result 2 (delete) or 3
					// (rename) is handled in onActivityResult.
					Intent intent = new Intent(SubjectTwoSettingActivity.this, ModifyActivity.class);

					String title = titles.get(position);
					// fillIntent adds the "title" and "text" extras that the editor receives.
					fillIntent(title, intent);

					SubjectTwoSettingActivity.this.startActivityForResult(intent, 3);
					// Redraws the rows now. List changes from the editor arrive later through
					// onActivityResult.
					SettingAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Puts the current title and text for a row into the intent. Added slots are tested first,
		 * then the fixed items, each falling back to its built-in name and description when
		 * nothing custom is stored. Example: a title equal to the stored increasetitle gets
		 * increasetitle and increasetext. A title that matches nothing adds no extras.
		 */
		public void fillIntent(String title, Intent intent)
		{
			String addtext = getPrefs(SubjectTwoSettingActivity.this).getString("addtext", "");
			String addtitle = getPrefs(SubjectTwoSettingActivity.this).getString("addtitle", "");
			String increasetext = getPrefs(SubjectTwoSettingActivity.this).getString("increasetext", "");
			String increasetitle = getPrefs(SubjectTwoSettingActivity.this).getString("increasetitle", "");
			String appendtitle = getPrefs(SubjectTwoSettingActivity.this).getString("appendtitle", "");
			String appendtext = getPrefs(SubjectTwoSettingActivity.this).getString("appendtext", "");
			String increase1text = getPrefs(SubjectTwoSettingActivity.this).getString("increase1text", "");
			String increase1title = getPrefs(SubjectTwoSettingActivity.this).getString("increase1title", "");
			String append1title = getPrefs(SubjectTwoSettingActivity.this).getString("append1title", "");
			String append1text = getPrefs(SubjectTwoSettingActivity.this).getString("append1text", "");
			if (title.equals(addtitle) )
			{
				intent.putExtra("title", addtitle);
				intent.putExtra("text", addtext);
			
			} else if (increasetitle.equals(title) )
			{
				intent.putExtra("title", increasetitle);
				intent.putExtra("text", increasetext);
			} else if (appendtitle.equals(title) )
			{
				intent.putExtra("title", appendtitle);
				intent.putExtra("text", appendtext);
			} else if (increase1title.equals(title) )
			{
				intent.putExtra("title", increase1title);
				intent.putExtra("text", increase1text);
			} else if (append1title.equals(title) )
			{
				intent.putExtra("title", append1title);
				intent.putExtra("text", append1text);
			}
			else
			if ("上坡起步".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"shangpotitle", "").equals(title))
			{
				String shangpotitle = getPrefs(SubjectTwoSettingActivity.this).getString(
						"shangpotitle", "");
				if (!"".equals(shangpotitle))
				{
					intent.putExtra("title", shangpotitle);
				} else
				{
					intent.putExtra("title", "上坡起步");
				}
				String shangpo = getPrefs(SubjectTwoSettingActivity.this).getString("shangpo", "");
				if (!"".equals(shangpo))
				{
					intent.putExtra("text", shangpo);
				} else
				{
					intent.putExtra("text", "上坡起步和定点停车");
				}
			} else if ("直角转弯".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"zhijiaotitle", "").equals(title))
			{
				String zhijiaotitle = getPrefs(SubjectTwoSettingActivity.this).getString(
						"zhijiaotitle", "");
				if (!"".equals(zhijiaotitle))
				{
					intent.putExtra("title", zhijiaotitle);
				} else
				{
					intent.putExtra("title", "直角转弯");
				}
				String zhijiao = getPrefs(SubjectTwoSettingActivity.this).getString("zhijiao", "");
				if (!"".equals(zhijiao))
				{
					intent.putExtra("text", zhijiao);
				} else
				{
					intent.putExtra("text", "直角转弯");
				}

			} else if ("倒车入库".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"daochetitle", "").equals(title))
			{
				String daochetitle = getPrefs(SubjectTwoSettingActivity.this).getString(
						"daochetitle", "");
				if (!"".equals(daochetitle))
				{
					intent.putExtra("title", daochetitle);
				} else
				{
					intent.putExtra("title", "倒车入库");
				}
				String daoche = getPrefs(SubjectTwoSettingActivity.this).getString("daoche", "");
				if (!"".equals(daoche))
				{
					intent.putExtra("text", daoche);
				} else
				{
					intent.putExtra("text", "倒车入库");
				}
			} else if ("曲线行驶".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"quxiantitle", "").equals(title))
			{
				String quxiantitle = getPrefs(SubjectTwoSettingActivity.this).getString(
						"quxiantitle", "");
				if (!"".equals(quxiantitle))
				{
					intent.putExtra("title", quxiantitle);
				} else
				{
					intent.putExtra("title", "曲线行驶");
				}
				String quxian = getPrefs(SubjectTwoSettingActivity.this).getString("quxian", "");
				if (!"".equals(quxian))
				{
					intent.putExtra("text", quxian);
				} else
				{
					intent.putExtra("text", "曲线行驶");
				}
			} else if ("侧方停车".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"cefangtitle", "").equals(title))
			{
				String cefangtitle = getPrefs(SubjectTwoSettingActivity.this).getString(
						"cefangtitle", "");
				if (!"".equals(cefangtitle))
				{
					intent.putExtra("title", cefangtitle);
				} else
				{
					intent.putExtra("title", "侧方停车");
				}
				String cefang = getPrefs(SubjectTwoSettingActivity.this).getString("cefang", "");
				if (!"".equals(cefang))
				{
					intent.putExtra("text", cefang);
				} else
				{
					intent.putExtra("text", "侧方位停车");
				}
			} else if ("单边桥".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"danbiantitle", "").equals(title))
			{
				String danbiantitle = getPrefs(SubjectTwoSettingActivity.this).getString(
						"danbiantitle", "");
				if (!"".equals(danbiantitle))
				{
					intent.putExtra("title", danbiantitle);
				} else
				{
					intent.putExtra("title", "单边桥");
				}
				String danbian = getPrefs(SubjectTwoSettingActivity.this).getString("danbian", "");
				if (!"".equals(danbian))
				{
					intent.putExtra("text", danbian);
				} else
				{
					intent.putExtra("text", "通过单边桥");
				}
			}
		}

		/**
		 * Returns the horn drawable for any added slot title, k2_01 to k2_05 for the five fixed
		 * items by built-in name or custom title, and horn for anything else. Slots are tested
		 * first, so a title equal to both a slot title and a fixed title gets horn.
		 */
		public Integer imageFor(String title)
		{
			String addtitle = getPrefs(SubjectTwoSettingActivity.this).getString("addtitle", "");
			String increasetitle = getPrefs(SubjectTwoSettingActivity.this).getString("increasetitle", "");

			String appendtitle = getPrefs(SubjectTwoSettingActivity.this).getString("appendtitle", "");
			String increase1title = getPrefs(SubjectTwoSettingActivity.this).getString("increase1title", "");
			String append1title = getPrefs(SubjectTwoSettingActivity.this).getString("append1title", "");
			if (title.equals(addtitle))
			{
				return R.drawable.horn;
			}else if (increasetitle.equals(title))
			{
				return R.drawable.horn;
			}
			
   else if (appendtitle.equals(title))
			{
				return R.drawable.horn;
			}
   else if (increase1title.equals(title))
			{
				return R.drawable.horn;
			}
else if (append1title.equals(title))
			{
				return R.drawable.horn;
			}
			else if ("上坡起步".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"shangpotitle", "").equals(title))
			{
				return R.drawable.k2_01;
			} else if ("直角转弯".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"zhijiaotitle", "").equals(title))
			{
				return R.drawable.k2_02;
			} else if ("倒车入库".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"daochetitle", "").equals(title))
			{

				return R.drawable.k2_03;
			} else if ("曲线行驶".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"quxiantitle", "").equals(title))
			{
				return R.drawable.k2_04;
			} else if ("侧方停车".equals(title)
					|| getPrefs(SubjectTwoSettingActivity.this).getString(
							"cefangtitle", "").equals(title))
			{

				return R.drawable.k2_05;
			} else
			{
				return R.drawable.horn;
			}

		}

	}

	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	public class ViewHolder
	{
		public ImageView icon;
		public TextView titleView;
		public TextView textView;
		public RelativeLayout layout;
	}

	/**
	 * The editor is expected to store an item's previous name under its ...old key and its new
	 * name under ...title. An entry matching the built-in name or the old name is replaced at the
	 * same index. Example: titles[i] "A", cefangold "A", cefangtitle "B" makes titles[i] "B". If
	 * cefangtitle is empty, the built-in name is used. imageIds is not touched.
	 */
	public void updateTitle(int i)
	{
		if ("上坡起步".equals(titles.get(i))
				|| titles.get(i).equals(prefs.getString("shangpoold", "")))
		{
			titles.remove(i);
			if ("".equals(prefs.getString("shangpotitle", "")))
			{
				titles.add(i, "上坡起步");
			} else
			{
				titles.add(i, prefs.getString("shangpotitle", ""));
			}
		} else if ("直角转弯".equals(titles.get(i))
				|| titles.get(i).equals(prefs.getString("zhijiaoold", "")))
		{
			titles.remove(i);
			if ("".equals(prefs.getString("zhijiaotitle", "")))
			{
				titles.add(i, "直角转弯");
			} else
			{
				titles.add(i, prefs.getString("zhijiaotitle", ""));
			}
		} else if ("倒车入库".equals(titles.get(i))
				|| titles.get(i).equals(prefs.getString("daocheold", "")))
		{
			titles.remove(i);
			if ("".equals(prefs.getString("daochetitle", "")))
			{
				titles.add(i, "倒车入库");
			} else
			{
				titles.add(i, prefs.getString("daochetitle", ""));
			}
		} else if ("曲线行驶".equals(titles.get(i))
				|| titles.get(i).equals(prefs.getString("quxianold", "")))
		{
			titles.remove(i);
			if ("".equals(prefs.getString("quxiantitle", "")))
			{
				titles.add(i, "曲线行驶");
			} else
			{
				titles.add(i, prefs.getString("quxiantitle", ""));
			}
		} else if ("侧方停车".equals(titles.get(i))
				|| titles.get(i).equals(prefs.getString("cefangold", "")))
		{
			titles.remove(i);
			if ("".equals(prefs.getString("cefangtitle", "")))
			{
				titles.add(i, "侧方停车");
			} else
			{
				titles.add(i, prefs.getString("cefangtitle", ""));
			}
		} else if ("单边桥".equals(titles.get(i))
				|| titles.get(i).equals(prefs.getString("danbianold", "")))
		{
			titles.remove(i);
			if ("".equals(prefs.getString("danbiantitle", "")))
			{
				titles.add(i, "单边桥");
			} else
			{
				titles.add(i, prefs.getString("danbiantitle", ""));
			}
		}

		else if (titles.get(i).equals(prefs.getString("addold", "")))
		{
			// An added slot's entry is replaced with the stored slot title as it is, even when
			// that title is empty, since there is no built-in name to fall back to.
			titles.remove(i);
			titles.add(i, prefs.getString("addtitle", ""));
		}else if (titles.get(i).equals(prefs.getString("increaseold", "")))
		{
			titles.remove(i);
			titles.add(i, prefs.getString("increasetitle", ""));
		}
		
		else if (titles.get(i).equals(prefs.getString("appendold", "")))
		{
			titles.remove(i);
			titles.add(i, prefs.getString("appendtitle", ""));
		}
		else if (titles.get(i).equals(prefs.getString("increase1old", "")))
		{
			titles.remove(i);
			titles.add(i, prefs.getString("increase1title", ""));
		}
		else if (titles.get(i).equals(prefs.getString("append1old", "")))
		{
			titles.remove(i);
			titles.add(i, prefs.getString("append1title", ""));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key gives the same result code 2 and finish as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(SubjectTwoSettingActivity.this, SubjectTwoVoiceActivity.class);
			setResult(2, intent);
			finish();
		}

		// Returns false for every key, including back after the activity has finished.
		return false;
	}

	/**
	 * Static accessor the inner adapter uses to reach the activity's preferences.
	 */
	public static SharedPreferences getPrefs(SubjectTwoSettingActivity t2SettingActivity)
	{

		return t2SettingActivity.prefs;
	}

	/**
	 * Returns the activity's live titles list as a raw List, which the adapter uses for its row
	 * count.
	 */
	public static List getTitles(SubjectTwoSettingActivity t2SettingActivity)
	{

		return t2SettingActivity.titles;
	}

	/**
	 * Only calls the superclass; no state is reloaded on restart.
	 */
	@Override
	public void onRestart()
	{

		super.onRestart();
	}

	/**
	 * Only calls the superclass. Saving happens in the result handlers, not here.
	 */
	@Override
	public void onPause()
	{

		super.onPause();
	}

}
