/*
 * Serializable pair of two string values, en and fa, each null until set and read back unchanged
 * through its own getter and setter, with no checks.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;

public class CountryAndCompany implements Serializable {
    private String en;
    private String fa;

    public String getEn() {
        return en;
    }
    public String getFa() {
        return fa;
    }


    public void setEn(String en) {
        this.en = en;
    }
    public void setFa(String fa) {
        this.fa = fa;
    }
}
