/*
 * Supplies a list adapter for area phone entries and builds each row entirely in code: an optional
 * letter header, a thin divider, and a fixed-height line with the name on the left and the code on
 * the right. Rows are recycled through a ViewHolder kept in the view's tag, so the views are built
 * only when no convertView is passed in. Each bind compares the entry's uppercased firstSpell with
 * the previous entry's to decide whether the header shows. When the list is sorted by that field,
 * this gives an alphabetical index.
 */
package account.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AreaPhoneBean;
import com.common.common.utils.DisplayUtil;

import java.util.ArrayList;

public class AreaPhoneAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. Changes made through getAreaList show up only after the
     * adapter is told to refresh, for example with notifyDataSetChanged.
     */
    private ArrayList<AreaPhoneBean> areaList;

    public AreaPhoneAdapter(Context context, ArrayList<AreaPhoneBean> areaList) {
        this.context = context;
        this.areaList = areaList;
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int i) {
        return areaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an id follows the position and not the entry when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Builds a new row only when there is nothing to recycle. The holder then keeps direct
        // references to the four child views, so later binds skip any lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout rootLayout = new LinearLayout(context);
            convertView = rootLayout;
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            //标头显示
            holder.setHeaderView(new TextView(context));
            holder.getHeaderView().setTextColor(Color.BLACK);
            holder.getHeaderView().setGravity(Gravity.CENTER_VERTICAL);

            holder.getHeaderView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.getHeaderView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


            LayoutParams lpHeader = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpHeader.gravity = Gravity.BOTTOM;
            // Fixed 46dp header height converted to pixels. The bold text is centered vertically
            // inside it.
            lpHeader.height = DisplayUtil.dpToPx(context, 46);

            rootLayout.addView(holder.getHeaderView(), lpHeader);

            //分割线
            holder.setDivider(new View(context));
            holder.getDivider().setBackgroundColor(Color.parseColor("#DEDEDEFF"));
            LayoutParams lpSep = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The height is one raw pixel, not dp. Nothing below changes the divider's visibility,
            // so it stays shown even on rows whose header is hidden.
            lpSep.height = 1;
            rootLayout.addView(holder.getDivider(), lpSep);

            //名字和列表项高度
            RelativeLayout item = new RelativeLayout(context);
            LayoutParams lpItem = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Fixed 56dp row height. The name and the code are both vertically centered in it.
            lpItem.height = DisplayUtil.dpToPx(context, 56);
            rootLayout.addView(item, lpItem);

            //名字文字尺寸和颜色设置
            holder.setNameView(new TextView(context));
            holder.getNameView().setGravity(Gravity.CENTER_VERTICAL);
            holder.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.getNameView().setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            item.addView(holder.getNameView(), lp);

            //编码文字尺寸和颜色设置
            holder.setCodeView(new TextView(context));
            holder.getCodeView().setGravity(Gravity.CENTER_VERTICAL);

            holder.getCodeView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.getCodeView().setTextColor(Color.BLACK);
            // These padding values are raw pixels, not dp.
            holder.getCodeView().setPadding(8, 8, 8, 8);
            RelativeLayout.LayoutParams lpNum = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpNum.addRule(RelativeLayout.CENTER_VERTICAL);
            lpNum.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            item.addView(holder.getCodeView(), lpNum);

            // Storing the holder in the tag is what lets the else branch recover it from a
            // recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The id is set on every bind, so a recycled row always carries its current position.
        convertView.setId(position);

        holder.getNameView().setText(areaList.get(position).name);
        holder.getCodeView().setText(areaList.get(position).code);
        // Every entry needs a non-null firstSpell, and the previous entry's value is read below as
        // well.
        String key = areaList.get(position).firstSpell.toUpperCase();
        // 首项或首字母变化时显示标头
        if (position == 0) {
            holder.getHeaderView().setVisibility(View.VISIBLE);
            holder.getHeaderView().setText(key);
        } else {
            if (key.equals(areaList.get(position - 1).firstSpell.toUpperCase())) {
                holder.getHeaderView().setVisibility(View.GONE);
            } else {
                holder.getHeaderView().setVisibility(View.VISIBLE);
                holder.getHeaderView().setText(key);
            }
        }


        return convertView;
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public ArrayList<AreaPhoneBean> getAreaList() {
        return areaList;
    }

    /**
     * Caches one row's child views. One instance lives in each row's tag for as long as the row
     * exists.
     */
    private class ViewHolder {
        private TextView nameView;
        private TextView codeView;
        private TextView headerView;
        private View divider;

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getCodeView() {
            return codeView;
        }

        public void setCodeView(TextView codeView) {
            this.codeView = codeView;
        }

        public TextView getHeaderView() {
            return headerView;
        }

        public void setHeaderView(TextView headerView) {
            this.headerView = headerView;
        }

        public View getDivider() {
            return divider;
        }

        public void setDivider(View divider) {
            this.divider = divider;
        }
    }
}
