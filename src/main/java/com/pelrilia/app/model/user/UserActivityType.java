/*
 * Lists the eight kinds of user activity as enum constants.
 */
package com.pelrilia.app.model.user;

public enum UserActivityType {
    CommentedMovie,
    LikedMovie,
    CommentedSeries,
    LikedSeries,
    LikedRJ,
    LikedF,
    Person,
    UserList
}
