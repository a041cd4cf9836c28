/*
 * Plain holder for one room member: string ids and a name, with the user and account types as ints
 * that read 0 until they are set.
 */
package com.dramevel.koo_main.module;

/**
 * A room member's profile: user id, web id, name, user type and account type.
 */
public class UserProfile {
    /**
     * userId and webId are two separate identifiers stored side by side; nothing here links or
     * checks them.
     */
    private String userId;
    private String webId;
    private String name;
    private int userType;
    private int accountType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
