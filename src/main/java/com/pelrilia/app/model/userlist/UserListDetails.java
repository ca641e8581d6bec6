/*
 * Bundles one UserList with three item lists, movies, people and series in TvItems, so a list's
 * header and its entries travel together; each stays null until its setter is called.
 */
package com.pelrilia.app.model.userlist;

import java.util.List;

public class UserListDetails {

    private UserList UserList;
    private List<MovieUserListItems> MovieItems;
    private List<PersonUserListItems> PersonItems;
    private List<SeriesUserListItems> TvItems;

    /**
     * Each getter returns the stored reference itself, so callers editing the result change this
     * object's contents.
     */
    public List<MovieUserListItems> getMovieItems() {
        return MovieItems;
    }

    public List<com.pelrilia.app.model.userlist.PersonUserListItems> getPersonItems() {
        return PersonItems;
    }

    public List<SeriesUserListItems> getTvItems() {
        return TvItems;
    }

    public UserList getUserList() {
        return UserList;
    }

    public void setMovieItems(List<MovieUserListItems> movieItems) {
        MovieItems = movieItems;
    }

    public void setPersonItems(List<com.pelrilia.app.model.userlist.PersonUserListItems> personItems) {
        PersonItems = personItems;
    }

    public void setTvItems(List<SeriesUserListItems> tvItems) {
        TvItems = tvItems;
    }

    public void setUserList(UserList userList) {
        UserList = userList;
    }
}
