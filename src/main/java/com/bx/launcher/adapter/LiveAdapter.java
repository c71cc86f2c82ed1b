/*
 * Binds a RecyclerView of live channels, each showing a name and a logo loaded by Glide. Click and
 * focus listeners are set once per created view. A click reports the channel id of the item
 * currently at the holder's position, and gaining focus moves the shared FocusBorder to the tile.
 */
package com.bx.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bx.launcher.model.RecommedBean;
import com.bx.launchers3.R;
import com.owen.focus.FocusBorder;

import java.util.List;

/**
 * The live row of the second page: logo and name of each recommended channel.
 */
public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.ViewHolder> {

    /**
     * Receives the channel id rather than the position, so the listener does not need to know the
     * list.
     */
    public interface OnLiveClickListener {
        void onLiveClick(String channelid);
    }

    public Context context;
    public List<RecommedBean.Live> liveList;
    public OnLiveClickListener clickListener;
    public FocusBorder focusBorder;

    public LiveAdapter(Context context, List<RecommedBean.Live> liveList, OnLiveClickListener clickListener, FocusBorder focusBorder) {
        this.context = context;
        this.liveList = liveList;
        this.clickListener = clickListener;
        this.focusBorder = focusBorder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_second_live, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Skips clicks on a holder whose item was removed or not yet laid out, which would
                // otherwise index the list with -1.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onLiveClick(liveList.get(position).getChannelid());
                }
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusBorder.onFocus(v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecommedBean.Live bean = liveList.get(position);
        holder.nameView.setText(bean.getName());
        // The default logo shows while loading and again if the load fails, so a failed logo still
        // leaves an image in place.
        Glide.with(context).load(bean.getLogo())
                .placeholder(R.drawable.second_default_logo)
                .error(R.drawable.second_default_logo)
                .into(holder.logoView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return liveList == null ? 0 : liveList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_second_live_logo);
            nameView = itemView.findViewById(R.id.tv_second_live_name);
        }
    }
}
