/*
 * Login response bean holding a status code, the list of offered servers and a string t, each with
 * a getter and setter.
 */
package com.gardatra.mobile9yin.domain;

import java.util.List;

public class LoginResp {

    private int status;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    private List<Server> server_list;
    private String t;

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public List<Server> getServer_list()
    {
        return server_list;
    }

    public void setServer_list(List<Server> server_list)
    {
        this.server_list = server_list;
    }

    public String getT()
    {
        return t;
    }

    public void setT(String t)
    {
        this.t = t;
    }
}
