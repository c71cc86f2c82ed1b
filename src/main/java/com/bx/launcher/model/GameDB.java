/*
 * A plain holder for one reservation row as read by ReservationDb. gameindex stays text, so
 * matching it against a list position means turning the position into a string first.
 */
package com.bx.launcher.model;

/**
 * One stored reservation: gameindex is the game's position in that day's game list, gameday the
 * day ("yyyyMMdd").
 */
public class GameDB {

    public int id;
    public String gameindex;
    public String gameday;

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
}
