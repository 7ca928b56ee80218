package com.cs.ocbc.common.dao;

/**
 * The answer to a login: its return code and, when authenticated, the user's id, name and type.
 */
public class ResponseAuthenticateUser extends ResponseReturn {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String userType;

    public ResponseAuthenticateUser(String returnCode, String userId, String userName, String userType) {
        super(returnCode);
        this.userId = userId;
        this.userName = userName;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }
}
