/*
 * Carries one ad's display text, link, payload and timing as a mutable bean. Values go in through
 * setters and come out unchanged through getters, with no checks between them. The type field, an
 * AdActionType, tells readers which kind of action the ad represents.
 */
package com.pelrilia.app.model.ads;

public class Ads {
    /**
     * These fields have no access modifier, so any class in this package can read or assign them
     * directly and bypass the accessors.
     */
    String Advertiser, ButtonText, Campaign, Data, Description, Id, Link, SkipButtonText, Title;
    AdActionType Type;
    /**
     * Both timing values default to 0.0 when never set. Nothing checks that SkipAfter stays within
     * Duration or that either value is non-negative.
     */
    double Duration, SkipAfter;

    public String getAdvertiser() {
        return Advertiser;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public String getCampaign() {
        return Campaign;
    }

    public String getData() {
        return Data;
    }

    public String getDescription() {
        return Description;
    }

    public double getDuration() {
        return Duration;
    }

    public String getId() {
        return Id;
    }

    public String getLink() {
        return Link;
    }

    public double getSkipAfter() {
        return SkipAfter;
    }

    public String getSkipButtonText() {
        return SkipButtonText;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Returns null until setType is called, so a switch over the result must guard against null
     * first.
     */
    public AdActionType getType() {
        return Type;
    }

    public void setAdvertiser(String value) {
        this.Advertiser = value;
    }

    public void setButtonText(String value) {
        this.ButtonText = value;
    }

    public void setCampaign(String value) {
        this.Campaign = value;
    }

    public void setData(String value) {
        this.Data = value;
    }

    public void setDescription(String value) {
        this.Description = value;
    }

    public void setDuration(double value) {
        this.Duration = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setLink(String value) {
        this.Link = value;
    }

    public void setSkipAfter(double value) {
        this.SkipAfter = value;
    }

    public void setSkipButtonText(String value) {
        this.SkipButtonText = value;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public void setType(AdActionType value) {
        this.Type = value;
    }
}
