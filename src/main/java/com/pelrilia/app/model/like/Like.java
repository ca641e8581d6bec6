/*
 * Holds a like count and a liked flag, which read 0 and false until their setters run.
 */
package com.pelrilia.app.model.like;

public class Like {
    private int LikeCount;
    private boolean Liked;

    public int getLikeCount() {
        return LikeCount;
    }

    public boolean isLiked() {
        return Liked;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public void setLiked(boolean Liked) {
        this.Liked = Liked;
    }
}
