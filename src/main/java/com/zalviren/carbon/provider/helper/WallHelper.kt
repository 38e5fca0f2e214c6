/*
 * Merges posts, comments and per-event interaction records stored in Realm with data coming from
 * the server, and wraps JSON:API parsing in RxJava Singles. Incoming posts get their reported,
 * liked and commented flags from the event's interaction holders, keep their locally stored
 * comments and likers, and are then saved. Adding or removing a comment updates the commented-ids
 * holder, the stored post and its comments, then announces the change on the event bus. Overloads
 * that take a Realm use the caller's instance, while those without one open the default instance
 * and close it through use. The @Synchronized methods share the WallHelper object's monitor, so
 * they never run at the same time as each other.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Comment
import com.zalviren.carbon.model.entity.CommentedPostIds
import com.zalviren.carbon.model.entity.LikedPostIds
import com.zalviren.carbon.model.entity.Poll
import com.zalviren.carbon.model.entity.PollAnswer
import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.model.entity.ReportedPostIds
import com.zalviren.carbon.model.entity.jsonapi.CommentJsonApi
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder
import com.zalviren.carbon.model.entity.jsonapi.PollAnswerJsonApi
import com.zalviren.carbon.model.entity.jsonapi.PollJsonApi
import com.zalviren.carbon.model.entity.jsonapi.PostJsonApi
import com.zalviren.carbon.model.event.BaseUpdateEvent
import com.zalviren.carbon.model.event.InsertCommentEvent
import com.zalviren.carbon.model.event.UpdateCommentEvent
import com.zalviren.carbon.model.event.UpdatePostListEvent
import com.zalviren.carbon.model.response.CarbonArrayDocument
import com.zalviren.carbon.model.response.CarbonObjectDocument
import com.zalviren.carbon.model.response.PollAnswersResponse
import com.zalviren.carbon.model.response.PollListResponse
import com.zalviren.carbon.model.response.PollResponse
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.view.base.BasePresenterImpl
import io.reactivex.rxjava3.core.Single
import io.realm.Realm
import io.realm.RealmModel

object WallHelper {
    /**
     * Fetched once when the object is first used; every bus event from this helper goes through
     * postBusEvent to this manager.
     */
    private val EVENT_BUS_MANAGER = BasePresenterImpl.getEventBusManager()

    @JvmStatic
    @Synchronized
    fun getPostCommentList(postId: Long): ArrayList<Comment> =
            Realm.getDefaultInstance().use {
                // The default instance is closed as soon as use returns, so only the result of
                // copyArrayListProperties is handed back to the caller.
                getPostCommentList(it, postId)
            }

    @JvmStatic
    @Synchronized
    fun getPostCommentList(
            realm: Realm,
            postId: Long,
    ): ArrayList<Comment> =
            RealmInteractorImpl.copyArrayListProperties(realm, getPostCommentListFromRealm(realm, postId))

    /**
     * Returns Realm's live findAll results, which stay bound to the given realm and its thread and
     * are only usable while that realm is open.
     */
    @JvmStatic
    @Synchronized
    fun getPostCommentListFromRealm(
            realm: Realm,
            postId: Long,
    ): List<Comment> =
            realm.where(Comment::class.java).equalTo("postId", postId).findAll()

    @JvmStatic
    @Synchronized
    fun getPostCommentListOfCurrentUser(
            eventId: Long,
            postId: Long,
    ): List<Comment> =
            Realm.getDefaultInstance().use {
                getPostCommentListOfCurrentUser(it, eventId, postId)
            }

    @JvmStatic
    @Synchronized
    fun getPostCommentListOfCurrentUser(
            realm: Realm,
            eventId: Long,
            postId: Long,
    ): List<Comment> =
            AttendeeHelper.getMyEventAttendee(realm, eventId)?.let {
                // With no attendee record for the current user in this event, the result is an
                // empty list rather than null.
                getPostCommentListOfAttendee(realm, it.id, postId)
            } ?: ArrayList()

    @JvmStatic
    @Synchronized
    fun getPostCommentListOfAttendee(
            attendeeId: Long,
            postId: Long,
    ): List<Comment> =
            Realm.getDefaultInstance().use {
                getPostCommentListOfAttendee(it, attendeeId, postId)
            }

    /**
     * Always returns a new ArrayList holding comments that match both attendeeId and postId; when
     * nothing matches it stays empty.
     */
    @JvmStatic
    @Synchronized
    fun getPostCommentListOfAttendee(
            realm: Realm,
            attendeeId: Long,
            postId: Long,
    ): List<Comment> =
            ArrayList<Comment>().apply {
                val comments: ArrayList<Comment> = RealmInteractorImpl.copyArrayListProperties(
                        realm,
                        realm.where(Comment::class.java).equalTo("attendeeId", attendeeId)
                                .equalTo("postId", postId).findAll()
                )
                // The result list is built inside apply, so the copies are added only when the
                // query found something.
                if (ListUtils.isNotEmpty(comments)) {
                    this.addAll(comments)
                }
            }

    /**
     * Nothing runs until subscription: the post's flags and stored comments are merged using its
     * own Realm instance, then the post is saved asynchronously and whatever that save emits is
     * passed on.
     */
    @JvmStatic
    fun loadPost(
            inputPost: Post,
            eventId: Long,
    ): Single<Post> =
            Single.fromCallable { inputPost }.flatMap { post: Post ->
                Single.just(
                        updatePostFromRealm(post, eventId)
                )
            }.flatMap { inputObject: Post ->
                RealmInteractorImpl.copyToRealmOrUpdateAsync(inputObject)
            }

    /**
     * A null input list becomes an empty list, and it is saved without announcing anything.
     */
    @JvmStatic
    fun loadPostList(
            inputList: List<Post>?,
            eventId: Long,
            componentId: Long,
    ): Single<List<Post>> =
            Single.fromCallable { updatePostListFromRealm(inputList, eventId) }
                    .flatMap { inputObjects: List<Post> -> RealmInteractorImpl.copyToRealmOrUpdateAsync(inputObjects) }
                    .flatMap { posts: List<Post> ->
                        if (ListUtils.isNotEmpty(posts)) {
                            // The list event is posted only when the saved list has at least one
                            // post, tagged with the component it belongs to.
                            postBusEvent(UpdatePostListEvent(componentId))
                        }
                        Single.just(posts)
                    }

    @JvmStatic
    @Synchronized
    fun updatePostListFromRealm(
            inputList: List<Post>?,
            eventId: Long,
    ): List<Post> =
            if (inputList != null) {
                // The three interaction holders are read once for the whole list, and false is
                // passed below so they are not read again for every post.
                Realm.getDefaultInstance().use { realm ->
                    val reportedPostIds: MutableList<Long> = ArrayList()
                    val likedPostIds: MutableList<Long> = ArrayList()
                    val commentedPostIds: MutableList<Long> = ArrayList()
                    handlePostInteractionIds(realm, eventId, reportedPostIds, likedPostIds, commentedPostIds)
                    for (post in inputList) {
                        updatePostFromRealm(realm, post, eventId, reportedPostIds, likedPostIds, commentedPostIds, false)
                    }
                    // The input list is changed in place and returned as the same object.
                    inputList
                }
            } else ArrayList()

    @JvmStatic
    fun updatePostFromRealm(
            post: Post,
            eventId: Long,
    ): Post =
            Realm.getDefaultInstance().use {
                updatePostFromRealm(it, post, eventId)
            }

    /**
     * When checkInteractedPost is true, the lists are filled from Realm by
     * handlePostInteractionIds. Otherwise the lists passed in are used as they are.
     */
    private fun updatePostFromRealm(
            realm: Realm,
            post: Post,
            eventId: Long,
            reportedPostIds: MutableList<Long> = ArrayList(),
            likedPostIds: MutableList<Long> = ArrayList(),
            commentedPostIds: MutableList<Long> = ArrayList(),
            checkInteractedPost: Boolean = true,
    ): Post {
        val postId = post.id
        if (checkInteractedPost) {
            handlePostInteractionIds(
                    realm,
                    eventId,
                    reportedPostIds,
                    likedPostIds,
                    commentedPostIds
            )
        }
        // The flags are set only when at least one list has ids; if all three are empty, the flags
        // stay as they came from the server. Example: liked holds [5] and the other two lists are
        // empty, so post 5 gets isLiked true while post 7 gets all three flags false.
        if (ListUtils.isNotEmpty(reportedPostIds) || ListUtils.isNotEmpty(likedPostIds) || ListUtils.isNotEmpty(
                        commentedPostIds
                )
        ) {
            post.isReporting = reportedPostIds.contains(postId)
            post.isLiked = likedPostIds.contains(postId)
            post.isCommented = commentedPostIds.contains(postId)
        }
        // Keep locally stored comments and likers on the incoming post
        RealmInteractorImpl.getAndCopyFromRealmById(realm, Post::class.java, postId)?.also {
            // If no stored post has this id, the incoming comments and likers are left untouched.
            post.comments = it.comments
            post.likerAttendees = it.likerAttendees
        }
        return post
    }

    @JvmStatic
    fun <T : RealmModel?> getInteractedPostHolder(
            inputClass: Class<T>,
            eventId: Long,
    ): T? =
            Realm.getDefaultInstance().use {
                getInteractedPostHolder(it, inputClass, eventId)
            }

    @JvmStatic
    fun <T : RealmModel?> getInteractedPostHolder(
            realm: Realm,
            inputClass: Class<T>,
            eventId: Long,
    ): T? =
            RealmInteractorImpl.copyObjectProperties(realm, getInteractedPostHolderFromRealm(realm, inputClass, eventId))

    /**
     * Each holder class has at most one record per event, found by the string form of eventId;
     * findFirst yields null when none is stored.
     */
    @JvmStatic
    fun <T : RealmModel?> getInteractedPostHolderFromRealm(
            realm: Realm,
            inputClass: Class<T>,
            eventId: Long,
    ): T? =
            realm.where(inputClass).equalTo("id", getInteractedPostHolderId(eventId)).findFirst()

    // Interaction holders are keyed by their parent id as a string
    @JvmStatic
    fun getInteractedPostHolderId(parentId: Long): String {
        // For example, parent id 42 gives the key "42".
        return parentId.toString()
    }

    /**
     * A non-null comment means the comment is added. A null comment means the comment with
     * commentId is deleted, and the post leaves the commented-ids set only when
     * removeFromCommentedPostIds is true.
     */
    @JvmStatic
    @Synchronized
    fun handleCommentAddition(
            eventId: Long,
            inputPost: Post,
            commentId: Long,
            comment: Comment?,
            removeFromCommentedPostIds: Boolean,
    ): Single<Post> =
            Single.fromCallable { inputPost }
                    .flatMap { post: Post ->
                        Realm.getDefaultInstance().use { realm ->
                            val postId = post.id
                            // This reads through its own default Realm instance rather than the
                            // realm opened just above; a new holder keyed by the event is created
                            // when none exists yet.
                            var commentedPostIds = getInteractedPostHolder(CommentedPostIds::class.java, eventId)
                            if (commentedPostIds == null) {
                                commentedPostIds = CommentedPostIds(eventId)
                            }
                            if (comment != null) {
                                commentedPostIds.addCommentedPostId(postId)
                            } else if (removeFromCommentedPostIds) {
                                commentedPostIds.removeCommentedPostId(postId)
                            }
                            // The holder is saved before updatePostFromRealm reads it back, so the
                            // post's isCommented flag reflects the change being made.
                            RealmInteractorImpl.copyToRealmOrUpdateSync(commentedPostIds)
                            updatePostFromRealm(post, eventId)
                            if (comment != null) {
                                // updatePostFromRealm has already put the stored comments on the
                                // post, so the new comment is appended to the saved list and not
                                // to the server's list.
                                post.addComment(comment)
                            } else {
                                // The stored comment, if there is one, is deleted with its
                                // dependent objects inside a write transaction; it is then also
                                // dropped from the post's own comment list.
                                realm.executeTransaction { transactionRealm ->
                                    RealmInteractorImpl.getRealmObjectById(transactionRealm, Comment::class.java, commentId)?.also {
                                        RealmInteractorImpl.deleteCascade(transactionRealm, it)
                                    }
                                }
                                post.removeComment(commentId)
                            }
                            RealmInteractorImpl.copyToRealmOrUpdateSync(post)
                            // A removed comment is announced as an update carrying only its ids
                            val event: BaseUpdateEvent<Comment> = if (comment != null) InsertCommentEvent(comment) else UpdateCommentEvent(Comment().apply {
                                this.id = commentId
                                this.postId = postId
                            }, true)
                            // The event is posted only after the post and its comments have been
                            // written synchronously.
                            postBusEvent(event)
                            Single.just<Post>(post)
                        }
                    }

    /**
     * Every event posted here goes to the manager fetched when the object was first used.
     */
    private fun postBusEvent(message: Any) {
        EVENT_BUS_MANAGER.post(message)
    }

    @JvmStatic
    fun handleCommentJsonApi(inputResponse: CarbonObjectDocument<CommentJsonApi>): Single<Comment> =
            Single.fromCallable { inputResponse }.flatMap { response: CarbonObjectDocument<CommentJsonApi> ->
                val comment: Comment? =
                        Comment.fromJsonApi(response.get())
                // A comment that can't be parsed turns into an error Single instead of a null
                // value.
                if (comment == null) {
                    Single.error(NullPointerException("couldn't fetch comment"))
                } else {
                    val profile = comment.profileHolder.profile
                    // The author's profile is merged with the stored one and saved; the comment
                    // itself is not written to Realm here.
                    ProfileHelper.updateMiniProfileFromLocal(profile)
                    RealmInteractorImpl.copyToRealmOrUpdateSync(profile)
                    Single.just(comment)
                }
            }

    /**
     * Appends the event's reported, liked and commented post ids to the given lists; a holder that
     * is missing leaves its list as it was.
     */
    private fun handlePostInteractionIds(
            realm: Realm,
            eventId: Long,
            reportedPostIds: MutableList<Long>,
            likedPostIds: MutableList<Long>,
            commentedPostIds: MutableList<Long>,
    ) {
        getInteractedPostHolder(realm, ReportedPostIds::class.java, eventId)?.also {
            reportedPostIds.addAll(it.reportedPostIds)
        }
        getInteractedPostHolder(realm, LikedPostIds::class.java, eventId)?.also {
            likedPostIds.addAll(it.interactedPostIds)
        }
        getInteractedPostHolder(realm, CommentedPostIds::class.java, eventId)?.also {
            commentedPostIds.addAll(it.interactedPostIds)
        }
    }

    @JvmStatic
    fun handlePostJsonApi(inputPostResponse: CarbonObjectDocument<PostJsonApi>): Single<Post> =
            Single.fromCallable { inputPostResponse }
                    .flatMap { postResponse: CarbonObjectDocument<PostJsonApi> ->
                        val post: Post? =
                                Post.fromJsonApi(postResponse.get())
                        // Like comments, an unparseable post becomes an error, and only the author
                        // profile is merged and saved, not the post.
                        if (post == null) {
                            Single.error(NullPointerException("couldn't fetch post"))
                        } else {
                            val profile = post.profileHolder.profile
                            ProfileHelper.updateMiniProfileFromLocal(profile)
                            RealmInteractorImpl.copyToRealmOrUpdateSync(profile)
                            Single.just(post)
                        }
                    }

    /**
     * The posts of one page, with their authors' profiles merged with the stored ones and saved;
     * the page's meta and links are kept for paging on.
     */
    @JvmStatic
    fun handlePostListJsonApi(inputResponse: CarbonArrayDocument<PostJsonApi>): Single<PaginationHolder<List<Post>>> =
            Single.fromCallable {
                val posts: List<Post> = Post.fromJsonApi(inputResponse)
                val profiles = posts.map { it.profileHolder.profile }
                // Profiles are merged and saved in one batch, and only when the page has posts;
                // the posts themselves are not written here.
                if (ListUtils.isNotEmpty(profiles)) {
                    ProfileHelper.updateMiniProfileListFromLocal(profiles)
                    RealmInteractorImpl.copyToRealmOrUpdateSync(profiles)
                }
                PaginationHolder(posts, inputResponse.metaJsonApi, inputResponse.linkJsonApi)
            }

    /**
     * These methods only parse the response and never touch Realm; any exception thrown while
     * parsing reaches the subscriber as an error through fromCallable.
     */
    @JvmStatic
    fun handlePollJsonApi(inputResponse: CarbonObjectDocument<PollJsonApi>): Single<PollResponse> =
            Single.fromCallable { PollResponse(Poll.fromJsonApi(inputResponse.get())) }

    @JvmStatic
    fun handlePollListJsonApi(inputResponse: CarbonArrayDocument<PollJsonApi>): Single<PollListResponse> =
            Single.fromCallable { PollListResponse(ArrayList(Poll.fromJsonApi(inputResponse))) }

    @JvmStatic
    fun getPollAnswersResponse(inputResponse: CarbonArrayDocument<PollAnswerJsonApi>): Single<PollAnswersResponse> =
            Single.fromCallable { PollAnswersResponse(ArrayList(PollAnswer.fromJsonApi(inputResponse))) }
}
