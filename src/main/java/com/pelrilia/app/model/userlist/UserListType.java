/*
 * List kinds used by UserList, CreateList, ListFilter and GeneralListItems; Java serializes each
 * constant by its name.
 */
package com.pelrilia.app.model.userlist;

import java.io.Serializable;

public enum UserListType implements Serializable {
    None,
    Movie,
    Tv,
    Person,
    Videos,
    General
}
