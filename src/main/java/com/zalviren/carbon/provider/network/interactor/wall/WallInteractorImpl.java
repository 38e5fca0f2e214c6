/*
 * Wraps the wall endpoints for posts, comments, likes and reports, and mirrors each server result
 * into the local Realm store. Every operation starts from the shared wallServiceSingle, calls one
 * endpoint, and turns its JSON:API document into entities through WallHelper or the entity's
 * fromJsonApi. It then writes the result to Realm before emitting it. The two paged list methods
 * save the embedded profiles first, then the list items, then the owning post's list. The like and
 * report methods also keep per-event holders of interacted post ids.
 */
package com.zalviren.carbon.provider.network.interactor.wall;

import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.LikedPostIds;
import com.zalviren.carbon.model.entity.MiniAttendee;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.ReportedPostIds;
import com.zalviren.carbon.model.entity.jsonapi.CommentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.DeleteCommentMeta;
import com.zalviren.carbon.model.entity.jsonapi.MiniAttendeeJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.entity.jsonapi.PostCommentMeta;
import com.zalviren.carbon.model.request.CommentRequest;
import com.zalviren.carbon.model.request.LikeRequest;
import com.zalviren.carbon.model.request.PostCreateRequest;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ProfileHelper;
import com.zalviren.carbon.provider.helper.WallHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.service.WallService;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncSetter;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.realm.Realm;

import java.util.List;
import java.util.stream.Collectors;

public class WallInteractorImpl implements WallInteractor {
    /**
     * Used as the log tag in updateLikeStatus; it takes the runtime class name, so a subclass logs
     * under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    public static final String KEY_DYNAMIC_LAST_ID = "?last_id=";
    public static final int POST_COUNT_PER_PAGE = 20;

    /**
     * Each operation flatMaps on this Single, so the service is obtained again for every
     * subscription rather than being cached here.
     */
    private final Single<WallService> wallServiceSingle;

    public WallInteractorImpl(Single<WallService> wallServiceSingle) {
        this.wallServiceSingle = wallServiceSingle;
    }

    /**
     * Builds the relative comments path and appends id verbatim when it is non-empty, so id must
     * already be a full suffix such as a query string. For example, eventId 5, componentId 7 and
     * postId 9 give "v1/events/5/components/7/posts/9/comments". singleOrError fails the Single if
     * the endpoint emits nothing or more than one item.
     */
    private Single<CarbonArrayDocument<CommentJsonApi>> getCommentListPageJsonApi(String id, final long eventId, final long componentId, final long postId) {
        return wallServiceSingle.flatMap(wallService ->
                wallService.getCommentListJsonApi(String.format("v1/events/%1$s/components/%2$s/posts/%3$s/comments", eventId, componentId, postId) +
                        (!TextUtilsFrame.isNotEmpty(id) ? "" : id)).singleOrError());
    }

    /**
     * Same path scheme as the comment page, ending in "/likes" instead, with the same verbatim
     * suffix rule for id.
     */
    private Single<CarbonArrayDocument<MiniAttendeeJsonApi>> getLikerListPageJsonApi(String id, final long eventId,
                                                                                     final long componentId, final long postId) {
        return wallServiceSingle.flatMap(wallService ->
                wallService.getLikerListJsonApi(String.format("v1/events/%1$s/components/%2$s/posts/%3$s/likes", eventId, componentId, postId) +
                        (!TextUtilsFrame.isNotEmpty(id) ? "" : id)).singleOrError());
    }

    @Override
    public Single<Post> createPost(final long eventId, final long componentId, final String caption, final String profileUrl) {
        // The request is built inside fromCallable, so it is created only at subscription time and
        // each resubscription builds a fresh one.
        return Single.fromCallable(() -> {
            PostCreateRequest request = new PostCreateRequest();
            request.setCaption(caption);
            request.setPictureUrl(profileUrl);
            return request;
        })
        .flatMap(postCreateRequest -> wallServiceSingle.flatMap(wallService -> wallService.createPostJsonApi(eventId, componentId, postCreateRequest).singleOrError()))
        .flatMap(WallHelper::handlePostJsonApi)
        .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    @Override
    public Single<Post> deleteComment(long eventId, long componentId, final long postId, final long commentId) {
        // The response is a post document whose meta may carry a DeleteCommentMeta. The flag
        // passed to handleCommentAddition is true only when that meta decodes and reports that the
        // comment no longer exists. A missing or undecodable meta yields false. The comment
        // argument is null because nothing is being added.
        return wallServiceSingle.flatMap(wallService -> wallService.deleteCommentJsonApi(eventId, componentId, postId, commentId).singleOrError())
                .flatMap(postSingleDocument -> {
                    Single<Post> postSingle = WallHelper.handlePostJsonApi(postSingleDocument);
                    return postSingle.flatMap(post -> {
                        final DeleteCommentMeta deleteCommentMeta = MoshiHelper.getInstance().getObjectFromJsonBuffer(
                                postSingleDocument.getMeta(), DeleteCommentMeta.class);
                        return WallHelper.handleCommentAddition(eventId, post, commentId, null,
                                deleteCommentMeta != null && !deleteCommentMeta.getCommentExists());
                    });
                });
    }

    @Override
    public Completable deletePost(long eventId, final long componentId, final long postId) {
        // The server call's result value is ignored; local cleanup runs only after it succeeds,
        // inside a Realm transaction.
        return wallServiceSingle.flatMap(wallService -> wallService.deletePostJsonApi(eventId, componentId, postId).singleOrError())
                .flatMapCompletable(aBoolean -> RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        final Post post = RealmInteractorImpl.getRealmObjectById(realm, Post.class, postId);
                        // A post that was never cached locally is simply skipped, so deletion
                        // still completes.
                        if (post != null) {
                            RealmInteractorImpl.deleteCascade(realm, post);
                        }
                    }
                }));
    }

    @Override
    public Single<PaginationHolder<List<Comment>>> getCommentListPage(final boolean willRemove, String id, final long eventId, final long componentId, final long postId) {
        // Pipeline order is: parse comments, save their profiles, save the comments, attach them
        // to the cached post, and wrap them with the page's meta and links.
        return getCommentListPageJsonApi(id, eventId, componentId, postId).flatMap(document ->
                Single.just(Comment.fromJsonApi(document))
                        .flatMap(comments -> {
                            // map profiles from comments
                            final List<Profile> profiles = comments.stream()
                                    .map(comment -> comment.getProfileHolder().getProfile()).collect(Collectors.toList());
                            // save the profiles before the comments themselves are stored
                            if (ListUtils.isNotEmpty(profiles)) {
                                // Profiles are merged with local data and written synchronously
                                // before the comments are stored, so the stored comments can refer
                                // to saved profiles.
                                ProfileHelper.updateMiniProfileListFromLocal(profiles);
                                RealmInteractorImpl.copyToRealmOrUpdateSync(profiles);
                            }
                            return Single.just(comments);
                        })
                        .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                        .flatMap(comments -> RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                            @Override
                            public void onObjectResult(Realm realm) {
                                // When willRemove is true, the cached post's comment list is
                                // replaced, as for a first page or refresh. Otherwise the page is
                                // appended. If the post is not cached, only the comments
                                // themselves are saved.
                                final Post post = RealmInteractorImpl.getAndCopyFromRealmById(realm, Post.class, postId);
                                if (post != null) {
                                    if (willRemove)
                                        post.setComments(comments);
                                    else post.addComments(comments);
                                    RealmInteractorImpl.copyToRealmOrUpdateSync(post);
                                }
                            }
                        }).toSingleDefault(comments))
                        .flatMap(comments -> Single.just(new PaginationHolder<>(comments, document.getMetaJsonApi(), document.getLinkJsonApi())))
        );
    }

    @Override
    public Single<PaginationHolder<List<MiniAttendee>>> getLikerListPage(final boolean willRemove, String id, final long eventId, final long componentId, final long postId) {
        // Likers are built with owner type "post" and this postId, the same pair later used to
        // find this post's stored likers.
        return getLikerListPageJsonApi(id, eventId, componentId, postId).flatMap(document ->
                Single.just(MiniAttendee.fromJsonApi(document, "post", postId))
                        .flatMap(miniAttendees -> {
                            // map profiles from attendees
                            final List<Profile> profiles = miniAttendees.stream()
                                    .map(attendee -> attendee.getProfileHolder().getProfile()).collect(Collectors.toList());
                            // save the profiles before the attendees themselves are stored
                            if (ListUtils.isNotEmpty(profiles)) {
                                ProfileHelper.updateMiniProfileListFromLocal(profiles);
                                RealmInteractorImpl.copyToRealmOrUpdateSync(profiles);
                            }
                            return Single.just(miniAttendees);
                        })
                        .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync)
                        .flatMap(attendees -> RealmInteractorImpl.continueWithRealmTransaction(new OnAsyncSetter<Realm>() {
                            @Override
                            public void onObjectResult(Realm realm) {
                                if (willRemove) {
                                    // On replace, every stored liker for this post and event is
                                    // deleted. Because the new attendees were already saved in the
                                    // previous step, the delete can remove them too. For this
                                    // reason they are copied in again right afterwards, and this
                                    // order must stay.
                                    final List<MiniAttendee> attendeesRealm = AttendeeHelper.getMiniAttendeeListFromRealm(realm, "post", postId, eventId);
                                    if (ListUtils.isNotEmpty(attendeesRealm))
                                        RealmInteractorImpl.deleteCascade(realm, attendeesRealm);
                                    realm.copyToRealmOrUpdate(attendees);
                                }
                                // The post's liker list is replaced or appended in the same way as
                                // the comment list, then written through the same transaction's
                                // realm.
                                final Post post = RealmInteractorImpl.getAndCopyFromRealmById(realm, Post.class, postId);
                                if (post != null) {
                                    if (willRemove)
                                        post.setLikerAttendees(attendees);
                                    else post.addLikerAttendeeList(attendees);
                                    RealmInteractorImpl.copyToRealmOrUpdateSync(realm, post);
                                }
                            }
                        }).toSingleDefault(attendees))
                        .flatMap(attendees -> Single.just(new PaginationHolder<>(attendees, document.getMetaJsonApi(), document.getLinkJsonApi())))
        );
    }

    @Override
    public Single<Post> postComment(final long eventId, final long componentId, final long postId, final String notes) {
        return Single.fromCallable(() -> {
                           CommentRequest request = new CommentRequest();
                           request.setCaption(notes);
                           return request;
                       })
                       .flatMap(commentRequest -> wallServiceSingle.flatMap(wallService -> wallService.postCommentJsonApi(eventId, componentId, postId, commentRequest).singleOrError()))
                       .flatMap(document -> {
                           Single<Comment> commentSingle = WallHelper.handleCommentJsonApi(document);
                           return commentSingle.flatMap(comment -> {
                               final PostCommentMeta postCommentMeta = MoshiHelper.getInstance().getObjectFromJsonBuffer(
                                       document.getMeta(), PostCommentMeta.class);
                               final CarbonObjectDocument postDocument;
                               // The assignment inside the condition reads the embedded post only
                               // when the meta decoded. If either is missing, the Single fails
                               // with a RuntimeException naming the comment's post id instead of
                               // returning a stale post.
                               if (postCommentMeta != null && (postDocument = postCommentMeta.getPost()) != null) {
                                   Single<Post> postSingle = WallHelper.handlePostJsonApi(postDocument);
                                   // The new comment is passed with flag false, so it is handled
                                   // as an addition.
                                   return postSingle.flatMap(post -> WallHelper.handleCommentAddition(eventId, post, comment.getId(), comment, false));
                               } else
                                   return Single.error(new RuntimeException("Couldn't fetch post with id from post comment: " + comment.getPostId()));
                           });
                       });
    }

    @Override
    public Completable reportPost(final long eventId, long componentId, final long postId) {
        // The endpoint's result value is ignored; a successful response triggers only local
        // bookkeeping.
        return wallServiceSingle.flatMap(wallService -> wallService.reportPostJsonApi(eventId, componentId, postId).singleOrError())
                .flatMapCompletable(charSequenceVoidSingleValue -> RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                    @Override
                    public void onObjectResult(Realm realm) {
                        // Reported ids are kept in one holder per event; a new holder is created
                        // the first time a post in that event is reported. Adding the id marks the
                        // post as reported for that event.
                        ReportedPostIds reportedPostIds = WallHelper.getInteractedPostHolder(realm, ReportedPostIds.class, eventId);
                        if (reportedPostIds == null)
                            reportedPostIds = new ReportedPostIds(eventId);
                        reportedPostIds.addReportedId(postId);
                        RealmInteractorImpl.copyToRealmOrUpdateSync(reportedPostIds);
                        // The cached post, if any, is flagged as reporting; a post that is not
                        // cached leaves only the id holder updated.
                        final Post post = RealmInteractorImpl.getAndCopyFromRealmById(realm, Post.class, postId);
                        if (post != null) {
                            post.setReporting(true);
                            RealmInteractorImpl.copyToRealmOrUpdateSync(post);
                        }
                    }
                }));
    }

    @Override
    public Single<Post> updateLikeStatus(final long eventId, final long componentId, final long postId, final boolean isLiked) {
        // Logs every argument at debug level before the request is built.
        Logger.d(TAG, "updateLikeStatus() called with: eventId = [" + eventId + "], componentId = [" + componentId + "], postId = [" + postId + "], isLiked = [" + isLiked + "]");
        return Single.fromCallable(() -> {
                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setLiked(isLiked);
                return likeRequest;
            }).flatMap(likeRequest -> wallServiceSingle.flatMap(wallService -> wallService.updateLikeStatusJsonApi(eventId, componentId, postId, likeRequest).singleOrError()))
                .flatMap(WallHelper::handlePostJsonApi)
                .flatMap(post -> {
                    // The per-event liked-id holder is created on first use, and the post id is
                    // added or removed to match isLiked. The holder is saved before the post is
                    // refreshed from local data.
                    LikedPostIds likedPostIds = WallHelper.getInteractedPostHolder(LikedPostIds.class, eventId);
                    if (likedPostIds == null)
                        likedPostIds = new LikedPostIds(eventId);
                    if (isLiked)
                        likedPostIds.addLikedPostId(postId);
                    else likedPostIds.removeLikedPostId(postId);
                    RealmInteractorImpl.copyToRealmOrUpdateSync(likedPostIds);
                    // The server's post is merged with locally stored state for this event before
                    // the liker list is changed.
                    return Single.just(WallHelper.updatePostFromRealm(post, eventId));
                }).flatMap(post -> {
                    // Requires a current session profile, since its id is read directly. A null
                    // attendee from prepareLikerAttendee leaves the liker list unchanged, but the
                    // post is still saved and emitted.
                    final MiniAttendee attendee = AttendeeHelper.prepareLikerAttendee(eventId, postId, SessionManager.getCurrentProfile().getId());
                    if (attendee != null) {
                        if (isLiked)
                            post.addLikerAttendee(attendee);
                        else post.removeLikerAttendee(attendee);
                    }
                    return Single.just(post);
                }).flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }
}
