/*
 * Holds the settings of one announcement: a message, button text and link, colour values as
 * strings, an int chance, a run string and a SliderType. Callers fill and read it only through
 * plain getters and setters, and no setter checks or changes what it is given.
 */
package com.pelrilia.app.model.announcement;

import com.pelrilia.app.model.slider.SliderType;

public class AnnouncementModel {
    private String BtnBackgroundColor;
    private String BtnColor;
    private String BtnText;
    /**
     * Being an int, it reads 0 until setChance is called, so an unset value and an explicit zero
     * look the same to callers.
     */
    private int Chance;
    private String Link;
    private String Message;
    private String MessageBackgroundColor;
    private String MessageColor;
    private String Run;
    /**
     * Left null until setType is called; callers that switch on it must handle null.
     */
    private SliderType Type;

    public String getBtnBackgroundColor() {
        return BtnBackgroundColor;
    }

    public String getBtnColor() {
        return BtnColor;
    }

    public String getBtnText() {
        return BtnText;
    }

    public int getChance() {
        return Chance;
    }

    public String getLink() {
        return Link;
    }

    public String getMessage() {
        return Message;
    }

    public String getMessageBackgroundColor() {
        return MessageBackgroundColor;
    }

    public String getMessageColor() {
        return MessageColor;
    }

    public String getRun() {
        return Run;
    }

    public SliderType getType() {
        return Type;
    }

    public void setBtnBackgroundColor(String BtnBackgroundColor) {
        this.BtnBackgroundColor = BtnBackgroundColor;
    }

    public void setBtnColor(String BtnColor) {
        this.BtnColor = BtnColor;
    }

    public void setBtnText(String BtnText) {
        this.BtnText = BtnText;
    }

    public void setChance(int Chance) {
        this.Chance = Chance;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setMessageBackgroundColor(String MessageBackgroundColor) {
        this.MessageBackgroundColor = MessageBackgroundColor;
    }

    public void setMessageColor(String MessageColor) {
        this.MessageColor = MessageColor;
    }

    public void setRun(String Run) {
        this.Run = Run;
    }

    public void setType(SliderType Type) {
        this.Type = Type;
    }
}
