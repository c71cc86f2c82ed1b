/*
 * Binds a RecyclerView of VOD titles, each showing a name and a poster. Listeners are set once per
 * created view. A click reports the title's sid to the click listener. Gaining focus first moves
 * the shared FocusBorder, then reports the sid to the focus listener, so the page can follow the
 * focused title. Both listeners look up the item at the holder's current position when the event
 * happens.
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
 * The VOD row of the second page: poster and name of each recommended title. Focusing a title
 * reports its id, so the page can show its details.
 */
public class VodAdapter extends RecyclerView.Adapter<VodAdapter.ViewHolder> {

    /**
     * Click and focus report the same sid; the two interfaces let a page act on each one
     * separately.
     */
    public interface OnVodClickListener {
        void onVodClick(String sid);
    }

    public interface OnVodFocusListener {
        void onVodFocus(String sid);
    }

    public Context context;
    public List<RecommedBean.Vod> vodList;
    public OnVodClickListener clickListener;
    public OnVodFocusListener focusListener;
    public FocusBorder focusBorder;

    public VodAdapter(Context context, List<RecommedBean.Vod> vodList, OnVodClickListener clickListener,
                      OnVodFocusListener focusListener, FocusBorder focusBorder) {
        this.context = context;
        this.vodList = vodList;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.focusBorder = focusBorder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_second_vod, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onVodClick(vodList.get(position).getSid());
                }
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus is ignored, since the newly focused tile
                // reports itself.
                if (hasFocus) {
                    // The border moves even when the position is unknown; only the sid report
                    // needs a valid position.
                    focusBorder.onFocus(v);
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        focusListener.onVodFocus(vodList.get(position).getSid());
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecommedBean.Vod bean = vodList.get(position);
        holder.nameView.setText(bean.getName());
        // The poster is loaded from the bean's logo field, with the same default image used while
        // loading and on failure.
        Glide.with(context).load(bean.getLogo())
                .placeholder(R.drawable.second_default_logo)
                .error(R.drawable.second_default_logo)
                .into(holder.posterView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return vodList == null ? 0 : vodList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.iv_second_vod_poster);
            nameView = itemView.findViewById(R.id.tv_second_vod_name);
        }
    }
}
