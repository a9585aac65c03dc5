/*
 * Mutable holder for one server's login state: server name, whether it is authorised, and the
 * player's name and home. All four are given to the constructor and can be changed through
 * setters.
 */
package com.gardatra.mobile9yin.domain;

public class LoginServerInfo
{

    private String serName;
    private boolean isAuth;
    private String playerName;
    private String playerHome;

    public LoginServerInfo(String serName, boolean isAuth, String playerName, String playerHome)
    {
        this.serName = serName;
        this.isAuth = isAuth;
        this.playerName = playerName;
        this.playerHome = playerHome;
    }

    public String getSerName()
    {
        return serName;
    }

    public void setSerName(String serName)
    {
        this.serName = serName;
    }

    /**
     * The getter and setter are named isAuth and setAuth rather than getIsAuth, so bean-style
     * tools read this as a property named auth.
     */
    public boolean isAuth()
    {
        return isAuth;
    }

    public void setAuth(boolean isAuth)
    {
        this.isAuth = isAuth;
    }

    public String getPlayerName()
    {
        return playerName;
    }

    public void setPlayerName(String playerName)
    {
        this.playerName = playerName;
    }

    public String getPlayerHome()
    {
        return playerHome;
    }

    public void setPlayerHome(String playerHome)
    {
        this.playerHome = playerHome;
    }

}
