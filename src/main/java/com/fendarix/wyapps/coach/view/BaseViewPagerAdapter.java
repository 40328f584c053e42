/*
 * A base adapter for an endless carousel. It reports Integer.MAX_VALUE pages when it has items,
 * maps page p to item p % n, and starts at a multiple of n near the middle so the user can swipe
 * either way. It also serves as the pager's page-change listener, turning the selected page into a
 * dot index. Subclasses supply bindImage and bindTitle. Each page is an ImageView whose click and
 * long-click pause scrolling around the callback. bindViewPager must run before addItems or
 * instantiateItem, since both use the viewPager field.
 */
package com.fendarix.wyapps.coach.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Real items. Pages map onto this list by modulo, and addItems recreates it if it is null.
     */
    public List<T> items = new ArrayList<T>();
    public Context context;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public AutoViewPager viewPager;

    public BaseViewPagerAdapter(Context context, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(int position, T item);
    }

    /**
     * Appends items. If the adapter was empty, it re-sets itself on the pager and jumps to the
     * middle. It then notifies the pager, restarts scrolling and redraws the dots with the first
     * one highlighted.
     */
    public void addItems(List<T> items) {
        if(this.items == null) {
            this.items = new ArrayList<T>();
        }
        boolean wasEmpty = getItemCount() == 0;
        if(wasEmpty) {
            // Set again while still empty, so the pager takes its next layout as the first one:
            // the jump to the middle below then builds no pages, where on a laid-out pager it
            // would walk every page from 0 to the middle.
            viewPager.setAdapter(this);
        }
        this.items.addAll(items);
        if(wasEmpty && getItemCount() > 0) {
            // Same middle start as bindViewPager, for an adapter bound while empty.
            int intermediate = Integer.MAX_VALUE / 2;
            viewPager.setCurrentItem(intermediate - intermediate % getItemCount());
        }
        notifyDataSetChanged();
        viewPager.restartAutoScroll();
        viewPager.showPoints(getItemCount());
    }

    /**
     * Real item count, as opposed to getCount, which reports the virtual page count.
     */
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public abstract void bindImage(ImageView imageView, int position, T item);
    public abstract void bindTitle(TextView titleView, int position, T item);

    /**
     * Stores the pager and sets this adapter as both its adapter and its page listener.
     * setOnPageChangeListener replaces any listener set the same way.
     */
    public void bindViewPager(AutoViewPager viewPager, BaseViewPagerAdapter adapter) {
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        // With no items it stops here; addItems performs the middle jump later.
        if(items == null || items.size() == 0) {
            return;
        }
        int intermediate = Integer.MAX_VALUE / 2;
        // Subtracting the remainder makes start % n == 0, so the first page shown is item 0.
        int start = intermediate - intermediate % getItemCount(); // 使开始时的页面是第一页
        this.viewPager.setCurrentItem(start);
        // Dots are drawn and scrolling is started only when the pager is not already scrolling.
        if(!this.viewPager.isAutoScrolling()) {
            this.viewPager.restartAutoScroll();
            this.viewPager.showPoints(getItemCount());
        }
    }

    @Override
    public int getCount() {
        // Returning 0 when empty lets the pager show nothing; otherwise the count is effectively
        // endless.
        return items == null || items.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is the view itself.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem always returns an ImageView.
        ImageView imageView = (ImageView) object;
        container.removeView(imageView);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.imageview, container, false);
        // Page 7 with 3 items binds item 1.
        this.bindImage(image, position, items.get(position % getItemCount()));
        container.addView(image);
        // Every page writes to the single shared subtitle, so it shows the title from the most
        // recent instantiateItem call. That title comes from the item one before this page, and
        // page 0 wraps to the last item.
        if(viewPager.getSubTitle() != null) {
            if(position == 0) {
                this.bindTitle(viewPager.getSubTitle(), position, items.get(getItemCount() - 1));
            } else {
                this.bindTitle(viewPager.getSubTitle(), position, items.get((position - 1) % getItemCount()));
            }
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before the callback and resuming after it restarts the 3-second wait, so
                // the page does not move while the listener runs.
                viewPager.cancelScroll();
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(position % getItemCount(), items.get(position % getItemCount()));
                }
                viewPager.resumeAutoScroll();
            }
        });

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                viewPager.cancelScroll();
                if(itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(position % getItemCount(), items.get(position % getItemCount()));
                }
                viewPager.resumeAutoScroll();
                // Returning true consumes the long press, so a click is not also delivered.
                return true;
            }
        });

        return image;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Fires for both swipes and setCurrentItem calls, so the dots follow manual and automatic
        // moves alike.
        this.viewPager.updateIndicator(position % getItemCount());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Replaces only the click listener; the long-click listener stays as it was.
     */
    public void setListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
