/*
 * Gson target for a day's game list: a code plus a list of DataBean entries, one per game, whose
 * public fields Gson fills by JSON name.
 */
package com.bx.launcher.model;

import java.util.List;

/**
 * One day's game data as served by the game-data server ({@code <yyyyMMdd>.txt}).
 * Field names follow the server's JSON so Gson fills them.
 */
public class GameBean {

    public int code;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One game. Its position in data is the gameindex that reservations store.
     */
    public static class DataBean {
        public String channelid;
        // Several channels are separated by ",", e.g. "Canal A,Canal B".
        public String channelname;
        // Several icons are separated by ","; text after "@" in an icon is not part of its URL.
        public String channelicon;
        /**
         * ateam and bteam fill the games_teams string, team A first.
         */
        public String ateam;
        public String aicon;
        public String bteam;
        public String bicon;
        // Start time, e.g. "20:30H" or "20:30".
        public String stime;
        public String levelicon;

        public String getChannelid() {
            return channelid;
        }

        public String getChannelname() {
            return channelname;
        }

        public String getChannelicon() {
            return channelicon;
        }

        public String getAteam() {
            return ateam;
        }

        public String getAicon() {
            return aicon;
        }

        public String getBteam() {
            return bteam;
        }

        public String getBicon() {
            return bicon;
        }

        public String getStime() {
            return stime;
        }

        public String getLevelicon() {
            return levelicon;
        }
    }
}
