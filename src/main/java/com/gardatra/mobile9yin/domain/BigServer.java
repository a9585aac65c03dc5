/*
 * Serializable bean for one game server entry: area name, server id and name, a numeric id and a
 * new flag, each with a plain getter and setter.
 */
package com.gardatra.mobile9yin.domain;

import java.io.Serializable;

/**
 * Serializable lets instances be written with Java serialization, for example as an Intent extra.
 */
public class BigServer implements Serializable {

    private String areaName;
    private String gameServerId;
    private String gameServerName;
    private int id;

    /**
     * Kept as an int rather than a boolean; no values are checked or interpreted here.
     */
    private int isNew;


    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
