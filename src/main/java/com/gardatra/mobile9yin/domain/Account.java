/*
 * Signed-in user's credentials plus the chosen role and server. passport and pwd have getters but
 * no setters, so they keep the constructor's values. niudunCode, role name, role id and server id
 * are each set separately after construction. NeiXiuActivity reads the role name and passport when
 * it builds a game query.
 */
package com.gardatra.mobile9yin.domain;

/**
 * The signed-in user. Passport and password come from the login form; the other fields stay null
 * until set.
 */
public class Account {

    private String passport;
    private String pwd;
    private String niudunCode;
    private String roleName;
    private String roleId;
    private String serverId;

    public Account(String passport, String pwd) {
        this.passport = passport;
        this.pwd = pwd;
    }

    public String getPassport() {
        return passport;
    }

    public String getPwd() {
        return pwd;
    }

    public String getNiudunCode() {
        return niudunCode;
    }

    public void setNiudunCode(String niudunCode) {
        this.niudunCode = niudunCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
