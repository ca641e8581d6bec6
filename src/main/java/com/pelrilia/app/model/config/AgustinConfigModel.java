/*
 * Holds two strings (A and M), two booleans (B and F), a char (T) and an int (V). Callers read and
 * write them only through the bean accessors, which add no logic.
 */
package com.pelrilia.app.model.config;

// Field names are the keys of the deserialized config payload
public class AgustinConfigModel {
    private String A;
    private boolean B;
    private boolean F;
    private String M;
    private char T;
    private int V;

    public String getA() {
        return A;
    }

    public String getM() {
        return M;
    }

    public char getT() {
        return T;
    }

    public int getV() {
        return V;
    }

    /**
     * Boolean getters use the "is" prefix, so B and F are read through isB and isF, not getB and
     * getF.
     */
    public boolean isB() {
        return B;
    }

    public boolean isF() {
        return F;
    }

    public void setA(String A) {
        this.A = A;
    }

    public void setB(boolean B) {
        this.B = B;
    }

    public void setF(boolean F) {
        this.F = F;
    }

    public void setM(String M) {
        this.M = M;
    }

    public void setT(char T) {
        this.T = T;
    }

    public void setV(int V) {
        this.V = V;
    }
}
