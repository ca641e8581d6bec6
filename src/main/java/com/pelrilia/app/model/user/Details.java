/*
 * Carries a user's account state as a mutable, Serializable bean: counts, points, remaining days,
 * contact details and their confirmation flags, plan and purchase fields, picture paths and role
 * flags. Each field is read and written through a getter and setter that do no checking. A
 * never-set int reads 0, a boolean reads false and a String reads null.
 */
package com.pelrilia.app.model.user;

import java.io.Serializable;

public class Details implements Serializable {
    /**
     * BuyCount and RefCount are public, so code can change them directly as well as through
     * setBuyCount and setRefCount. Both routes write the same field.
     */
    public int BuyCount;
    public int RefCount;
    /**
     * Point is an int here, while Profile keeps its Point as a String, so moving a value between
     * the two needs a conversion.
     */
    private int Point;
    /**
     * No range is enforced: setRemainingDays stores zero or negative values unchanged.
     */
    private int RemainingDays;
    private String UserId;
    private String UserName;
    private String FullName;
    private String PhoneNumber;
    private String Email;
    private boolean IsPhoneNumberConfirmed;
    private boolean IsEmailConfirmed;
    private String ReferralCode;
    private String PurchaseLink;
    private String PlanName;
    /**
     * ProfilePicture and ProfilePictureThumb are plain strings set independently; nothing in this
     * class keeps the thumbnail in step with the full picture.
     */
    private String ProfilePicture;
    private String ProfilePictureThumb;
    private boolean HaveDiscount;
    private boolean IsSuperAdmin;
    private boolean IsAdmin;

    public int getBuyCount() {
        return BuyCount;
    }

    public String getEmail() {
        return Email;
    }

    public String getFullName() {
        return FullName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getPlanName() {
        return PlanName;
    }

    public int getPoint() {
        return Point;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public String getProfilePictureThumb() {
        return ProfilePictureThumb;
    }

    public String getPurchaseLink() {
        return PurchaseLink;
    }

    public int getRefCount() {
        return RefCount;
    }

    public String getReferralCode() {
        return ReferralCode;
    }

    public int getRemainingDays() {
        return RemainingDays;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Boolean accessors drop the Is prefix of their field, so isAdmin reads IsAdmin and setAdmin
     * writes it. The email, phone and super-admin flags follow the same pattern.
     */
    public boolean isAdmin() {
        return IsAdmin;
    }

    public boolean isEmailConfirmed() {
        return IsEmailConfirmed;
    }

    public boolean isHaveDiscount() {
        return HaveDiscount;
    }

    public boolean isPhoneNumberConfirmed() {
        return IsPhoneNumberConfirmed;
    }

    public boolean isSuperAdmin() {
        return IsSuperAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setBuyCount(int buyCount) {
        BuyCount = buyCount;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        IsEmailConfirmed = emailConfirmed;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setHaveDiscount(boolean haveDiscount) {
        HaveDiscount = haveDiscount;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setPhoneNumberConfirmed(boolean phoneNumberConfirmed) {
        IsPhoneNumberConfirmed = phoneNumberConfirmed;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public void setPoint(int point) {
        Point = point;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    public void setProfilePictureThumb(String profilePictureThumb) {
        ProfilePictureThumb = profilePictureThumb;
    }

    public void setPurchaseLink(String purchaseLink) {
        PurchaseLink = purchaseLink;
    }

    public void setRefCount(int refCount) {
        RefCount = refCount;
    }

    public void setReferralCode(String referralCode) {
        ReferralCode = referralCode;
    }

    public void setRemainingDays(int remainingDays) {
        RemainingDays = remainingDays;
    }

    public void setSuperAdmin(boolean superAdmin) {
        IsSuperAdmin = superAdmin;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
