/*
 * Fills a RecyclerView with one icon per login-type string, mapping each LoginFormat type it knows
 * to its drawable. The adapter keeps a reference to the RecyclerView it is attached to and is
 * itself the click listener for every icon. On a click it recovers the item's position from the
 * view tree and hands the position and type string to an optional OnItemClickListener.
 */
package jch.account.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.utils.LoginFormat;
import com.common.login.ui.R;

import java.util.List;

/**
 * The list passed to the constructor is held as is, so getItemCount and clicks read whatever it
 * contains at that moment.
 */
public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.LoginTypeViewHolder> implements View.OnClickListener {
    private Context context;
    private List<String> loginTypes;
    /**
     * Set only in onAttachedToRecyclerView; onClick needs it to turn a clicked view into a
     * position.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener listener;

    public LoginTypeAdapter(Context context, List<String> loginTypes) {
        this.context = context;
        this.loginTypes = loginTypes;
    }

    @NonNull
    @Override
    public LoginTypeAdapter.LoginTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.login_main_other_type_item, parent, false);
        return new LoginTypeAdapter.LoginTypeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return loginTypes.size();
    }

    @Override
    public void onBindViewHolder(LoginTypeAdapter.LoginTypeViewHolder holder, int position) {
        String type = loginTypes.get(position);
        // A type that matches none of the branches below keeps 0 as the resource id.
        int imgId = 0;
        if (TextUtils.equals(LoginFormat.WT.getLoginType(), type)) {
            imgId = R.drawable.login_wt;
        } else if (TextUtils.equals(LoginFormat.QQ.getLoginType(), type)) {
            imgId = R.drawable.login_qq;
        } else if (TextUtils.equals(LoginFormat.FB.getLoginType(), type)) {
            imgId = R.drawable.login_fb;
        } else if (TextUtils.equals(LoginFormat.LINE.getLoginType(), type)) {
            imgId = R.drawable.login_line;
        } else if (TextUtils.equals(LoginFormat.GOOGLE.getLoginType(), type)) {
            imgId = R.drawable.login_google;
        } else if (TextUtils.equals(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType(), type)) {
            imgId = R.drawable.login_google_game_service;
        }
        holder.icon.setImageResource(imgId);
        // No per-position state is captured here because the position is worked out again at click
        // time, which stays correct after views are recycled or items move.
        holder.icon.setOnClickListener(this);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        // v is the icon, and its parent is taken as the item root, because getChildLayoutPosition
        // only accepts direct children of the RecyclerView.
        View itemView = (View) v.getParent();
        int pos = recyclerView.getChildLayoutPosition(itemView);
        // getChildLayoutPosition returns -1 (RecyclerView.NO_POSITION) when the view has no
        // position, and this check drops that case before the list is indexed.
        if (listener != null && pos >= 0) {
            listener.onItemClick(recyclerView, v, pos, loginTypes.get(pos));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the RecyclerView, the clicked icon, its adapter position and the login-type string
     * at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, String loginType);
    }

    static class LoginTypeViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public LoginTypeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.login_other_type_img);
        }
    }
}
