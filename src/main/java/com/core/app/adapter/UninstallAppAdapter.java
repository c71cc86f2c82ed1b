/*
 * Feeds the uninstall list a row per `AppBean`, inflating `item_uninstall_app` and filling its
 * icon and name. The list is held by reference, so changes to it show only after
 * `notifyDataSetChanged`.
 */
package com.core.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bx.launcher.model.AppBean;
import com.bx.launchers3.R;

import java.util.List;

/**
 * Rows of the uninstall list: the app's icon and name.
 */
public class UninstallAppAdapter extends BaseAdapter {

    public Context context;
    public List<AppBean> appBeans;
    public LayoutInflater inflater;

    public UninstallAppAdapter(Context context, List<AppBean> appBeans) {
        this.context = context;
        this.appBeans = appBeans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return appBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return appBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position stands in for one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has none to recycle. The holder stored in the
        // tag saves repeated `findViewById` lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_uninstall_app, parent, false);
            holder = new ViewHolder();
            holder.iconImage = convertView.findViewById(R.id.uninstall_app_icon);
            holder.nameText = convertView.findViewById(R.id.uninstall_app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppBean appBean = appBeans.get(position);
        // Both views are set on every call, because a recycled row still shows the previous app.
        holder.iconImage.setImageDrawable(appBean.getIcon());
        holder.nameText.setText(appBean.getName());
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iconImage;
        public TextView nameText;
    }
}
