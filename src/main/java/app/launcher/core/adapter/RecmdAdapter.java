/*
 * Feeds a ListView with the day's games and marks each game that has a stored reservation. games
 * gives the rows, and reserved holds the reservation rows. A reservation is matched to a game by
 * comparing its gameindex with the row's position as text, so it marks whatever game now sits at
 * that position. setReserved swaps the reservations and redraws, and getView reuses rows through a
 * ViewHolder kept in the row's tag.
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
import com.bx.launcher.model.GameBean;
import com.bx.launcher.model.GameDB;
import com.bx.launchers3.R;

import java.util.List;

/**
 * The day's games. A row is marked reserved when a stored reservation's gameindex equals the
 * row's position as text.
 */
public class RecmdAdapter extends BaseAdapter {

    public Context context;
    public List<GameBean.DataBean> games;
    /**
     * The reservations to mark. It must not be null, since isReserved loops over it on every bind.
     */
    public List<GameDB> reserved;

    public RecmdAdapter(Context context, List<GameBean.DataBean> games, List<GameDB> reserved) {
        this.context = context;
        this.games = games;
        this.reserved = reserved;
    }

    public void setReserved(List<GameDB> reserved) {
        this.reserved = reserved;
        notifyDataSetChanged();
    }

    /**
     * Does a linear scan on each call, so every bind costs one pass over the reservations.
     * Example: position 3 becomes "3" and matches a reservation whose gameindex is "3"; a stored
     * "03" would not match.
     */
    public boolean isReserved(int position) {
        String index = "" + position;
        for (GameDB db : reserved) {
            if (index.equals(db.getGameindex())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id stays stable only while the game list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recmd, parent, false);
            holder = new ViewHolder();
            holder.time = convertView.findViewById(R.id.item_rec_time);
            holder.aicon = convertView.findViewById(R.id.item_rec_aicon);
            holder.teams = convertView.findViewById(R.id.item_rec_teams);
            holder.bicon = convertView.findViewById(R.id.item_rec_bicon);
            holder.channelIcon = convertView.findViewById(R.id.item_rec_channel_icon);
            holder.channel = convertView.findViewById(R.id.item_rec_channel);
            holder.reservedMark = convertView.findViewById(R.id.item_rec_reserved);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameBean.DataBean game = games.get(position);
        holder.time.setText(game.getStime());
        holder.teams.setText(context.getString(R.string.games_teams, game.getAteam(), game.getBteam()));
        holder.channel.setText(game.getChannelname());
        // INVISIBLE rather than GONE keeps the mark's space, so reserved and unreserved rows lay
        // out alike.
        holder.reservedMark.setVisibility(isReserved(position) ? View.VISIBLE : View.INVISIBLE);

        // The team icons are loaded as given; only the channel icon string is split.
        Glide.with(context).load(game.getAicon()).into(holder.aicon);
        Glide.with(context).load(game.getBicon()).into(holder.bicon);
        // Several channel icons are separated by ","; the first one is shown, cut at "@".
        Glide.with(context).load(game.getChannelicon().split(",")[0].split("@")[0]).into(holder.channelIcon);
        return convertView;
    }

    static class ViewHolder {
        TextView time;
        ImageView aicon;
        TextView teams;
        ImageView bicon;
        ImageView channelIcon;
        TextView channel;
        View reservedMark;
    }
}
