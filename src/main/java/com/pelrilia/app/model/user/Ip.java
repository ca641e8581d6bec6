/*
 * Holds the result of an IP address lookup: location names and codes, network provider and
 * organization, three network-type flags and two status strings. Every field sits behind an
 * unchecked getter and setter. A never-set string reads null and a never-set flag reads false.
 */
package com.pelrilia.app.model.user;

public class Ip {

    private String City;
    private String Continent;
    private String ContinentCode;
    private String Country;
    private String CountryCode;
    /**
     * Hosting, Mobile and Proxy are independent flags; nothing stops more than one from being true
     * at once.
     */
    private boolean Hosting;
    private String ISP;
    private boolean Mobile;
    private String Organization;
    private boolean Proxy;
    /**
     * Query is stored as text with no format check.
     */
    private String Query;
    /**
     * Status and StatusStatus are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String Status;
    private String StatusStatus;

    public String getCity() {
        return City;
    }

    public String getContinent() {
        return Continent;
    }

    public String getContinentCode() {
        return ContinentCode;
    }

    public String getCountry() {
        return Country;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public String getISP() {
        return ISP;
    }

    public String getOrganization() {
        return Organization;
    }

    public String getQuery() {
        return Query;
    }

    public String getStatus() {
        return Status;
    }

    public String getStatusStatus() {
        return StatusStatus;
    }

    public boolean isHosting() {
        return Hosting;
    }

    public boolean isMobile() {
        return Mobile;
    }

    public boolean isProxy() {
        return Proxy;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setContinent(String continent) {
        Continent = continent;
    }

    public void setContinentCode(String continentCode) {
        ContinentCode = continentCode;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public void setHosting(boolean hosting) {
        Hosting = hosting;
    }

    /**
     * The parameter shares the field's name, so this.ISP is needed to write the field instead of
     * assigning the parameter to itself.
     */
    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    public void setMobile(boolean mobile) {
        Mobile = mobile;
    }

    public void setOrganization(String organization) {
        Organization = organization;
    }

    public void setProxy(boolean proxy) {
        Proxy = proxy;
    }

    public void setQuery(String query) {
        Query = query;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setStatusStatus(String statusStatus) {
        StatusStatus = statusStatus;
    }
}
