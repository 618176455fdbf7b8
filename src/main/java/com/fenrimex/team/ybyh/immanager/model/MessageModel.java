package com.fenrimex.team.ybyh.immanager.model;

/**
 * The JSON a chat message carries in its custom element (see the buildSendJson methods of the
 * message classes), as Gson reads it.
 */
public class MessageModel {

    /**
     * Gson matches fields to JSON keys by name, so renaming a field stops that key from being
     * read. Missing keys leave the field null.
     */
    private String msgType;
    private String userId;
    private String userName;
    private String peerUserId;
    private String peerUserName;
    private String userPhoto;
    private String peerUserPhoto;
    /**
     * Set to "friendMessage", it makes the sender put the Cp name and photo into userName and
     * userPhoto.
     */
    private String sourceType;
    /**
     * A nested object with keys that match LevelName's fields.
     */
    private LevelName levelName;

    public String getMsgType() {
        return msgType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public String getPeerUserName() {
        return peerUserName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getPeerUserPhoto() {
        return peerUserPhoto;
    }

    public String getSourceType() {
        return sourceType;
    }

    public LevelName getLevelName() {
        return levelName;
    }

    /**
     * Levels and level names of the sender and of the peer.
     */
    public static class LevelName {
        private String userSignLevel;
        private String userSignName;
        private String peerUserSignLevel;
        private String peerUserSignName;

        public String getUserSignLevel() {
            return userSignLevel;
        }

        public String getUserSignName() {
            return userSignName;
        }

        public String getPeerUserSignLevel() {
            return peerUserSignLevel;
        }

        public String getPeerUserSignName() {
            return peerUserSignName;
        }
    }
}
