/*
 * Feeds a ListView with reservation rows, one per GameReservasBean, each showing the start time,
 * the two teams with their icons, and the channel with its icon. setData swaps the whole list and
 * redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag, so the six
 * child views are looked up only once per inflated row.
 */
package app.launcher.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bx.launcher.model.GameReservasBean;
import com.bx.launchers3.R;

import java.util.List;

/**
 * The day's reservations joined with their games: start time, teams and channel.
 */
public class GameReservasAdapter extends BaseAdapter {

    public Context context;
    /**
     * Must not be null, because getCount, getItem and getView read it without a check. setData
     * stores the given list itself.
     */
    public List<GameReservasBean> data;

    public GameReservasAdapter(Context context, List<GameReservasBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<GameReservasBean> data) {
        this.data = data;
        // Without this the list would keep drawing the old rows and the old count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    // The reservation's row id, so the list reports a new selection when a deletion puts another
    // reservation at the selected position.
    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // built; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_reservas, parent, false);
            holder = new ViewHolder();
            holder.time = convertView.findViewById(R.id.item_res_time);
            holder.aicon = convertView.findViewById(R.id.item_res_aicon);
            holder.teams = convertView.findViewById(R.id.item_res_teams);
            holder.bicon = convertView.findViewById(R.id.item_res_bicon);
            holder.channelIcon = convertView.findViewById(R.id.item_res_channel_icon);
            holder.channel = convertView.findViewById(R.id.item_res_channel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameReservasBean bean = data.get(position);
        holder.time.setText(bean.getGametime());
        // games_teams is a format string that takes team A, then team B.
        holder.teams.setText(context.getString(R.string.games_teams, bean.getGameAteamName(), bean.getGameBteamName()));
        holder.channel.setText(bean.getGamechannelname());

        // Each bind starts new Glide loads into the same ImageViews, which replaces a recycled
        // row's earlier requests for those views.
        Glide.with(context).load(bean.getGameAteamIcon()).into(holder.aicon);
        Glide.with(context).load(bean.getGameBteamIcon()).into(holder.bicon);
        Glide.with(context).load(bean.getGamechannelicon()).into(holder.channelIcon);
        return convertView;
    }

    static class ViewHolder {
        TextView time;
        ImageView aicon;
        TextView teams;
        ImageView bicon;
        ImageView channelIcon;
        TextView channel;
    }
}
