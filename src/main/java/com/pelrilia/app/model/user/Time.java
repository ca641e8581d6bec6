/*
 * Holds a registration record as strings: the country as a code, a name and a separate country
 * field, plus the IP address and the registration time.
 */
package com.pelrilia.app.model.user;

public class Time {

    private String country_code;
    private String country_name;
    private String country;
    private String ip;
    /**
     * registration_time is stored as raw text and never parsed here, so any format, or null,
     * passes through unchanged.
     */
    private String registration_time;

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getIp() {
        return ip;
    }

    public String getRegistration_time() {
        return registration_time;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRegistration_time(String registration_time) {
        this.registration_time = registration_time;
    }
}
