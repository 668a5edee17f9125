/*
 * Declares the Retrofit endpoints of the backend; Network builds and caches one implementation.
 * Each call returns an RxJava Observable that emits the response converted by Gson into the named
 * entity. Most methods POST to "." (the base URL itself) and put every argument, including the
 * service name, in the URL query, leaving the body empty. getCode form-encodes its fields in the
 * body and getUpload sends a multipart file. getUpdate targets api.php under the base URL, and
 * downLoadFile takes a whole URL.
 */
package com.ralrelin.studyah.net;

import com.ralrelin.studyah.entity.AddCollectEntity;
import com.ralrelin.studyah.entity.AddCommentEntity;
import com.ralrelin.studyah.entity.ArticleInfoEnity;
import com.ralrelin.studyah.entity.BookListEntity;
import com.ralrelin.studyah.entity.ChannelItemEntity;
import com.ralrelin.studyah.entity.CollectListEntity;
import com.ralrelin.studyah.entity.CommentListByUsEntity;
import com.ralrelin.studyah.entity.CommentListEntity;
import com.ralrelin.studyah.entity.DeleteEntity;
import com.ralrelin.studyah.entity.FaceEntity;
import com.ralrelin.studyah.entity.FrogetDoEntity;
import com.ralrelin.studyah.entity.IsLikeEntity;
import com.ralrelin.studyah.entity.LoginEntity;
import com.ralrelin.studyah.entity.MenuChildEntity;
import com.ralrelin.studyah.entity.MenuEntity;
import com.ralrelin.studyah.entity.MessageEntity;
import com.ralrelin.studyah.entity.PraiseEntity;
import com.ralrelin.studyah.entity.RegisterEntity;
import com.ralrelin.studyah.entity.SectionBase;
import com.ralrelin.studyah.entity.SignUpEntity;
import com.ralrelin.studyah.entity.SignUpGo;
import com.ralrelin.studyah.entity.SpeicalListEntity;
import com.ralrelin.studyah.entity.UpDateEntity;
import com.ralrelin.studyah.entity.UploadEntity;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiRequest {

    /**
     * With a base URL ending in a slash, "." resolves to that URL itself, so a call with id 42
     * becomes POST base?service=...&id=42 with an empty body.
     */
    @POST(".")
    Observable<ArticleInfoEnity> getArticleInfo(@Query("service") String api, @Query("id") String id);

    /**
     * Emits the same ChannelItemEntity shape as getChannel, adding a title query parameter
     * alongside navId, page and limit.
     */
    @POST(".")
    Observable<ChannelItemEntity> getSearch(@Query("service") String api, @Query("navId") String navId, @Query("page") int page
            , @Query("limit") int limit, @Query("title") String title);

    @POST(".")
    Observable<BookListEntity> getBookList(@Query("service") String api, @Query("newsId") String newsId
            , @Query("page") int page, @Query("limit") int limit);

    @POST(".")
    Observable<LoginEntity> getLogin(@Query("service") String api, @Query("name") String name
            , @Query("password") String password, @Query("registration_id") String id);


    @POST(".")
    Observable<ChannelItemEntity> getChannel(@Query("service") String api, @Query("navId") String navId
            , @Query("page") int page, @Query("limit") int limit);


    @POST(".")
    Observable<MenuEntity> getMenu(@Query("service") String api, @Query("pid") String pid);

    /**
     * The Java parameter is named id, but it is sent under the query name pid, like in getMenu.
     */
    @POST(".")
    Observable<MenuChildEntity> getMenuChild(@Query("service") String api, @Query("pid") String id);


    @POST(".")
    Observable<RegisterEntity> getRegister(@Query("service") String api, @Query("mobile") String mobile,
                                           @Query("code") String code, @Query("password") String password);

    /**
     * Takes the same mobile, code and password arguments as getRegister and differs only in
     * service name and result type.
     */
    @POST(".")
    Observable<FrogetDoEntity> getForgetDo(@Query("service") String api, @Query("mobile") String mobile,
                                           @Query("code") String code, @Query("password") String password);

    /**
     * FormUrlEncoded puts service and mobile in an application/x-www-form-urlencoded body. The
     * leading slash in "/" makes Retrofit resolve against the host root, dropping any path of the
     * base URL.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<MessageEntity> getCode(@Field("service") String api, @Field("mobile") String mobile);


    @POST(".")
    Observable<SpeicalListEntity> getSpecialList(@Query("service") String api, @Query("page") int page,
                                                 @Query("limit") int limit);


    /**
     * user_id sits between page and limit in the argument order, so callers pass it third.
     */
    @POST(".")
    Observable<SignUpEntity> getSignUpList(@Query("service") String api, @Query("page") int page,
                                           @Query("user_id") String user_id, @Query("limit") int limit);

    /**
     * The relative path api.php is appended to the base URL's path, and only service is sent.
     */
    @POST("api.php")
    Observable<UpDateEntity> getUpdate(@Query("service") String api);

    /**
     * Also resolves to the host root. service stays in the query string while file is the single
     * body part; its name and content type come from how the caller builds the MultipartBody.Part.
     */
    @Multipart
    @POST("/")
    Observable<UploadEntity> getUpload(@Query("service") String api, @Part MultipartBody.Part file);

    @POST(".")
    Observable<CommentListEntity> getCommentList(@Query("service") String api, @Query("token") String token,
                                                 @Query("user_id") String user_id, @Query("item_type") String item_type,
                                                 @Query("item_id") String item_id, @Query("page") int page,
                                                 @Query("limit") int limit);


    @POST(".")
    Observable<AddCommentEntity> getAddComment(@Query("service") String api, @Query("token") String token,
                                               @Query("user_id") String user_id, @Query("item_type") String item_type,
                                               @Query("item_id") String item_id, @Query("content") String content);


    /**
     * item_id is an int here and in getAddCollect but a String in getCommentList, getAddComment
     * and getIsLike. Retrofit turns either into its text form in the query.
     */
    @POST(".")
    Observable<PraiseEntity> getAddPraise(@Query("service") String api,
                                          @Query("item_type") String item_type,
                                          @Query("item_id") int item_id);


    /**
     * item_type and item_type1 both use the query name item_type, so the URL carries two item_type
     * pairs in argument order, e.g. ...&item_type=a&user_id=7&item_type=b&item_id=9.
     */
    @POST(".")
    Observable<IsLikeEntity> getIsLike(@Query("service") String api,
                                       @Query("item_type") String item_type,
                                       @Query("user_id") String user_id,
                                       @Query("item_type") String item_type1,
                                       @Query("item_id") String item_id);


    @POST(".")
    Observable<AddCollectEntity> getAddCollect(@Query("service") String api,
                                               @Query("token") String token,
                                               @Query("user_id") String user_id,
                                               @Query("item_type") String item_type,
                                               @Query("item_id") int item_id);


    @POST(".")
    Observable<DeleteEntity> getDeleteCollect(@Query("service") String api,
                                              @Query("token") String token,
                                              @Query("user_id") String user_id,
                                              @Query("id") String id);

    @POST(".")
    Observable<CollectListEntity> getCollectList(@Query("service") String api,
                                                 @Query("token") String token,
                                                 @Query("user_id") String user_id,
                                                 @Query("item_type") String item_type,
                                                 @Query("page") int page,
                                                 @Query("limit") int limit);


    @POST(".")
    Observable<SectionBase> getExpandList(@Query("service") String api,
                                          @Query("pid") String pid);


    @POST(".")
    Observable<CommentListByUsEntity> getCommentByUsList(@Query("service") String api,
                                                         @Query("token") String token,
                                                         @Query("user_id") String user_id,
                                                         @Query("page") int page,
                                                         @Query("limit") int limit);


    @POST(".")
    Observable<FaceEntity> getAddFacebook(@Query("service") String api,
                                          @Query("token") String token,
                                          @Query("user_id") String user_id,
                                          @Query("title") String title,
                                          @Query("content") String content);


    @POST(".")
    Observable<AddOverseerEntity> getAddOverseer(@Query("service") String api,
                                                 @Query("token") String token,
                                                 @Query("user_id") String user_id,
                                                 @Query("title") String title,
                                                 @Query("content") String content,
                                                 @Query("thumb") String thumb,
                                                 @Query("phone") String phone);


    /**
     * Emits the same UpDateEntity as getUpdate, but posts to "." with an extra type parameter
     * instead of to api.php.
     */
    @POST(".")
    Observable<UpDateEntity> getVersion(@Query("service") String api,
                                        @Query("type") String type);


    /**
     * sex is an int, so it appears as its decimal text, e.g. 1 becomes sex=1.
     */
    @POST(".")
    Observable<SignUpGo> getSignUpGo(@Query("service") String api,
                                     @Query("actives_id") String actives_id,
                                     @Query("user_id") String user_id,
                                     @Query("name") String name,
                                     @Query("sex") int sex,
                                     @Query("mobile") String mobile,
                                     @Query("company") String company,
                                     @Query("thumb") String thumb,
                                     @Query("remark") String remark);

    @POST
    @Streaming
    Observable<ResponseBody> downLoadFile(@Url @NonNull String url);

}
