/*
 * Feeds a grid of nine fixed account entries, each pairing a title with the icon at the same
 * index, and shows badges on some cells from four flags given at construction. getView reuses
 * recycled cells and finds children through ViewHolder.findView, which caches lookups in a
 * SparseArray kept as the cell's tag.
 */
package com.garlelor.falcon.account;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelor.falcon.R;

public class AccountGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Titles and icons are parallel arrays: getCount uses the title count while getView indexes
     * both by position, so the two must keep the same length and order.
     */
    private String[] itemTitles = new String[]{"投资记录", "转让记录", "我的红包", "邀请拿奖",
            "账户安全","我的积分", "我的消息", "我的测评", "我的借款"};
    private int[] itemIcons = new int[]{R.drawable.account_grid_iten1, R.drawable.account_grid_iten2, R.drawable.account_grid_iten3,
            R.drawable.account_grid_iten4, R.drawable.account_grid_iten5, R.drawable.account_grid_iten6, R.drawable.account_grid_iten7,
            R.drawable.account_test, R.drawable.account_grid_iten9};

    /**
     * The flags are set only in the constructor, so new badge states need a new adapter.
     */
    private boolean hasNewMessage;
    private boolean hasNewRedPacket;
    private boolean hasNewScore;
    private boolean hasNewAccount;

    public AccountGridAdapter(Context context, boolean hasNewMessage, boolean hasNewRedPacket, boolean hasNewScore, boolean hasNewAccount) {
        this.context = context;
        this.hasNewMessage = hasNewMessage;
        this.hasNewRedPacket = hasNewRedPacket;
        this.hasNewScore = hasNewScore;
        this.hasNewAccount = hasNewAccount;
    }

    @Override
    public int getCount() {
        return itemTitles.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the position boxed as an Integer; callers work from the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated only when no recycled view is offered, and attachToRoot is
            // false because the grid adds the cell itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_gridview, parent, false);
        }
        final TextView title = ViewHolder.findView(convertView, R.id.tv_item);
        final ImageView image = ViewHolder.findView(convertView, R.id.iv_item);
        final ImageView newAccountBadge = ViewHolder.findView(convertView, R.id.newAccount);
        final View newMessageBadge = ViewHolder.findView(convertView, R.id.newMassage);
        // Both badges are hidden first because a recycled cell may still show a badge from the
        // position it held before.
        newMessageBadge.setVisibility(View.GONE);
        newAccountBadge.setVisibility(View.GONE);

        // Badge positions are fixed indexes into itemTitles: 2, 5 and 6 use the message badge and
        // 4 uses the account badge, so reordering titles means updating these numbers.
        if ((position == 2) && hasNewRedPacket) {//我的红包
            newMessageBadge.setVisibility(View.VISIBLE);
        }
        if ((position == 5) && hasNewScore) {//我的积分
            newMessageBadge.setVisibility(View.VISIBLE);
        }

        if ((position == 6) && hasNewMessage) {//我的消息
            newMessageBadge.setVisibility(View.VISIBLE);
        }
        if ((position == 4) && hasNewAccount) {//账户安全提醒
            newAccountBadge.setVisibility(View.VISIBLE);
        }

        image.setBackgroundResource(itemIcons[position]);
        title.setText(itemTitles[position]);
        return convertView;
    }

    private static class ViewHolder {
        public static <T extends View> T findView(View view, int id) {
            // The cell's tag is reserved for this id-to-view cache, which is created on the first
            // lookup for a cell.
            SparseArray<View> vaList = (SparseArray<View>) view.getTag();
            if (null == vaList) {
                vaList = new SparseArray<View>();
                view.setTag(vaList);
            }
            View childView = vaList.get(id);
            // findViewById runs only on a cache miss; later lookups of the same id on that cell
            // return the stored child.
            if (null == childView) {
                childView = view.findViewById(id);
                vaList.put(id, childView);
            }
            return (T) childView;
        }
    }
}
