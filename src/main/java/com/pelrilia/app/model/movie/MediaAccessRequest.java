/*
 * Names a media item by String id, gives a file name, and says whether the action is a Download or
 * a Play. The fields are public and also have getters and setters, so both styles reach the same
 * values.
 */
package com.pelrilia.app.model.movie;

public class MediaAccessRequest {
    public MediaActionType ActionType;
    public String FileName;
    public String MediaId;

    public MediaActionType getActionType() {
        return ActionType;
    }

    public String getFileName() {
        return FileName;
    }

    public String getMediaId() {
        return MediaId;
    }

    public void setActionType(MediaActionType actionType) {
        ActionType = actionType;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }
}
