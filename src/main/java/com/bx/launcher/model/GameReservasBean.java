/*
 * A plain holder that combines a stored reservation's id, gameindex and day with the display data
 * of the game it points to. It is filled through setters and read by GameReservasAdapter.
 */
package com.bx.launcher.model;

/**
 * A reservation joined with its game's data, as listed by GameReservasActivity.
 */
public class GameReservasBean {

    /**
     * The reservation's table row id, which GameReservasAdapter returns as the item id.
     */
    public int id;
    public String gameindex;
    /**
     * gameday and gametype have setters only; nothing shown reads them.
     */
    public String gameday;
    /**
     * Shown as given in the row's time view, with no formatting.
     */
    public String gametime;
    public String gametype;
    public String gamechannelid;
    public String gamechannelname;
    /**
     * Loaded by Glide as is, unlike the game list's channelicon, which is split before loading.
     */
    public String gamechannelicon;
    /**
     * The team names fill the games_teams string, team A first.
     */
    public String gameAteamName;
    public String gameAteamIcon;
    public String gameBteamName;
    public String gameBteamIcon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGameindex() {
        return gameindex;
    }

    public void setGameindex(String gameindex) {
        this.gameindex = gameindex;
    }

    public void setGameday(String gameday) {
        this.gameday = gameday;
    }

    public String getGametime() {
        return gametime;
    }

    public void setGametime(String gametime) {
        this.gametime = gametime;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getGamechannelid() {
        return gamechannelid;
    }

    public void setGamechannelid(String gamechannelid) {
        this.gamechannelid = gamechannelid;
    }

    public String getGamechannelname() {
        return gamechannelname;
    }

    public void setGamechannelname(String gamechannelname) {
        this.gamechannelname = gamechannelname;
    }

    public String getGamechannelicon() {
        return gamechannelicon;
    }

    public void setGamechannelicon(String gamechannelicon) {
        this.gamechannelicon = gamechannelicon;
    }

    public String getGameAteamName() {
        return gameAteamName;
    }

    public void setGameAteamName(String gameAteamName) {
        this.gameAteamName = gameAteamName;
    }

    public String getGameAteamIcon() {
        return gameAteamIcon;
    }

    public void setGameAteamIcon(String gameAteamIcon) {
        this.gameAteamIcon = gameAteamIcon;
    }

    public String getGameBteamName() {
        return gameBteamName;
    }

    public void setGameBteamName(String gameBteamName) {
        this.gameBteamName = gameBteamName;
    }

    public String getGameBteamIcon() {
        return gameBteamIcon;
    }

    public void setGameBteamIcon(String gameBteamIcon) {
        this.gameBteamIcon = gameBteamIcon;
    }
}
