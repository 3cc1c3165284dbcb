/*
 * A Room row for one received push. The type decides which optional fields hold data: postId for
 * 1, url for 2, msgTitle and msgBody for 3. The other fields keep 0 or null. Room reads and writes
 * the private fields through the getters and setters.
 */
package com.galvira.era.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A received push as the notifications table keeps it. Type: 1 post (postId), 2 web (url),
 * 3 message (msgTitle, msgBody).
 */
@Entity(tableName = "notifications")
public class Notification {
    /**
     * A new row keeps id 0 until insert; Room treats 0 as unset and assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String img;
    /**
     * Kept as a plain string and shown exactly as stored.
     */
    private String timestamp;
    private int type;
    private int postId;
    private String url;
    private String msgTitle;
    private String msgBody;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
}
