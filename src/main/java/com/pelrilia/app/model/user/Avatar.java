/*
 * Holds a list of strings, stored as given, with no accessors.
 */
package com.pelrilia.app.model.user;

import java.util.List;

public class Avatar {
    List<String> avatar;

    public Avatar(List<String> avatar) {
        this.avatar = avatar;
    }
}
