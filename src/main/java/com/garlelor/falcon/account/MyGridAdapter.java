/*
 * Backs a grid of nine fixed account menu entries. Each entry's label and icon sit at the same
 * index of two arrays. Badge dots appear according to four flags passed at construction. getView
 * reuses recycled cells and finds their children through BaseViewHolder, which caches child views
 * in a SparseArray kept as the cell's tag.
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

public class MyGridAdapter extends BaseAdapter {
    /**
     * Parallel to imgs; getCount uses this array's length, so imgs needs at least as many entries.
     */
    public String[] img_text = new String[]{"投资记录", "转让记录", "我的红包",
            "邀请拿奖", "账户安全", "我的积分", "我的消息",
                    "帮助中心", "我的借款"};
    public int[] imgs = {R.drawable.account_grid_iten1, R.drawable.account_grid_iten2, R.drawable.account_grid_iten3,
            R.drawable.account_grid_iten4, R.drawable.account_grid_iten5, R.drawable.account_grid_iten6,
            R.drawable.account_grid_iten7, R.drawable.account_grid_iten8, R.drawable.account_grid_iten9};
    /**
     * Fixed at construction; changing a badge requires creating a new adapter.
     */
    private boolean newMassage, newRedPacket, newPoints,newAccount;
    private Context mContext;

    public MyGridAdapter(Context context, boolean newMassage, boolean newRedPacket, boolean newPoints,boolean newAccount) {
        this.mContext = context;
        this.newMassage = newMassage;
        this.newRedPacket = newRedPacket;
        this.newPoints = newPoints;
        this.newAccount = newAccount;
    }

    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_gridview, parent, false);
        }
        final TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
        ImageView imgAccount = BaseViewHolder.get(convertView, R.id.newAccount);
        circleView circleView1 = BaseViewHolder.get(convertView, R.id.newMassage);
        // Both badges are hidden first because a recycled cell may still show a badge from another
        // position.
        circleView1.setVisibility(View.GONE);
        imgAccount.setVisibility(View.GONE);
        // Position 2 uses newRedPacket, 5 uses newPoints and 6 uses newMassage, all on the same
        // dot view; position 4 shows the separate account image instead.
        if(position == 2 && newRedPacket){
            circleView1.setVisibility(View.VISIBLE);
        }
        if(position == 5 && newPoints){
            circleView1.setVisibility(View.VISIBLE);
        }
        if (position == 6 && newMassage) {
            circleView1.setVisibility(View.VISIBLE);
        }
        if(position == 4 && newAccount){
            imgAccount.setVisibility(View.VISIBLE);
        }
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        return convertView;
    }

    public static class BaseViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }


}
