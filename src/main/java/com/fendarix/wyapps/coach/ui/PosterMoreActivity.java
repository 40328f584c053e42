/*
 * Shows a grid of poster images that the user picks from to build a poster. onCreate starts
 * LoadPosterTask on a background executor. The task fetches links in the APP_POSTER group,
 * downloads any image not yet cached, stores the links as JSON under a per-company key, and posts
 * message 3 to the handler. The handler runs on the main thread, reads that cached string back
 * into links, hides the progress bar and calls initView. initView keeps only the posters whose
 * bitmap is cached and binds the grid, and tapping a poster opens CreatePosterActivity with the
 * coach's details and the poster's title and photo id.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.site.link.domain.Link;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.LinkGroup;
import unnamed.StringUtils;
import unnamed.BitmapLoader;
import unnamed.LoginResponse;
import unnamed.TaskExecutor;
import unnamed.PreferenceUtils;
import unnamed.Logger;
import unnamed.CoachService;

public class PosterMoreActivity extends BaseActivity
{
    /**
     * Used as the log tag for every Logger.error call in this class.
     */
    public final String TAG = PosterMoreActivity.class.getSimpleName();
    // 声明图片列表和标题列表
    public List<Link> links = new ArrayList<Link>();
    /**
     * bitmaps and titles are appended together in initView, so index i in each refers to the same
     * poster: the adapter reads bitmaps by grid position and the click listener reads titles by
     * that same position.
     */
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public List<String> titles = new ArrayList<String>();
    // 声明开屏list<view>集合
    public ArrayList<View> splashViews = null;
    // 声明view工厂
    public LayoutInflater inflater = null;
    public SharedPreferences adCachePrefs; // 海报
    public SharedPreferences companyPrefs; // 公司信息
    public SharedPreferences autoPrefs; // 保存自动上下课的状态
    /**
     * Keyed by poster name, so two links with the same name keep only the id that was put last.
     */
    public HashMap<String, String> photoIdByTitle = new HashMap<String, String>();
    public TaskExecutor taskExecutor = new TaskExecutor();
    //declare some datas
    public GridView posterGridView;
    /**
     * Set in onCreate when AppContext.userType is 3; the click listener uses it to choose where
     * the coach's name and numbers come from.
     */
    public boolean isSchoolAccount;
    /**
     * Defaults to true when the "yesorno" key is absent from the "isautomatic" preferences.
     */
    public boolean autoEnabled;
    public CoachApplication app;
    public ProgressBar loadingBar;/* 进度条 */
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread for an activity field, so handleMessage may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Once the activity is finishing, the result is dropped so no views are rebuilt after
            // the user has left.
            if (isFinishing())
            {
                return;
            }
            try
            {
                int tempMsg = msg.getData().getInt("msg");
                // Message 3 is the only code LoadPosterTask sends. It means the poster cache for
                // this company is ready to read.
                if (3 == tempMsg)
                {
                    String companyID = companyPrefs.getString("companyId", "");
                    if ("".equals(companyID))
                    {
                        companyID = "0591"; // 如果从companyPrefs获取不到值，就使用默认值
                    }

                    if (StringUtils.isNotEmpty(companyID))
                    {

                        // The key matches the one LoadPosterTask writes, e.g. company id 0591
                        // gives "FullScreenAD0591".
                        String ad = adCachePrefs.getString("FullScreenAD" + companyID, "");

                        if (ad.length() != 0)
                        {
                            // For example "{a},,,,{b}" splits into "{a}" and "{b}"; each entry is
                            // parsed on its own, so a bad entry is logged and skipped without
                            // losing the others.
                            String[] adArray = ad.split(",,,,");
                            List<String> AdList = Arrays.asList(adArray);
                            for (String ads : AdList)
                            {
                                try
                                {
                                    links.add(JSON.parseObject(ads, Link.class));
                                }
                                catch (Exception e)
                                {
                                    Logger.error(TAG, e);
                                }

                            }
                        }
                        loadingBar.setVisibility(View.GONE);
                        // Each message 3 appends to links and bitmaps; onCreate starts the task
                        // once, so this normally runs once per activity.
                        initView();
                    }
                }
            }
            catch (Exception e)
            {
                Logger.error(TAG, e);
            }
        }
    };

    /* 加载广告任务 */
    public class LoadPosterTask implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                // Query template: only visible links in the APP_POSTER group, requested with the
                // arguments 1 and 10.
                Link link1 = new Link();
                link1.setVisible(1);
                LinkGroup group = new LinkGroup();
                group.setId("APP_POSTER");
                link1.setGroup(group);
                List<String> splashBlocks = new ArrayList<String>();
                boolean fetched = false;
                try
                {
                    // A failed fetch is only printed and leaves the list empty; the earlier cache
                    // is then kept as it was.
                    for (Link l : CoachService.queryLinkPage(link1, 1, 10).getItems()) splashBlocks.add(JSON.toJSONString(l));
                    fetched = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                String ads = "";
                // Each link is joined with the ",,,," separator, then parsed back to get its id
                // and photo path; an image is downloaded only when nothing is cached under that
                // id, so later opens reuse earlier downloads.
                for (String strTemp : splashBlocks)
                {
                    ads += strTemp + ",,,,";
                    Link link = JSON.parseObject(strTemp, Link.class);
                    if (!BitmapLoader.isCached(link.getId()))
                    {
                        String photoPath = AppContext.schoolUrl + link.getPhotoPath();
                        BitmapLoader.downloadToCache(photoPath, link.getId());
                    }
                }
                // Drops the trailing separator: two items give "A,,,,B,,,," and become "A,,,,B",
                // which the handler splits back into two entries.
                if (ads.length() != 0)
                {
                    ads = ads.substring(0, ads.length() - 4);
                }
                
                // Uses the same key and the same fallback as the handler, so writer and reader
                // agree on the cache key.
                String companyID = PreferenceUtils.getPreferences(PosterMoreActivity.this).getString("companyId", "");
                if ("".equals(companyID))
                {
                    companyID = "0591"; // 如果从companyPrefs获取不到值，就使用默认值
                }
                // The cache is written only when the fetch succeeded, so a failed fetch keeps the
                // earlier cache. commit() writes synchronously, so the handler reads the new value
                // after message 3 arrives.
                if (fetched)
                {
                    adCachePrefs.edit().putString("FullScreenAD" + companyID, ads).commit();
                }

                // Sent even when the fetch failed, so the handler still shows whatever the cache
                // held before.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("msg", 3);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            catch (Exception e)
            {
                Logger.error(TAG, e);
            }
        }
    }

    public final void initView()
    {
        splashViews = new ArrayList<View>();
        for (int i = 0; i < links.size(); i++)
        {

            // Links without a cached image are left out, so grid positions count only cached
            // posters and can differ from positions in links.
            if (BitmapLoader.isCached(links.get(i).getId()))
            {
                bitmaps.add(BitmapLoader.getCachedBitmap(links.get(i).getId()));
                titles.add(links.get(i).getName());
                photoIdByTitle.put(links.get(i).getName(), links.get(i).getId());
                splashViews.add(inflater.inflate(R.layout.view_splash, null));
            }
        }

        posterGridView = (GridView) findViewById(R.id.gridview);
        PosterAdapter posterAdapter = new PosterAdapter();
        posterGridView.setAdapter(posterAdapter);
        posterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                Intent intent = new Intent(PosterMoreActivity.this, CreatePosterActivity.class);

                SharedPreferences cachePrefs = PreferenceUtils.getPreferences(PosterMoreActivity.this);
                LoginResponse lp = AppContext.getCurrentUser();
                String schoolName = cachePrefs.getString("SCHOOL_NAME", "");
                String coachName = "";
                String coachPhone = "";
                String coachMobile = "";

                // For a school account, the mobile field may hold comma-separated numbers:
                // "111,222,333" gives phone 111 and mobile 222 and leaves out the third part;
                // "111,222" gives both; "111," splits to one part, so it gives only phone 111.
                if (isSchoolAccount)
                {
                    // 学校账号
                    coachName = app.getAccount().getName();
                    if (null != app.getAccount().getMobile() && StringUtils.isNotEmptyAsBoolean(app.getAccount().getMobile()))
                    {
                        String mobileTemp = app.getAccount().getMobile();
                        // 判断手机号码中是否有逗号「，」
                        if (mobileTemp.contains(","))
                        {
                            String[] mobileArray = mobileTemp.split(",");

                            if (mobileArray.length > 2)
                            {
                                coachPhone = mobileArray[0];
                                coachMobile = mobileArray[1];
                                String coachTel = mobileArray[2];
                            }
                            else if (mobileArray.length > 1)
                            {
                                coachPhone = mobileArray[0];
                                coachMobile = mobileArray[1];
                            }
                            else
                            {
                                coachPhone = mobileArray[0];
                            }

                        }
                        else
                        {
                            coachPhone = mobileTemp;
                        }
                    }
                }
                else
                {
                    // 个人账号
                    coachName = lp.getNickname();
                    coachPhone = lp.getMobile();
                }

                intent.putExtra("coach", coachName);
                intent.putExtra("school", schoolName);
                intent.putExtra("phone", coachPhone);
                intent.putExtra("mobile", coachMobile);
                intent.putExtra("title", titles.get(position)); // 海报标题
                // The photo id is looked up by title, so posters with the same name send the id
                // that was put last.
                intent.putExtra("photo", photoIdByTitle.get(titles.get(position))); // 海报图片的ID

                PosterMoreActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_more);

        // adCachePrefs and companyPrefs both come from PreferenceUtils.getPreferences(this).
        adCachePrefs = PreferenceUtils.getPreferences(PosterMoreActivity.this);

        isSchoolAccount = 3 == AppContext.userType;

        inflater = getLayoutInflater();
        LoadPosterTask task = new LoadPosterTask();
        // The task starts before companyPrefs, loadingBar and app are set, but the main thread
        // handles message 3 only after onCreate returns, so the handler sees them assigned.
        taskExecutor.getExecutor().execute(task);
        companyPrefs = PreferenceUtils.getPreferences(PosterMoreActivity.this); // 公司信息

        // 初始化自动上下课的状态
        autoPrefs = getSharedPreferences("isautomatic", Context.MODE_PRIVATE);
        // Read here and held for this activity.
        autoEnabled = autoPrefs.getBoolean("yesorno", true);

        loadingBar = (ProgressBar) findViewById(R.id.progressbar);
        app = (CoachApplication) getApplication();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /** 后退按钮 */
    public void posterBackBtn(View view)
    {
        // Closes this screen and returns to the previous one.
        finish();
    }

    public class PosterAdapter extends BaseAdapter
    {
        public ViewHolder holder;

        @Override
        public int getCount()
        {
            // The count follows bitmaps, so the grid shows only posters whose image was cached
            // when initView ran.
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position)
        {
            // The click listener works from the position alone, so neither getItem nor getItemId
            // is relied on.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // A new row is inflated only when the grid has none to recycle, and its views are
            // stored in the tag so later reuse skips findViewById.
            if (null == view)
            {
                view = getLayoutInflater().inflate(R.layout.poster_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.img);
                holder.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
                // On reuse, the text is cleared; nothing else in this adapter sets it.
                holder.text.setText("");
            }
            // The bitmap is set on every call, because a recycled row still shows the image of the
            // position it held before.
            holder.image.setImageBitmap(bitmaps.get(position));
            return view;
        }

    }

    /**
     * Holds a row's two child views so recycled rows reach them through the tag.
     */
    public class ViewHolder
    {
        public ImageView image;
        public TextView text;
    }
}
