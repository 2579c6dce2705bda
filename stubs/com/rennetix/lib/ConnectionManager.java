package com.rennetix.lib;

/**
 * Stand-in for the payment service SDK's connection to the payment server: it knows which
 * request is on its way (the post type) and the session the server opened.
 */
public class ConnectionManager {
    public enum PostType {
        HAND_SHAKE, SIGN_IN
    }

    private final Controller controller;
    private final PostType currentPostType;
    private String sessionId;
    private String userId;

    public ConnectionManager(Controller controller, PostType currentPostType) {
        this.controller = controller;
        this.currentPostType = currentPostType;
    }

    public Controller getController() {
        return controller;
    }

    public PostType getCurrentPostType() {
        return currentPostType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
