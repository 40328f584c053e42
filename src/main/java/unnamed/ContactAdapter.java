/*
 * Flattens a list of ItemChain categories into one list of rows. Every method walks the categories
 * in order with the same rule: a category with no items is skipped, and any other adds
 * category.size() positions. getItem turns a list position into the object at that offset inside
 * its category, and the row's view type, clickability and layout all follow from whether that
 * object is a String.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.R;

import java.util.List;

/**
 * 通讯录适配器：按首字母分类显示好友，每个分类先是字母标题行（类型0），后是其好友行（类型1）；没有好友的分类不显示。
 */
public class ContactAdapter extends BaseAdapter {
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * Held by reference, not copied; setData replaces it and redraws.
     */
    private List<ItemChain> categories;

    public ContactAdapter(Context context, List<ItemChain> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setData(List<ItemChain> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The empty-category skip must match getItem and getPositionForLetter, or positions would
        // point into the wrong category.
        int count = 0;
        for (ItemChain category : categories) {
            if (!category.getItems().isEmpty()) {
                count += category.size();
            }
        }
        return count;
    }

    /** 标题行为字母，好友行为 AddressBookEntry */
    @Override
    public Object getItem(int position) {
        // Walks categories while subtracting their sizes: with A of size 3 and B of size 2,
        // position 4 passes A (4 - 3 = 1) and returns B.get(1). Past the end it returns null.
        for (ItemChain category : categories) {
            if (category.getItems().isEmpty()) {
                continue;
            }
            if (position < category.size()) {
                return category.get(position);
            }
            position -= category.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is not a String, so it counts as a friend row.
        return getItem(position) instanceof String ? TYPE_CATEGORY_ITEM : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) == TYPE_ITEM;
    }

    /** 字母 letter 的标题行位置，没有该字母开头的好友时为 -1 */
    public int getPositionForLetter(String letter) {
        // Adds up sizes just like getItem; labels are compared with equals, so case matters.
        int position = 0;
        for (ItemChain category : categories) {
            if (category.getItems().isEmpty()) {
                continue;
            }
            if (category.getLabel().equals(letter)) {
                return position;
            }
            position += category.size();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof String) {
            // Headers reuse only a TextView, since the list recycles views per view type; padding
            // is in pixels, not dp.
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            header.setPadding(20, 4, 20, 4);
            header.setBackgroundColor(0xFFEEEEEE);
            header.setText((String) item);
            return header;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.contact_category_item, parent, false);
        AddressBookEntry friend = (AddressBookEntry) item;
        ((TextView) view.findViewById(R.id.content)).setText(friend.getFriendName());
        ImageView icon = (ImageView) view.findViewById(R.id.content_icon);
        // The face path is appended to AppContext.schoolUrl; an empty face or a failed load shows
        // default_photo.
        if (StringUtils.isNotEmpty(friend.getFace())) {
            Glide.with(context).load(AppContext.schoolUrl + friend.getFace()).error(R.drawable.default_photo).into(icon);
        } else {
            icon.setImageResource(R.drawable.default_photo);
        }
        return view;
    }
}
