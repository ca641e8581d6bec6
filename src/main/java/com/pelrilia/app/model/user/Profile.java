/*
 * Holds the user-facing profile fields (email, full name, gender, user name, points, referral code
 * and picture paths) as a Serializable bean with unchecked getters and setters.
 */
package com.pelrilia.app.model.user;

import com.pelrilia.app.model.oauth.Sex;

import java.io.Serializable;

public class Profile implements Serializable {

    private String EmailAddress;
    private String FullName;
    /**
     * Gender uses the Sex type from the oauth model package. Java serialization of a Profile with
     * a non-null Gender therefore also requires that Sex value to be serializable.
     */
    private Sex Gender;
    private String UserName;
    /**
     * Point is a String here but an int in Details; no parsing happens in this class, so any text
     * is accepted.
     */
    private String Point;
    private String ReferralCode;
    private String ProfilePicture;
    private String ProfilePictureThumb;

    public String getEmailAddress() {
        return EmailAddress;
    }

    public String getFullName() {
        return FullName;
    }

    public Sex getGender() {
        return Gender;
    }

    public String getPoint() {
        return Point;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public String getProfilePictureThumb() {
        return ProfilePictureThumb;
    }

    public String getReferralCode() {
        return ReferralCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setGender(Sex gender) {
        Gender = gender;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    public void setProfilePictureThumb(String profilePictureThumb) {
        ProfilePictureThumb = profilePictureThumb;
    }

    public void setReferralCode(String referralCode) {
        ReferralCode = referralCode;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
