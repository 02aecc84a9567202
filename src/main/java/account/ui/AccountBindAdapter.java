/*
 * Renders a list of account-binding entries as rows built in code, each with an icon, a name, a
 * status dot and a clickable status label. The constructor and updateData share one trimming rule:
 * outside single mode, a non-empty list is cut to its first entry and displayCount is forced to 1.
 * getView then reads singleMode and displayCount to decide whether the first row shows the dot or
 * the status label. Taps on a status label reach the adapter's onClick, which passes the tapped
 * view to the registered OnAccountClickListener.
 */
package account.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.bean.AccountBindBean;
import com.common.account.utils.LoginFormat;
import com.common.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import account.login.LoginManager;
import resource.ResourceUtil;


public class AccountBindAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private List<AccountBindBean> items;

    /**
     * Row count supplied by the caller; getView only checks whether it equals 1.
     */
    private int displayCount;

    /**
     * When false, only the first account is kept (see the constructor).
     */
    private boolean singleMode = true;

    private OnAccountClickListener listener;

    /**
     * Example: three items with singleMode false become a one-item list of the first entry, and
     * displayCount becomes 1. With singleMode true, all three stay and the given displayCount is
     * kept. An empty list keeps its given displayCount even outside single mode, because trimming
     * needs at least one item.
     */
    public AccountBindAdapter(Context context, ArrayList<AccountBindBean> items , int displayCount, boolean singleMode) {
        this.context = context;
        this.singleMode = singleMode;
        if (items.size() >= 1 && !singleMode) {
            // subList is backed by the caller's list, so that list should not be structurally
            // changed while the adapter holds it.
            this.items = items.subList(0, 1);
            this.displayCount = 1;
        } else {
            this.items = items;
            this.displayCount = displayCount;
        }
    }

    /**
     * Applies the constructor's trimming rule again, then calls notifyDataSetChanged so the
     * attached list redraws with the new rows.
     */
    public void updateData(ArrayList<AccountBindBean> items , int displayCount, boolean singleMode) {
        this.singleMode = singleMode;
        if (items.size() >= 1 && !singleMode) {
            this.items = items.subList(0, 1);
            this.displayCount = 1;
        } else {
            this.items = items;
            this.displayCount = displayCount;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(final int i, View vi, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        RelativeLayout layout = new RelativeLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout.setBackgroundColor(Color.WHITE);
        layoutParams.height = DisplayUtil.dpToPx(context, 66);
        layout.setLayoutParams(layoutParams);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
        RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.height = DisplayUtil.dpToPx(context, 56);
        contentLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(content, contentLayout);

        ImageView iconView = new ImageView(context);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        iconLayoutParams.height = DisplayUtil.dpToPx(context, 30);
        iconLayoutParams.width = DisplayUtil.dpToPx(context, 30);
        iconLayoutParams.setMargins(DisplayUtil.dpToPx(context, 12), 0, 0, 0);
        content.addView(iconView, iconLayoutParams);

        TextView nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxEms(10);
        nameView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        nameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 gives the name the spare width, which pushes the dot and the status label to
        // the right edge.
        nameLayoutParams.weight = 1;
        nameLayoutParams.setMargins(DisplayUtil.dpToPx(context, 6), 0, 0, 0);
        content.addView(nameView, nameLayoutParams);

        TextView dotView = new TextView(context);
        dotView.setGravity(Gravity.CENTER_VERTICAL);
        // INVISIBLE rather than GONE keeps the dot's 10dp slot, so the status label does not
        // shift.
        dotView.setVisibility(View.INVISIBLE);
        dotView.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_green"));
        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        dotLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        dotLayoutParams.width = DisplayUtil.dpToPx(context, 10);
        dotLayoutParams.height = DisplayUtil.dpToPx(context, 10);
        dotLayoutParams.setMargins(0, 0, DisplayUtil.dpToPx(context, 20), 0);
        content.addView(dotView, dotLayoutParams);

        TextView statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER_VERTICAL);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statusView.setTextColor(Color.parseColor("#FF3875F6"));
        // The Integer position tag lets the click listener tell which row's label was tapped.
        statusView.setTag(i);
        statusView.setOnClickListener(this);
        LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        statusLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        statusLayoutParams.setMargins(0, 0, DisplayUtil.dpToPx(context, 10), 0);
        content.addView(statusView, statusLayoutParams);

        ViewHolder.setIconView(holder, iconView);
        ViewHolder.setNameView(holder, nameView);
        ViewHolder.setDotView(holder, dotView);
        ViewHolder.setStatusView(holder, statusView);

        // The holder tag and the position id let code that finds this row view get at its child
        // views and its index.
        layout.setTag(holder);
        layout.setId(i);

        ViewHolder.getIconView(holder).setBackgroundResource(items.get(i).getIconId());
        // Guest entries show a string resource fetched through LoginManager instead of the bean's
        // name.
        if(items.get(i).getType().equals(LoginFormat.TU.getLoginType())) {
            // 游客登录
            ViewHolder.getNameView(holder).setText(LoginManager.getInstance().getStringRes("jh_login_guest"));
        } else {
            ViewHolder.getNameView(holder).setText(items.get(i).getName());
        }

        ViewHolder.getDotView(holder).setVisibility(View.VISIBLE);

        ViewHolder.getStatusView(holder).setText(items.get(i).getStatus());
        // Bound entries that also have isSf set get red status text; all others use the default
        // status colour.
        if (items.get(i).isBind() && items.get(i).isSf()) {
            ViewHolder.getStatusView(holder).setTextColor(Color.RED);
        } else {
            ViewHolder.getStatusView(holder).setTextColor(Color.parseColor("#FF3875F6"));
        }

        AccountBindBean item = items.get(i);
        // Example: outside single mode the list holds one item, so row 0 with displayCount 1 comes
        // here. A guest entry then shows its status label and hides the dot, and any other type
        // shows the dot and removes the label. In single mode, row 0 with displayCount 1 always
        // takes the dot branch, and every other row shows the label.
        if (i == 0 && displayCount == 1) {
            if (TextUtils.equals(LoginFormat.TU.getLoginType(), item.getType()) && !singleMode) {
                ViewHolder.getDotView(holder).setVisibility(View.INVISIBLE);
                ViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getDotView(holder).setVisibility(View.VISIBLE);
                ViewHolder.getStatusView(holder).setVisibility(View.GONE);
            }
        } else {
            ViewHolder.getDotView(holder).setVisibility(View.INVISIBLE);
            ViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
        }
        return layout;
    }

    public void setOnAccountClickListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only status labels are registered with this listener, so the view passed on is a status
     * TextView whose tag is its row position. Without a listener the click is dropped.
     */
    @Override
    public void onClick(View view) {
        Log.d("dai", "onClick: ");
        if (listener != null) {
            listener.onAccountClick(view);
        }
    }

    /**
     * Holds the four child views of one row; each static setter stores a view and returns it.
     */
    private static class ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView dotView;
        private TextView statusView;

        public static ImageView setIconView(ViewHolder holder, ImageView iconView) {
            holder.iconView = iconView;
            return holder.iconView;
        }

        public static TextView getDotView(ViewHolder holder) {
            return holder.dotView;
        }

        public static TextView setStatusView(ViewHolder holder, TextView statusView) {
            holder.statusView = statusView;
            return holder.statusView;
        }

        public static TextView setDotView(ViewHolder holder, TextView dotView) {
            holder.dotView = dotView;
            return holder.dotView;
        }

        public static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getStatusView(ViewHolder holder) {
            return holder.statusView;
        }

        public static TextView setNameView(ViewHolder holder, TextView nameView) {
            holder.nameView = nameView;
            return holder.nameView;
        }

        public static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * Receives the tapped status label; read its tag to get the row position.
     */
    public interface OnAccountClickListener {
        void onAccountClick(View view);

    }
}
