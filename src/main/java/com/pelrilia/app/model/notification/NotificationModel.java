/*
 * Holds one notification's data as a mutable Serializable bean: a command, a content type, an
 * audience, texts, media references, display flags and timing values, each reached through a plain
 * getter and setter. The constructor sets the three enum fields. The data type can later be set
 * either as an enum or as a numeric string decoded by its position in NotificationType, so the
 * order of that enum's constants is part of how stored numbers are read.
 */
package com.pelrilia.app.model.notification;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    private String id;
    /**
     * Named the same as its enum type, so inside this class a bare NotificationCommand in an
     * expression refers to this field, not to the type.
     */
    private NotificationCommand NotificationCommand;
    private String Title;
    private String ShortMessage;
    private String song;
    private String artist;
    private String photo;
    private String photo_240;
    private String Lyric;
    private String Message;
    private String Message1;
    private String Message2;
    private String Message3;
    private String Message4;
    private String MediaId;
    /**
     * Written by two setDataType overloads, one taking the enum and one taking its position as a
     * numeric string.
     */
    private NotificationType DataType;

    private NotificationUserType UserType;
    private String link;
    private String Picture;
    private String BigPicture;
    private boolean BigPictureEnabled;
    /**
     * Seen and Expire are primitives, so an unset model reports 0 for both, and their setters
     * store any value without range checks.
     */
    private int Seen;
    private long Expire;
    private int MessageId;
    private String Version;
    private boolean Dismiss;
    private boolean NotifSound;
    private boolean SilentHill;
    private String Activity;
    private String TrailerPosition;

    /**
     * Gives the three enum fields defaults, so a new instance reads as a Message command with
     * Empty data aimed at AllUser; all other fields stay null, false or zero until set.
     */
    public NotificationModel() {
        // The type is fully qualified because the simple name would resolve to the field declared
        // above.
        setNotificationCommand(com.pelrilia.app.model.notification.NotificationCommand.Message);
        setDataType(NotificationType.Empty);
        setUserType(NotificationUserType.AllUser);
    }

    public String getActivity() {
        return Activity;
    }

    public String getArtist() {
        return artist;
    }

    public String getBigPicture() {
        return BigPicture;
    }

    public NotificationType getDataType() {
        return DataType;
    }

    public long getExpire() {
        return Expire;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getLyric() {
        return Lyric;
    }

    public String getMediaId() {
        return MediaId;
    }

    public String getMessage() {
        return Message;
    }

    public String getMessage1() {
        return Message1;
    }

    public String getMessage2() {
        return Message2;
    }

    public String getMessage3() {
        return Message3;
    }

    public String getMessage4() {
        return Message4;
    }

    public String getMessage5() {
        return Message5;
    }

    public int getMessageId() {
        return MessageId;
    }

    public NotificationCommand getNotificationCommand() {
        return NotificationCommand;
    }

    /**
     * Declared among the accessors rather than with the other message fields, but it behaves like
     * Message1 to Message4.
     */
    private String Message5;

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_240() {
        return photo_240;
    }

    public String getPicture() {
        return Picture;
    }

    public int getSeen() {
        return Seen;
    }

    public String getShortMessage() {
        return ShortMessage;
    }

    public String getSong() {
        return song;
    }

    public String getTitle() {
        return Title;
    }

    public String getTrailerPosition() {
        return TrailerPosition;
    }

    public NotificationUserType getUserType() {
        return UserType;
    }

    public String getVersion() {
        return Version;
    }

    public boolean isBigPictureEnabled() {
        return BigPictureEnabled;
    }

    public boolean isDismiss() {
        return Dismiss;
    }

    public boolean isNotifSound() {
        return NotifSound;
    }

    public boolean isSilentHill() {
        return SilentHill;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBigPicture(String bigPicture) {
        BigPicture = bigPicture;
    }

    public void setBigPictureEnabled(boolean bigPictureEnabled) {
        BigPictureEnabled = bigPictureEnabled;
    }

    /**
     * Parses the string as an int and uses it as an index into NotificationType.values(), so "0"
     * gives Movie and "3" gives Page. A non-numeric or null string throws NumberFormatException,
     * and a number below 0 or above 9 throws ArrayIndexOutOfBoundsException. In both cases the
     * exception comes before the assignment, so the field keeps its previous value.
     */
    public void setDataType(String dataType) {
        DataType = NotificationType.values()[Integer.parseInt(dataType)];
    }

    public void setDismiss(boolean dismiss) {
        Dismiss = dismiss;
    }

    public void setExpire(long expire) {
        Expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLyric(String lyric) {
        Lyric = lyric;
    }

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setMessage1(String message1) {
        Message1 = message1;
    }

    public void setMessage2(String message2) {
        Message2 = message2;
    }

    public void setMessage3(String message3) {
        Message3 = message3;
    }

    public void setMessage4(String message4) {
        Message4 = message4;
    }

    public void setMessage5(String message5) {
        Message5 = message5;
    }

    public void setMessageId(int messageId) {
        MessageId = messageId;
    }

    public void setNotifSound(boolean notifSound) {
        NotifSound = notifSound;
    }

    public void setNotificationCommand(NotificationCommand notificationCommand) {
        this.NotificationCommand = notificationCommand;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhoto_240(String photo_240) {
        this.photo_240 = photo_240;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setSeen(int seen) {
        Seen = seen;
    }

    public void setShortMessage(String shortMessage) {
        ShortMessage = shortMessage;
    }

    public void setSilentHill(boolean silentHill) {
        SilentHill = silentHill;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTrailerPosition(String trailerPosition) {
        TrailerPosition = trailerPosition;
    }

    public void setUserType(NotificationUserType userType) {
        UserType = userType;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Stores the enum as given; the constructor uses this overload to set Empty, and a null
     * argument is stored as null.
     */
    public void setDataType(NotificationType movie) {
        this.DataType = movie;
    }
}
