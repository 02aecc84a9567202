/*
 * Supplies underlined text cells for a grid of partners. updateItems copies the given list into
 * the adapter's own list, stores the Context, and asks the view to redraw. getView then inflates
 * or recycles a cell, aligns it by its column and shows the item's text. getCount reflects the
 * copied list.
 */
package app.gdpr.partner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.TextStyler;

import com.common.gdpr.R;

import java.util.ArrayList;
import java.util.List;

public class PartnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Boxed so that null means no size was set, and inflated cells keep the layout's default
     * style.
     */
    private Float textSize;
    private List<PartnerItem> items = new ArrayList<>();

    public void setTextSize(float fontSize) {
        this.textSize = fontSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.gdpr_partner_item_layout, null);
            holder.textView = (TextView) convertView.findViewById(R.id.grid_item);
            // The underline is set only when a cell is first inflated; recycled cells keep the
            // flag from then on.
            holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            convertView.setTag(holder);

            // The size is read only at inflation, so calling setTextSize after cells exist leaves
            // recycled cells with their old style.
            if (textSize != null) {
                TextStyler.applyStyle(textSize, holder.textView);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The grid has 3 columns in portrait and 5 otherwise; the outer columns are aligned to the edges
        boolean isLeftPadded = false;
        boolean isRightPadded = false;

        if (position % 3 == 0) {
            isLeftPadded = true;
        } else if (position % 3 == 2) {
            isRightPadded = true;
        }

        // In landscape both flags are recomputed, discarding the portrait result. For example,
        // position 4 is centred in portrait (4 % 3 = 1) but right-aligned in landscape (4 % 5 =
        // 4).
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isLeftPadded = position % 5 == 0;
            isRightPadded = position % 5 == 4;
        }

        if (isLeftPadded) {
            holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (isRightPadded) {
            holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            holder.textView.setGravity(Gravity.CENTER);
        }

        holder.textView.setText(items.get(position).getText());
        return convertView;
    }

    public void updateItems(List<PartnerItem> items, Context context) {
        // The caller's list is copied rather than kept. A null list leaves the adapter empty, so
        // getCount returns 0.
        this.items.clear();
        // This must run before any getView, which uses this Context to inflate cells and read the
        // orientation.
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView textView;

        public ViewHolder() {}
    }

    public static class PartnerItem {
        /**
         * Only text is shown by getView; label is never read in this adapter.
         */
        private String text;
        private String label;

        public String getText() {
            return text;
        }

        public String getLabel() {
            return label;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
