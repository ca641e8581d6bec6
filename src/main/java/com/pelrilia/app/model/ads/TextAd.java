/*
 * Models a short text ad with a button, a target audience and a chance value. Its state lives in
 * private fields reached only through plain getters and setters.
 */
package com.pelrilia.app.model.ads;

public class TextAd {
    private String BtnText, Id, Link, Message;
    private AdActionType ActionType;
    private AdAudience Audience;
    /**
     * Defaults to 0 and is not range-checked, so negative or very large values are stored as
     * given.
     */
    private int Chance;

    public AdActionType getActionType() {
        return ActionType;
    }

    public AdAudience getAudience() {
        return Audience;
    }

    public String getBtnText() {
        return BtnText;
    }

    public int getChance() {
        return Chance;
    }

    public String getId() {
        return Id;
    }

    public String getLink() {
        return Link;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * The parameter shadows the field of the same name, which is why the assignment needs this. on
     * the left.
     */
    public void setActionType(AdActionType ActionType) {
        this.ActionType = ActionType;
    }

    public void setAudience(AdAudience Audience) {
        this.Audience = Audience;
    }

    public void setBtnText(String BtnText) {
        this.BtnText = BtnText;
    }

    public void setChance(int Chance) {
        this.Chance = Chance;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
