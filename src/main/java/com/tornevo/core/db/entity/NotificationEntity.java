/*
 * Plain holder with a getter and setter per column of TinyDb's notifications table;
 * addNotification copies each getter into the column of the same name and reads nothing back.
 */
package com.tornevo.core.db.entity;

/** A notification the app was opened with: a row of TinyDb's notifications table. */
public class NotificationEntity {

    /**
     * Set by the caller, not by the database: the table declares id without a key or uniqueness,
     * so two rows may share one.
     */
    private int id;
    private String title;
    private String notification_title;
    private String message;
    private String itemtype;
    private String itemid;
    private String url;
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNotification_title() { return notification_title; }
    public void setNotification_title(String notification_title) { this.notification_title = notification_title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getItemtype() { return itemtype; }
    public void setItemtype(String itemtype) { this.itemtype = itemtype; }
    public String getItemid() { return itemid; }
    public void setItemid(String itemid) { this.itemid = itemid; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
