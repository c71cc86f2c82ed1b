/*
 * Binds a RecyclerView of app tiles. A bean with an empty or null package is drawn as the Add
 * tile, and every other bean with its own icon and label. Click and focus listeners are attached
 * once per created view. A click looks up the holder's current position and passes it to the
 * listener, and gaining focus moves the shared FocusBorder to the view.
 */
package com.bx.launcher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.launcher.model.AppBean;
import com.bx.launchers3.R;
import com.owen.focus.FocusBorder;

import java.util.List;

/**
 * The apps row of the second page: icon and name of each chosen app, then the "Add" tile
 * (the bean whose package is empty).
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {

    /**
     * Receives the adapter position, so the listener must index the same list, for example to tell
     * the Add tile from an app.
     */
    public interface OnAppClickListener {
        void onAppClick(int position);
    }

    public Context context;
    public List<AppBean> appList;
    public OnAppClickListener clickListener;
    public FocusBorder focusBorder;

    public AppsAdapter(Context context, List<AppBean> appList, OnAppClickListener clickListener, FocusBorder focusBorder) {
        this.context = context;
        this.appList = appList;
        this.clickListener = clickListener;
        this.focusBorder = focusBorder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_second_app, parent, false);
        // final so the listeners can read the holder. They ask for its position when the event
        // happens, because a recycled view may show another item by then.
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the item was removed or the layout is pending, and the click
                // is then dropped.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onAppClick(position);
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
        AppBean bean = appList.get(position);
        // TextUtils.isEmpty is true for both null and "", so either gives the Add tile.
        if (TextUtils.isEmpty(bean.getPkgName())) {
            holder.iconView.setImageResource(R.drawable.second_ic_add);
            holder.nameView.setText(R.string.second_add_app);
        } else {
            holder.iconView.setImageDrawable(bean.getIcon());
            holder.nameView.setText(bean.getName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty row instead of failing.
        return appList == null ? 0 : appList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_second_app_icon);
            nameView = itemView.findViewById(R.id.tv_second_app_name);
        }
    }
}
