/*
 * Shows a full-screen, swipeable pager of advertisement images taken from the application's link
 * list, with a row of dots that marks the current page. The page count is the link count, or a
 * single placeholder page when the list is null or empty. The indicators array is sized from that
 * count once, and AdPagerAdapter reads its length as the page count. Each page's bitmap is loaded
 * when the pager creates the page, kept in bitmapCache under its position and recycled when the
 * page is destroyed; clear() recycles any that remain in onDestroy. Tapping an image shows or
 * hides this fragment's top bar and the host activity's bottom bar together.
 */
package com.fendarix.wyapps.coach.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.site.link.domain.Link;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BitmapLoader;
import unnamed.Logger;

public class CustomerAdFragment extends BaseFragment {

    public final String TAG = CustomerAdFragment.class.getSimpleName();

    public CoachApplication app;
    public View root = null;
    public LayoutInflater inflater = null;
    public ViewPager pager = null;
    public LinearLayout indicatorGroup = null;
    public ImageView[] indicators = null;
    /**
     * Read once in onCreate and set to null by clear(). onCreateView and instantiateItem both
     * treat null the same as an empty list.
     */
    public List<Link> links;
    /**
     * Maps a page position to the bitmap shown there. The entry is overwritten when a page at that
     * position is created again, and entries stay in the map after their bitmap is recycled until
     * clear() empties it.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    public View topView;
    public View bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (CoachApplication) getActivity().getApplication();
        links = app.getLinkList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        root = inflater.inflate(R.layout.fragment_customer_advertisement, container, false);
        topView = root.findViewById(R.id.fragment_customer_advertisement_top);
        ImageView back = (ImageView) root.findViewById(R.id.fragment_customer_advertisement_backbtn);
        ImageView more = (ImageView) root.findViewById(R.id.fragment_customer_advertisement_settingbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "本功能暂未开放", Toast.LENGTH_LONG).show();
            }
        });

        //隐藏顶部栏
        topView.setVisibility(View.GONE);
        // Looked up in the activity's window rather than in this layout, so the host must contain
        // a view with id customer_bar. It is hidden together with topView so that the ad starts
        // full screen.
        bar = getActivity().getWindow().findViewById(R.id.customer_bar);
        bar.setVisibility(View.GONE);

        // For example, null or empty links give one page and one dot, and five links give five of
        // each.
        int count = 1;
        if (null != links && links.size() != 0) {
            count = links.size();
        }

        //初始化
        indicators = new ImageView[count];
        pager = (ViewPager) root.findViewById(R.id.fragment_customer_advertisement_viewpager);
        indicatorGroup = (LinearLayout) root.findViewById(R.id.fragment_customer_advertisement_btmviewgroup);

        //加载点、默认选中第一个点
        for (int j = 0; j < indicators.length; j++) {
            indicators[j] = new ImageView(getActivity());
            // These fixed 10 by 10 params are replaced by the LinearLayout params set below. Each
            // dot is therefore sized by wrap_content to its drawable, with a 10 pixel gap on its
            // right.
            indicators[j].setLayoutParams(new ViewGroup.LayoutParams(10, 10));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);

            indicators[j].setLayoutParams(params);
            if (j == 0) {
                indicators[j].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[j].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            indicatorGroup.addView(indicators[j]);
        }

        // With a limit of 1, the pager keeps the current page and one neighbour on each side.
        // Pages farther away go through destroyItem, which recycles their bitmaps.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new AdPagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //让圆点做适当的改变
                for (int j = 0; j < indicators.length; j++) {
                    if (j == position) {
                        indicators[j].setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        indicators[j].setBackgroundResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return root;
    }

    //ViewPager的适配器类
    public class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is the dot count, so the pager and the indicators always have the
            // same length.
            return indicators.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result, POSITION_UNCHANGED, means notifyDataSetChanged does not rebuild
            // existing pages.
            return super.getItemPosition(object);
        }

        //创建指定位置的页面视图
        @Override
        public Object instantiateItem(View container, int position) {
            // Uses the inflater saved in onCreateView, so pages can only be built after that
            // method has run.
            View view = inflater.inflate(R.layout.view_module03, null);
            ImageView img = (ImageView) view.findViewById(R.id.module03_view_img);
            TextView textView = (TextView) view.findViewById(R.id.module03_view_btn);

            if (null != links && links.size() != 0) {
                // Indexing by position is valid because getCount equals links.size() in this
                // branch. The bitmap is stored so that destroyItem and clear() can recycle it
                // later.
                Bitmap imgMap = BitmapLoader.load(links.get(position).getId());
                bitmapCache.put(position, imgMap);
                img.setImageBitmap(imgMap);
            } else {
                img.setImageResource(R.drawable.no_ad_img);
            }

            navigationControl(img);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //【功能待开放 】
                    Toast.makeText(getActivity(), "本功能暂未开放", Toast.LENGTH_LONG).show();
                }
            });

            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            try {
                // Only the bitmap is recycled and its map entry stays; the isRecycled checks here
                // and in clear() stop a bitmap from being recycled twice. Errors are logged and
                // not rethrown.
                if (bitmapCache.get(position) != null && !bitmapCache.get(position).isRecycled()) {
                    bitmapCache.get(position).recycle();
                    System.out.println("-----回收-imgMap-----");
                }
                ((ViewPager) container).removeView((View) object);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        /**
         * Called for every page image. The visibility read from topView decides both views, so
         * they show and hide together; an INVISIBLE state, which this class never sets, would
         * leave both unchanged.
         */
        private void navigationControl(final ImageView img) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //显示、隐藏导航条
                    int topflag = topView.getVisibility();
                    if (topflag == View.GONE) {
                        topView.setVisibility(View.VISIBLE);
                        bar.setVisibility(View.VISIBLE);
                    } else if (topflag == View.VISIBLE) {
                        topView.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);
                    }

                }
            });
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState is empty to match, so pages are always
            // rebuilt from links.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

    /**
     * Recycles every bitmap in bitmapCache that is still live, then empties the map and drops the
     * link list. The isRecycled check skips bitmaps that destroyItem has already recycled.
     */
    public final void clear() {
        System.out.println("----clear()----");
        Set<Map.Entry<Integer, Bitmap>> es = bitmapCache.entrySet();
        for (Map.Entry<Integer, Bitmap> e : es) {
            Bitmap bitmap = e.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.out.println("----finish-图片---");
            }
        }
        bitmapCache.clear();
        links = null;
    }

    @Override
    public void onDestroy() {
        // Bitmaps are released before the superclass teardown runs. clear() is final, so a
        // subclass cannot change this cleanup.
        this.clear();
        super.onDestroy();
    }
}
