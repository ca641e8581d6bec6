/*
 * Holds a user's current access state: identity, ban and confirmation flags, the phone number as
 * both a presence flag and text, a token flag, a UserStatusType, discount and remaining-days data,
 * a purchase link, and role and plan flags. Every field uses unchecked accessors. Never-set
 * booleans read false, ints read 0, and strings and the status type read null.
 */
package com.pelrilia.app.model.user;

public class UserStatus {

    private String UserId;
    private boolean IsBanned;
    private boolean IsEmailConfirmed;
    /**
     * PhoneNumber only flags a number; the number itself is in PhoneNumberText. The two are set
     * independently, so they can disagree.
     */
    private boolean PhoneNumber;
    private String PhoneNumberText;
    private boolean HasFirebaseToken;
    /**
     * The field shares its name with its enum type; a never-set status reads null, not
     * UserStatusType.None.
     */
    private UserStatusType UserStatusType;
    private boolean HaveDiscount;
    private int RemainingDays;
    private String PurchaseLink;
    private boolean IsSuperAdmin;
    private boolean IsAdmin;
    private boolean HasFeaturedPlan;
    /**
     * isRestricted is lowercase, unlike the other fields, and its getter has the same name.
     * Methods and fields live in separate Java namespaces, so both compile and the getter returns
     * this field.
     */
    private boolean isRestricted;

    public String getPhoneNumberText() {
        return PhoneNumberText;
    }

    public String getPurchaseLink() {
        return PurchaseLink;
    }

    public int getRemainingDays() {
        return RemainingDays;
    }

    public String getUserId() {
        return UserId;
    }

    public UserStatusType getUserStatusType() {
        return UserStatusType;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public boolean isBanned() {
        return IsBanned;
    }

    public boolean isEmailConfirmed() {
        return IsEmailConfirmed;
    }

    public boolean isHasFeaturedPlan() {
        return HasFeaturedPlan;
    }

    public boolean isHasFirebaseToken() {
        return HasFirebaseToken;
    }

    public boolean isHaveDiscount() {
        return HaveDiscount;
    }

    public boolean isPhoneNumber() {
        return PhoneNumber;
    }

    public boolean isRestricted() {
        return isRestricted;
    }

    public boolean isSuperAdmin() {
        return IsSuperAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setBanned(boolean banned) {
        IsBanned = banned;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        IsEmailConfirmed = emailConfirmed;
    }

    public void setHasFeaturedPlan(boolean hasFeaturedPlan) {
        HasFeaturedPlan = hasFeaturedPlan;
    }

    public void setHasFirebaseToken(boolean hasFirebaseToken) {
        HasFirebaseToken = hasFirebaseToken;
    }

    public void setHaveDiscount(boolean haveDiscount) {
        HaveDiscount = haveDiscount;
    }

    public void setPhoneNumber(boolean phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setPhoneNumberText(String phoneNumberText) {
        PhoneNumberText = phoneNumberText;
    }

    public void setPurchaseLink(String purchaseLink) {
        PurchaseLink = purchaseLink;
    }

    public void setRemainingDays(int remainingDays) {
        RemainingDays = remainingDays;
    }

    public void setRestricted(boolean restricted) {
        isRestricted = restricted;
    }

    public void setSuperAdmin(boolean superAdmin) {
        IsSuperAdmin = superAdmin;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * The fully qualified parameter type names the same enum the field is declared with.
     */
    public void setUserStatusType(com.pelrilia.app.model.user.UserStatusType userStatusType) {
        UserStatusType = userStatusType;
    }
}
