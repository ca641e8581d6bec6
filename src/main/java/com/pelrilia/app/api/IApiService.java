/*
 * Declares a Retrofit service interface in which each method maps to one HTTP endpoint, grouped by
 * sliders, TV series, movies, user, lists, notifications, cloud, persons, account and general
 * features. Retrofit builds the implementation at runtime from the annotations: @Path values fill
 * URL placeholders, @Query values go into the query string, @Body objects are serialized by the
 * configured converter, and @Field values form a URL-encoded body. Relative paths resolve against
 * the Retrofit instance's base URL. Each method returns a Call that sends nothing until execute or
 * enqueue runs. The interface holds no state, so any required call order is up to the callers.
 */
package com.pelrilia.app.api;

import com.pelrilia.app.model.AppConfig;
import com.pelrilia.app.model.cloud.MessageId;
import com.pelrilia.app.model.cloud.TokenModel;
import com.pelrilia.app.model.comment.CommentModel;
import com.pelrilia.app.model.comment.NewComment;
import com.pelrilia.app.model.comment.UserCommented;
import com.pelrilia.app.model.feedback.FeedbackModel;
import com.pelrilia.app.model.like.Like;
import com.pelrilia.app.model.like.UserLikeListModel;
import com.pelrilia.app.model.movie.CandidateMovieImage;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.model.movie.MovieDetails;
import com.pelrilia.app.model.movie.MovieDownloadLinks;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.movie.UsBoxOfficeMovie;
import com.pelrilia.app.model.oauth.ChangeMobileEMailModel;
import com.pelrilia.app.model.oauth.ChangePasswordModel;
import com.pelrilia.app.model.oauth.LoginAccountModel;
import com.pelrilia.app.model.oauth.OauthAccountModel;
import com.pelrilia.app.model.oauth.ResetPassword;
import com.pelrilia.app.model.oauth.ResponseAccountModel;
import com.pelrilia.app.model.oauth.UserName;
import com.pelrilia.app.model.person.PersonModel;
import com.pelrilia.app.model.report.Report;
import com.pelrilia.app.model.request.RequestModel;
import com.pelrilia.app.model.search.SearchModelPlus;
import com.pelrilia.app.model.slider.SliderModel;
import com.pelrilia.app.model.trailer.TrailerFilter;
import com.pelrilia.app.model.trailer.TrailerItems;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.model.tvseries.SeriesDetails;
import com.pelrilia.app.model.tvseries.SeriesEpisode;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.model.user.Profile;
import com.pelrilia.app.model.user.User;
import com.pelrilia.app.model.user.UserPage;
import com.pelrilia.app.model.task.TaskID;
import com.pelrilia.app.model.task.Tasks;
import com.pelrilia.app.model.task.UserTaskResponse;
import com.pelrilia.app.model.userlist.CreateList;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.ListItemBindingModel;
import com.pelrilia.app.model.userlist.ReorderItems;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.model.wallpaper.WallpaperThumb;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit accepts only interfaces here, and every method must carry exactly one HTTP-method
 * annotation. A returned Call can run once; running it again throws IllegalStateException, so a
 * retry needs clone().
 */
public interface IApiService {

    /**
     * The three slider calls differ only in their final path segment and share the SliderModel
     * list type, so one parsing path serves all of them.
     */
    @GET("v3/Sliders/Movies")
    Call<List<SliderModel>> getMovieSliders();

    @GET("v3/Sliders/Tvs")
    Call<List<SliderModel>> getTvSliders();

    @GET("v3/Sliders/Home")
    Call<List<SliderModel>> getHomeSliders();

    /**
     * Unlike the slider calls above, this returns one WallpaperThumb object rather than a list.
     */
    @GET("v3/Sliders/getBg")
    Call<WallpaperThumb> getBackgroundWallpaper();

    //### TV Related ###
    @POST("v3/Tvs/filter")
    Call<List<LatestSeries>> filterTvShows(@Body MovieFilter movieFilter);

    @GET("v3/tvshow/filter")
    @Deprecated
    Call<List<LatestSeries>> filterTvShowsLegacy(@Query("filter") String filter,
                                                 @Query("genres") String genres,
                                                 @Query("year") String year,
                                                 @Query("page") int page);

    @GET("v3/Tvs/LatestVisited")
    Call<List<LatestSeries>> getLatestVisitedTvShows();

    @GET("v3/Tvs/UserRecommended")
    Call<List<LatestSeries>> getUserRecommendedTvShows();

    @GET("v3/tvs/ImdbMostPopularTvShows?page=1&pageSize=100")
    Call<List<LatestSeries>> getImdbMostPopularTvShows();

    /**
     * This takes an int id, while EpisodeListTRV2 below takes a String. Retrofit turns path values
     * into strings and URL-encodes them, so a '/' inside a String id becomes %2F rather than a new
     * path segment.
     */
    @GET("v3/Tvs/EpisodeListV4/{id}")
    Call<List<SeriesEpisode>> getSeriesEpisodesV4(@Path("id") int id);

    @GET("v3/Tvs/EpisodeListTRV2/{id}")
    Call<List<SeriesEpisode>> getSeriesEpisodesTrv(@Path("id") String id);

    /**
     * The parameter is named movieId, but its value fills the {id} placeholder of the TV info
     * path.
     */
    @GET("v3/tvs/TvInfo/{id}")
    Call<SeriesDetails> getUserTvShowDetails(@Path("id") int movieId);

    @GET("v3/Tvs/details/{id}")
    Call<SeriesDetails> getTvShowDetails(@Path("id") int id);

    /**
     * Declared as a POST with no body and a raw ResponseBody result, so no converter runs on the
     * reply. The caller must read and close the body; if it stays open, OkHttp cannot reuse the
     * connection.
     */
    @POST("v3/Statics/New")
    Call<ResponseBody> getStatics();

    @GET("v3/Tvs/recommendedByItem/{id}")
    Call<List<LatestSeries>> getRecommendedTvShowsByItem(@Path("id") String id);

    @POST("v3/tvs/RemoveLikeOrDislike/{id}")
    Call<Boolean> removeTvShowLikeOrDislike(@Path("id") String id);

    @GET("v3/Tvs/lastcomment/{id}")
    Call<List<CommentModel>> getLastTvComment(@Path("id") String id);

    /**
     * Returns a Like model rather than a Boolean, the same shape as toggleCommentLike on the movie
     * side.
     */
    @POST("v3/tvs/likeComment/{id}")
    Call<Like> likeTvComment(@Path("id") String id);

    @POST("v3/tvs/editComment")
    Call<Boolean> editTvComment(@Body NewComment comment);

    /**
     * Both arguments are query parameters. A null userId is left out of the URL, and page, being
     * an int, is always present.
     */
    @GET("v3/Tvs/UserCommentedTv")
    Call<List<UserCommented>> getUserCommentedTvShows(@Query("userId") String userId, @Query("page") int page);

    @GET("v3/Tvs/LikedTvShow")
    Call<List<LatestSeries>> getLikedTvShows(@Query("userId") String userId, @Query("page") int page);

    @GET("v3/Tvs/comments")
    Call<List<CommentModel>> getTvComments(@Query("id") String id, @Query("page") int page);

    @POST("v3/tvs/newComment")
    Call<Boolean> addTvComment(@Body NewComment newComment);

    @POST("v3/tvs/Like/{id}")
    Call<Boolean> likeTvShow(@Path("id") String id);

    @POST("v3/tvs/wishlist/{id}")
    Call<Boolean> addTvShowToWishlist(@Path("id") String id);

    /**
     * Here the page number is a path segment, not a query parameter: page 3 yields
     * v3/Tvs/UserTvShowWishList/3.
     */
    @GET("v3/Tvs/UserTvShowWishList/{page}")
    Call<List<LatestSeries>> getUserTvShowWishlist(@Path("page") int page);

    @POST("v3/tvs/watched/{id}")
    Call<Boolean> toggleEpisodeWatched(@Path("id") String id);

    /**
     * A Call<String> result needs a converter able to produce a String from the response. The
     * request body is the serialized CandidateMovieImage.
     */
    @POST("v3/tvs/Backdrop")
    Call<String> uploadTvShowBackdrop(@Body CandidateMovieImage candidateMovieImage);

    @POST("v3/tvs/approve/{id}")
    Call<Boolean> approveTvShow(@Path("id") String id);

    @GET("v3/tvs/userLikeList/{id}")
    Call<List<UserLikeListModel>> getUserTvShowLikes(@Path("id") String id);

    @GET("v3/tvs/userdislikelist/{id}")
    Call<List<UserLikeListModel>> getUserTvShowDislikes(@Path("id") String id);
    //#################


    //### Movie Related ###

    @POST("v3/Movies/filter")
    Call<List<LatestMovie>> filterMovies(@Body MovieFilter movieFilter);

    @GET("v3/Movies/LatestVisited")
    @Deprecated
    Call<List<LatestMovie>> getLatestVisitedMovies();

    @GET("v3/Movies/UserRecommended")
    Call<List<LatestMovie>> getUserRecommendedMovies();

    @GET("v3/movies/ImdbMostPopularMovies?page=1&pageSize=100")
    Call<List<LatestMovie>> getImdbMostPopularMovies();

    /**
     * Download links are keyed by an int id and returned as a list, one MovieDownloadLinks entry
     * per element.
     */
    @GET("v3/Movies/MovieDownloadLinksV4/{id}")
    Call<List<MovieDownloadLinks>> getMovieDownloadLinks(@Path("id") int movieId);

    @GET("v3/Movies/details/{id}")
    Call<MovieDetails> getMovieDetails(@Path("id") int movieId);

    @POST("v3/Movies/newComment")
    Call<Boolean> addMovieComment(@Body NewComment comment);

    @GET("v3/Movies/comments")
    Call<List<CommentModel>> getMovieComments(@Query("id") String id, @Query("page") int page);

    @GET("v3/Movies/latestcomments/{id}")
    Call<List<CommentModel>> getLatestMovieComments(@Path("id") String id);

    @GET("v3/Movies/MovieInfo/{id}")
    Call<MovieDetails> getUserMovieDetails(@Path("id") int movieId);

    @POST("v3/Movies/editComment")
    Call<Boolean> editMovieComment(@Body NewComment editCommentModel);

    /**
     * Targets the movie comment path and returns Like, mirroring likeTvComment for TV comments.
     */
    @POST("v3/Movies/likeComment/{id}")
    Call<Like> toggleCommentLike(@Path("id") String commentId);

    @POST("v3/Movies/Like/{id}")
    Call<Boolean> likeMovie(@Path("id") String movieId);

    @GET("v3/Movies/userLikeList/{id}")
    Call<List<UserLikeListModel>> getUserMovieLikes(@Path("id") String id);

    /**
     * Posts to RemoveLikeOrDislike, the same path shape as removeTvShowLikeOrDislike for series.
     */
    @POST("v3/Movies/RemoveLikeOrDislike/{id}")
    Call<Boolean> unlikeMovie(@Path("id") String id);

    @GET("v3/Movies/userdislikelist/{id}")
    Call<List<UserLikeListModel>> getUserMovieDislikes(@Path("id") String id);

    @GET("v3/Movies/recommendedByItem/{id}")
    Call<List<LatestMovie>> getRelatedMovies(@Path("id") String id);

    @POST("v3/Movies/wishlist/{id}")
    Call<Boolean> toggleMovieWishList(@Path("id") String id);

    @GET("v3/Movies/UserCommentedMovie")
    Call<List<UserCommented>> getUserCommentedMovies(@Query("userId") String userId, @Query("page") int page);

    @GET("v3/Movies/LikedMovies")
    Call<List<LatestMovie>> getLikedMovies(@Query("userId") String userId, @Query("page") int page);

    /**
     * As with the TV wishlist, the page number is a path segment here rather than a query
     * parameter.
     */
    @GET("v3/Movies/UserMovieWishList/{page}")
    Call<List<LatestMovie>> getUserMovieWishlist(@Path("page") int page);

    /**
     * Sits among the movie calls but targets the v3/Persons path and returns MovieCasts entries.
     */
    @GET("v3/Persons/UserPersonList")
    Call<List<MovieCasts>> getUserPersonList(@Query("userId") String userId, @Query("page") int page);

    /**
     * Posts to Movies/approve with the given id, the same path shape as approveTvShow.
     */
    @POST("v3/Movies/approve/{id}")
    Call<Boolean> toggleCommentApproval(@Path("id") String id);

    @POST("v3/Movies/watched/{id}")
    Call<Boolean> toggleMovieWatched(@Path("id") String id);

    @POST("v3/Movies/Backdrop")
    Call<String> uploadMovieBackdrop(@Body CandidateMovieImage candidateMovieImage);

    //### US Box Office
    @GET("v3/Movies/usBoxOffice")
    Call<List<UsBoxOfficeMovie>> getUsBoxOfficeMovies();

    /**
     * Returns the LatestMovie list type, not UsBoxOfficeMovie as the call above does.
     */
    @GET("v3/Movies/top250")
    Call<List<LatestMovie>> getTop250Movies();
    //#################


    //### User Related ###

    @GET("v3/User/Avatar")
    Call<List<String>> getAvatars(@Query("type") String gender);

    /**
     * The avatar value travels in the query string even though this is a POST, so the request has
     * no body. Retrofit encodes the value, so characters such as & or ? stay inside the one
     * parameter.
     */
    @POST("v3/User/UpdateAvatar")
    Call<Boolean> updateAvatar(@Query("avatar") String avatarUrl);

    @GET("v3/User/Details")
    Call<Details> getUserDetails();

    @FormUrlEncoded
    @POST("oauth/v2/token")
    Call<OauthAccountModel> refreshAccessToken(@Field("grant_type") String grantType,
                                               @Field("refresh_token") String token,
                                               @Field("client_id") String clientId,
                                               @Field("client_secret") String clientSecrect);

    @GET("v3/User/Activity")
    Call<UserPage> getUserActivity(@Query("userId") String userId);

    /**
     * The only user call under the v2 prefix; its neighbours use v3.
     */
    @GET("v2/User/SubDetails")
    Call<User> getSubscriptionDetails();

    @GET("v3/User/getProfileUploadToken")
    Call<String> getProfileUploadToken();

    /**
     * The TokenModel is sent as the serialized JSON body and the result is a plain Boolean.
     */
    @POST("v3/User/updatefbt")
    Call<Boolean> updateFcmToken(@Body TokenModel token);

    @GET("v3/User/profile")
    Call<Profile> getUserProfile();

    @POST("v3/User/UpdateName")
    Call<Boolean> updateName(@Body Profile profile);

    //#################


    //### List Related ###

    @GET("v3/list/Featured/{id}")
    Call<Boolean> isListFeatured(@Path("id") int id);

    /**
     * Declared as a GET, so the list id travels only in the path and no body is sent.
     */
    @GET("v3/list/delete/{id}")
    Call<Boolean> deleteUserList(@Path("id") int listId);

    /**
     * Create and edit post the same CreateList body type, and each returns a UserList object.
     */
    @POST("v3/list/new")
    Call<UserList> createUserList(@Body CreateList newList);

    @POST("v3/list/edit")
    Call<UserList> editUserList(@Body CreateList newList);

    @POST("v3/list/filter")
    Call<List<UserList>> filterUserLists(@Body ListFilter filter);

    @GET("v3/list/details/{id}")
    Call<UserListDetails> getUserListDetails(@Path("id") int id);

    /**
     * Adding and removing items share the ListItemBindingModel body, so one instance shape serves
     * both calls.
     */
    @POST("v3/list/addItem")
    Call<Boolean> addListItem(@Body ListItemBindingModel listItem);

    @POST("v3/list/removeItem")
    Call<Boolean> removeListItem(@Body ListItemBindingModel listItem);

    @POST("v3/list/reorder")
    Call<Boolean> reorderListItems(@Body ReorderItems listReorder);

    /**
     * A GET keyed by the int list id that returns a Boolean.
     */
    @GET("v3/list/Like/{id}")
    Call<Boolean> checkListLiked(@Path("id") int id);
    //#################


    //### Notification Related ###

    @POST("v1/fcm/delivered")
    Call<Boolean> reportNotificationDelivered(@Body MessageId messageId);

    /**
     * Both notification reports use the v1 prefix and post the same MessageId body for the
     * delivered and opened events.
     */
    @POST("v1/fcm/opened")
    Call<Boolean> reportNotificationOpened(@Body MessageId messageId);
    //#################


    //### Cloud Related ###

    @POST("v3/UserRequest")
    Call<String> sendUserRequest(@Body RequestModel userRequest);

    /**
     * Returns a list of strings and takes no parameters.
     */
    @GET("v3/configHashCode")
    Call<List<String>> getConfigHashCodes();

    /**
     * The only path here without a version prefix.
     */
    @GET("ads/TextAd")
    Call<String> getTextAd();
    //#################


    //### Person Related ###

    @POST("v3/persons/Like/{id}")
    Call<Boolean> likePerson(@Path("id") String id);

    /**
     * The person id is a String, so Retrofit URL-encodes it into the path.
     */
    @GET("v3/persons/details/{id}")
    Call<PersonModel> getPersonDetails(@Path("id") String id);
    //#################


    //### Account Related ###

    @POST("v3/account/ForgotPassword")
    Call<ResponseAccountModel> forgotPassword(@Body UserName username);

    @POST("v3/account/ResetPassword")
    Call<ResponseAccountModel> resetPassword(@Body ResetPassword resetPassword);

    @POST("v3/account/ChangePassword")
    Call<ResponseAccountModel> changePassword(@Body ChangePasswordModel newPassword);

    /**
     * The phone and email changes each have a request call and a verification call, and all four
     * post the same ChangeMobileEMailModel type.
     */
    @POST("v3/account/ChangePhoneNumber")
    Call<ResponseAccountModel> changePhoneNumber(@Body ChangeMobileEMailModel data);

    @POST("v3/account/ChangePhoneNumberVerification")
    Call<ResponseAccountModel> verifyPhoneNumberChange(@Body ChangeMobileEMailModel data);

    @POST("v3/account/ChangeEmailAddress")
    Call<ResponseAccountModel> changeEmailAddress(@Body ChangeMobileEMailModel data);

    @POST("v3/account/ChangeEmailVerification")
    Call<ResponseAccountModel> verifyEmailChange(@Body ChangeMobileEMailModel data);

    /**
     * Posts a JSON LoginAccountModel to v3/Account and returns ResponseAccountModel, unlike
     * loginWithPassword, which returns OauthAccountModel from the token endpoint.
     */
    @POST("v3/Account")
    Call<ResponseAccountModel> login(@Body LoginAccountModel loginAccount);

    /**
     * Form-encoded like refreshAccessToken. A null argument leaves its field out of the body
     * entirely rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("oauth/v2/token")
    Call<OauthAccountModel> loginWithPassword(@Field("grant_type") String grantType,
                                              @Field("username") String username,
                                              @Field("password") String password,
                                              @Field("client_id") String clientId,
                                              @Field("client_secret") String clientSecrect);

    /**
     * A POST with no body and no parameters.
     */
    @POST("v3/Account/Logout")
    Call<ResponseAccountModel> logout();
    //#################

    //### General ###
    @POST("v3/Trailers/filter")
    Call<List<TrailerItems>> filterTrailers(@Body TrailerFilter filter);

    /**
     * Posts the whole TrailerItems object as the request body.
     */
    @POST("v3/Trailers/View")
    Call<Boolean> recordTrailerView(@Body TrailerItems item);

    @POST("v3/Report/send")
    Call<Boolean> sendReport(@Body Report report);

    /**
     * A POST that carries the keyword in the query string and has no body. Retrofit encodes the
     * keyword, so "a&b" stays one query value.
     */
    @POST("v3/search/All")
    Call<List<SearchModelPlus>> searchAll(@Query("query") String keyword);

    @POST("v3/FeedBack/Submit")
    Call<String> submitFeedback(@Body FeedbackModel feedback);

    /**
     * A GET with no parameters; the configured converter maps the reply directly onto AppConfig.
     */
    @GET("v3/encrypted-config")
    Call<AppConfig> getConfig();

    @GET("v3/Tasks/GetTasks")
    Call<Tasks> GetTasks();

    /**
     * Claim and check post the same TaskID body and both return UserTaskResponse.
     */
    @POST("v3/Tasks/ClaimTask")
    Call<UserTaskResponse> ClaimTask(@Body TaskID taskID);

    @POST("v3/Tasks/CheckTask")
    Call<UserTaskResponse> CheckTask(@Body TaskID taskID);
}
