/*
 * Plain data holder for one game server in the login response: its id, ticket count, host and
 * port, display name, and the player's role id, role name and school on that server. Callers
 * either build it in one step through the all-arguments constructor or start from the empty
 * constructor and fill each field through the setters. Each field keeps its underscore name so
 * that the accessor names follow those keys.
 */
package com.gardatra.mobile9yin.domain;

/**
 * Game server entry of the login response. fastjson fills it through the no-arg constructor and
 * the setters, whose names match the JSON keys.
 */
public class Server {

    private int id;
    private int tickt_count;
    private String host;
    private String name;
    private int port;
    private String role_id;
    private String role_name;
    private String school;

    public Server() {
    }

    /**
     * Takes the fields in declaration order; each camelCase parameter lands in the underscore
     * field of the same meaning.
     */
    public Server(int id, int ticktCount, String host, String name, int port, String roleId,
                  String roleName, String school) {
        this.id = id;
        this.tickt_count = ticktCount;
        this.host = host;
        this.name = name;
        this.port = port;
        this.role_id = roleId;
        this.role_name = roleName;
        this.school = school;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTickt_count() {
        return tickt_count;
    }

    public void setTickt_count(int tickt_count) {
        this.tickt_count = tickt_count;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
