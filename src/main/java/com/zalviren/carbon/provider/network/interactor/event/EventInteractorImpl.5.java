package com.zalviren.carbon.provider.network.interactor.event;

import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Comment;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.ComponentNotify;
import com.zalviren.carbon.model.entity.CustomTab;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.LobbyBlock;
import com.zalviren.carbon.model.entity.LobbyBlockContent;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.Track;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockContentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.LobbyBlockJsonApi;
import com.zalviren.carbon.model.entity.realtime.CommentCreatedAtRealtime;
import com.zalviren.carbon.model.entity.realtime.CreatedAtRealtime;
import com.zalviren.carbon.model.entity.realtime.GroupIdsRealtime;
import com.zalviren.carbon.model.entity.realtime.PostComment;
import com.zalviren.carbon.model.entity.realtime.PostLike;
import com.zalviren.carbon.model.entity.realtime.RealTime;
import com.zalviren.carbon.model.entity.realtime.SessionDetailRealtime;
import com.zalviren.carbon.model.entity.realtime.SessionJoin;
import com.zalviren.carbon.model.entity.realtime.SessionRating;
import com.zalviren.carbon.model.event.CommentTimestampEvent;
import com.zalviren.carbon.model.event.PostTimestampEvent;
import com.zalviren.carbon.model.event.UpdateComponentEvent;
import com.zalviren.carbon.model.response.CarbonBaseDocumentResponse;
import com.zalviren.carbon.provider.enums.GroupIdRealtimeUpdateType;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.manager.realtimedatabase.RealTimeManager;
import com.google.firebase.database.DatabaseReference;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EventInteractorImpl implements EventInteractor {

    private Completable handleAccessAttemptResponse(CarbonBaseDocumentResponse response) {
        // Any error meta in the response fails the attempt with the response's code, title and
        // message. A response without error meta completes, whatever else it holds.
        if (response.getFirstErrorMetaJsonApi() != null) {
            return Completable.error(new OnPurposeException(response.getRetCode(), response.getRetTitle(),
                    response.getRetMessage()));
        }
        return Completable.complete();
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockContentListResponse(List<LobbyBlockContentJsonApi> list) {
        // Building inside fromCallable defers the conversion to subscription, so a conversion
        // failure arrives as an error on the Single rather than being thrown to the caller.
        return Single.fromCallable(() -> buildLobbyBlockContentList(list))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockItemContentListResponse(List<LobbyBlockContentJsonApi> list) {
        // Items are written to Realm before the contents are built and stored, because andThen
        // subscribes to the content chain only after the item write completes. A failed item write
        // skips the content write.
        return getLobbyItemsFromContentList(list).flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync).ignoreElement()
                .andThen(handleLobbyBlockContentListResponse(list));
    }

    private Single<List<LobbyBlock>> handleLobbyBlockListResponse(List<LobbyBlockJsonApi> list) {
        // Unlike the content handler, Single.just converts the list right away when this method is
        // called. A conversion failure is thrown to the caller, not signalled on the Single.
        return Single.just(LobbyBlock.fromJsonApi(list)).flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync);
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockLiveStreamContentListResponse(List<LobbyBlockContentJsonApi> list) {
        // Live streams are stored before the block contents, in the same order as the item
        // variant. A failed live stream write skips the content write.
        return getLobbyLiveStreamsFromContentList(list).flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync).ignoreElement()
                .andThen(handleLobbyBlockContentListResponse(list));
    }

    private Single<List<LobbyBlockContent>> handleLobbyBlockSessionContentListResponse(List<LobbyBlockContentJsonApi> list) {
        return Single.create(emitter -> emitLobbyBlockSessionContent(list, emitter))
                .flatMap(list1 -> mapLobbyBlockSessionContent(list1))
                .flatMap(RealmInteractorImpl::copyToRealmOrUpdateAsync).ignoreElement()
                .andThen(Single.just(LobbyBlockContent.fromJsonApi(list)));
    }

    /**
     * Builds the change listeners for the realtime data of the given event.
     *
     * @param eventId Event ID
     *
     * @return The list.
     */
    private synchronized List<Single<Boolean>> initChangeListenerList(long eventId, boolean isReadAtFirst) {
        // One Single per entity type is collected. isReadAtFirst and the user id are handed
        // unchanged to every listener.
        ArrayList<Single<Boolean>> list = new ArrayList<>();
        // Types listen on different nodes of the same event: the unversioned root, or the v4, v5
        // and v6 nodes. Each listener below picks its node.
        final DatabaseReference ref = getDatabaseReferenceEventDependentEventId(eventId);
        final DatabaseReference refV4 = getDatabaseReferenceEventDependentEventId(eventId, "v4");
        final DatabaseReference refV5 = getDatabaseReferenceEventDependentEventId(eventId, "v5");
        final DatabaseReference refV6 = getDatabaseReferenceEventDependentEventId(eventId, "v6");

        // In each listener, the first callback refetches the whole collection for the event and
        // the second reacts to a single changed record. Passing null for the first means no
        // collection-wide refetch.
        addSingleList(list, eventId, Announcement.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("announcement"),
            Announcement.class,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    return getAnnouncements(realTime.getEventId(),
                            realTime.getComponentId()).ignoreElement();
                }
            },
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    return getAnnouncement(realTime.getEventId(),
                            realTime.getComponentId(), realTime.getId()).ignoreElement();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Post.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("post"),
            Post.class, CreatedAtRealtime.class,
            new OnAsyncGetter<Completable, CreatedAtRealtime>() {
                @Override
                public Completable onGet(CreatedAtRealtime createdAtRealtime) {
                    // The component's stored members are removed before the posts are fetched
                    // again, so the stored list matches the new fetch rather than being merged
                    // into old rows. Swapping the order would let the removal wipe the fresh
                    // posts.
                    return removeComponentWithItsMembers(createdAtRealtime.getComponentId())
                        .andThen(getPostList("", createdAtRealtime.getEventId(),
                                createdAtRealtime.getComponentId()
                        )).ignoreElement();
                }
            },
            new OnAsyncGetter<Completable, CreatedAtRealtime>() {
                @Override
                public Completable onGet(CreatedAtRealtime createdAtRealtime) {
                    // A change to one post only posts a timestamp event on the bus. The post
                    // itself is not fetched again here.
                    return Completable.create(emitter -> {
                        postBusEvent(new PostTimestampEvent(createdAtRealtime));
                        emitter.onComplete();
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Comment.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("comment"),
            Comment.class, CommentCreatedAtRealtime.class,
            null,
            new OnAsyncGetter<Completable, CommentCreatedAtRealtime>() {
                @Override
                public Completable onGet(CommentCreatedAtRealtime commentCreatedAtRealtime) {
                    // A comment change only posts a timestamp event. No comment is fetched or
                    // stored here.
                    return Completable.create(emitter -> {
                        postBusEvent(new CommentTimestampEvent(commentCreatedAtRealtime));
                        emitter.onComplete();
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        // This entry is registered under PostComment while the listener is typed on Post. Only the
        // comment count of the stored post is touched.
        addSingleList(list, eventId, PostComment.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("post_comment"),
            Post.class, PostComment.class,
            null,
            new OnAsyncGetter<Completable, PostComment>() {
                @Override
                public Completable onGet(PostComment postComment) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // A comment count only updates a post that is already in Realm. When
                            // the post is not stored, the change is dropped and nothing is
                            // fetched.
                            Post post = RealmInteractorImpl.getAndCopyFromRealmById(result, Post.class, postComment.getId());
                            // The lookup returns a copy, so the new count reaches Realm only
                            // through the write below.
                            if (post != null) {
                                post.setCommentCount(postComment.getCommentCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(post);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, PostLike.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("post_like"),
            Post.class, PostLike.class,
            null,
            new OnAsyncGetter<Completable, PostLike>() {
                @Override
                public Completable onGet(PostLike postLike) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // A like change updates only the like count of a stored post. A post
                            // missing from Realm is ignored.
                            Post post = RealmInteractorImpl.getAndCopyFromRealmById(result, Post.class, postLike.getId());
                            if (post != null) {
                                post.setLikeCount(postLike.getLikeCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(post);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Session.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("session"),
            Session.class, GroupIdsRealtime.class,
            null,
            new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                @Override
                public Completable onGet(GroupIdsRealtime groupIdsRealtime) {
                    // Session changes carry group ids and go through the shared group id handling
                    // for the SESSION type.
                    return handlGroupIdsRealtimeTask(groupIdsRealtime, GroupIdRealtimeUpdateType.SESSION);
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SessionJoin.class, RealTimeManager.addItemChangeListenersCompletable(refV4.child("session_join"),
            Session.class, SessionJoin.class,
            null,
            new OnAsyncGetter<Completable, SessionJoin>() {
                @Override
                public Completable onGet(SessionJoin sessionJoin) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // The attendee count patches a stored session only. A session missing
                            // from Realm is neither created nor fetched.
                            Session session = RealmInteractorImpl.getAndCopyFromRealmById(result, Session.class, sessionJoin.getId());
                            if (session != null) {
                                session.setAttendeeCount(sessionJoin.getAttendeeCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(session);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SessionRating.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("session_rating"),
            Session.class, SessionRating.class,
            null,
            new OnAsyncGetter<Completable, SessionRating>() {
                @Override
                public Completable onGet(SessionRating sessionRating) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // Average rating and rating count are written together in one save, so
                            // the stored session never holds one without the other.
                            Session session = RealmInteractorImpl.getAndCopyFromRealmById(result, Session.class,
                                    sessionRating.getId());
                            if (session != null) {
                                session.setAverageRating(sessionRating.getAverageRating());
                                session.setRatingCount(sessionRating.getRatingCount());
                                RealmInteractorImpl.copyToRealmOrUpdateSync(session);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SessionDetailRealtime.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("session_detail"),
            Session.class, SessionDetailRealtime.class,
            null,
            new OnAsyncGetter<Completable, SessionDetailRealtime>() {
                @Override
                public Completable onGet(SessionDetailRealtime sessionDetail) {
                    return RealmInteractorImpl.continueWithRealm(new OnAsyncSetter<Realm>() {
                        @Override
                        public void onObjectResult(Realm result) {
                            // Chat, polling and Q&A flags are copied as sent. Only the custom tab
                            // fields are normalised below.
                            Session session = RealmInteractorImpl.getAndCopyFromRealmById(result, Session.class,
                                    sessionDetail.getId());
                            if (session != null) {
                                session.setChatEnabled(sessionDetail.isChatEnabled());
                                session.setPollingEnabled(sessionDetail.isPollingEnabled());
                                session.setQaEnabled(sessionDetail.isQaEnabled());


                                boolean customTabEnabled = sessionDetail.isCustomTabEnabled();
                                List<CustomTab> customTabs = sessionDetail.getCustomTabData();
                                // Custom tabs stay on only when the flag is set and the list has
                                // at least one tab. A set flag with an empty or null list turns
                                // tabs off and clears them, so an enabled session never holds an
                                // empty tab list.
                                if (customTabEnabled && ListUtils.isNotEmpty(customTabs)) {
                                    session.setCustomTabEnabled(true);
                                    session.setCustomTabs(customTabs);
                                } else {
                                    session.setCustomTabEnabled(false);
                                    session.setCustomTabs(null);
                                }

                                RealmInteractorImpl.copyToRealmOrUpdateSync(session);
                            }
                        }
                    });
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Component.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("component"),
            Component.class,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // A change to the whole collection fetches every component of the event again.
                    // Type-13 components then trigger one more fetch each.
                    return getComponents(realTime.getEventId()).flatMapCompletable(components -> {
                        // components of type 13 are fetched again together with their event
                        List<Single<Component>> fetchings = new ArrayList<>();
                        for (Component component : components) {
                            if (13 == component.getTypeId()) {
                                Event event = component.getEvent();
                                if (event != null) {
                                    fetchings.add(executeFetchingComponent(event, component));
                                }
                            }
                        }
                        if (ListUtils.isNotEmpty(fetchings)) {
                            // Reached only when at least one type-13 component with a non-null
                            // event was found.
                            return Single.d(fetchings).n().o();
                        }
                        // An empty fetch list finishes here without waiting on anything.
                        return Completable.complete();
                    });
                }
            },
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // A single changed component is fetched by id. Only a type-13 component with
                    // an event is fetched again, and that result is discarded by ignoreElement.
                    return getComponent(realTime.getEventId(), realTime.getId())
                            .flatMap(component -> {
                                // Components of any other type, or of type 13 with no event, are
                                // passed through as fetched.
                                if (13 == component.getTypeId()) {
                                    Event event = component.getEvent();
                                    if (event != null) {
                                        return executeFetchingComponent(event, component);
                                    }
                                }

                                return Single.just(component);
                            }).ignoreElement();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, ComponentNotify.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("notify_user").child("component"),
            ComponentNotify.class,
            null,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // Nothing is fetched here. The bus event is posted only when the change asks
                    // to notify the user and the component is already known to ComponentHelper.
                    // The callback completes in every case.
                    if (realTime.isNotifyUser()) {
                        Component component = ComponentHelper.getComponent(realTime.getId());
                        if (component != null) {
                            postBusEvent(new UpdateComponentEvent(component, false, true));
                        }
                    }
                    return Completable.complete();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Item.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("item"),
            Item.class, GroupIdsRealtime.class,
            null,
            new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                @Override
                public Completable onGet(GroupIdsRealtime groupIdsRealtime) {
                    // Item changes carry group ids and go through the same group id handling as
                    // sessions, under the ITEM type.
                    return handlGroupIdsRealtimeTask(groupIdsRealtime, GroupIdRealtimeUpdateType.ITEM);
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Track.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("track"),
            Track.class,
            null,
            new OnAsyncGetter<Completable, RealTime>() {
                @Override
                public Completable onGet(RealTime realTime) {
                    // Track changes are accepted and complete at once. No track is fetched or
                    // stored here.
                    return Completable.complete();
                }
            },
            getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Category.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("category"),
                Category.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        // Category changes complete at once without fetching.
                        return Completable.complete();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Region.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("region"),
                Region.class,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        // A change to the whole region collection refetches every region of the
                        // event.
                        return getRegions(realTime.getEventId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        return getRegion(realTime.getEventId(), realTime.getId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, SocialAccount.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("social_account"),
                SocialAccount.class,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        // The social account collection is fetched for the component named in the
                        // change, not for the whole event.
                        return getSocialAccounts(realTime.getEventId(), realTime.getComponentId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime socialAccount) {
                        return getSocialAccount(socialAccount.getEventId(),
                                socialAccount.getComponentId(), socialAccount.getId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, WebItem.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("web_item"),
                WebItem.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Web items are fetched per component. The changed record's id is not
                        // used.
                        return getWebItem(webItem.getEventId(), webItem.getComponentId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, LiveStream.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("live_stream"),
                LiveStream.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // A live stream change refetches by event and component only.
                        return getLiveStream(webItem.getEventId(), webItem.getComponentId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Map.class, RealTimeManager.addItemChangeListenersCompletable(ref.child("map"),
                Map.class,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Maps are fetched per component for a collection change, and by map id
                        // for a single change.
                        return getMaps(webItem.getEventId(), webItem.getComponentId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime realTime) {
                        return getMap(realTime.getEventId(), realTime.getComponentId(),
                                realTime.getId()).ignoreElement();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, Banner.class, RealTimeManager.addItemChangeListenersCompletable(refV6.child("banner"),
                Banner.class, GroupIdsRealtime.class,
                new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                    @Override
                    public Completable onGet(GroupIdsRealtime realTime) {
                        // A collection change refetches all banners of the event.
                        return getBanners(realTime.getEventId()).ignoreElement();
                    }
                },
                new OnAsyncGetter<Completable, GroupIdsRealtime>() {
                    @Override
                    public Completable onGet(GroupIdsRealtime input) {
                        // Single banner changes go through the group id handling. The getter
                        // supplies a fetch of that one banner by id for the handler to run.
                        return handlGroupIdsRealtimeTask(input, GroupIdRealtimeUpdateType.BANNER,
                                new OnAsyncGetter<Completable, Void>() {
                            @Override
                            public Completable onGet() {
                                return getBanner(input.getEventId(), input.getId()).ignoreElement();
                            }
                        });
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, LobbyBlock.class, RealTimeManager.addItemChangeListenersCompletable(refV5.child("block"),
                LobbyBlock.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Block changes complete at once. The blocks are not fetched from here.
                        return Completable.complete();
                    }
                },
                getUserId(), isReadAtFirst
        ));
        addSingleList(list, eventId, LobbyBlockContent.class, RealTimeManager.addItemChangeListenersCompletable(refV5.child("block_content"),
                LobbyBlockContent.class,
                null,
                new OnAsyncGetter<Completable, RealTime>() {
                    @Override
                    public Completable onGet(RealTime webItem) {
                        // Block content changes are likewise accepted with no fetch.
                        return Completable.complete();
                    }
                },
                getUserId(), isReadAtFirst
        ));

        return list;
    }

    private void emitReferenceAfterReadAtFirst(long eventId, DatabaseReference dbRefEventTimestamp,
            SingleEmitter<DatabaseReference> emitter) throws Throwable {
        // The flag is set before the reference is emitted, so anything reacting to the emission
        // already sees the event marked as read. If this throws, Single.create delivers the
        // throwable as an error and nothing is emitted.
        setReadAtFirst(eventId);

        emitter.onSuccess(dbRefEventTimestamp);
    }

    private SingleSource<DatabaseReference> getReferenceWhenReady(boolean readAtFirst, long eventId,
            DatabaseReference dbRefEventTimestamp) throws Throwable {
        Single<DatabaseReference> single;
        // When readAtFirst is true, the reference is emitted at once after marking the event.
        if (readAtFirst) {
            single = Single.create(emitter -> emitReferenceAfterReadAtFirst(eventId, dbRefEventTimestamp, emitter));
        } else {
            // otherwise the reference is emitted after a two second delay
            single = Completable.timer(2L, TimeUnit.SECONDS, Schedulers.a()).andThen(Single.just(dbRefEventTimestamp));
        }

        return single;
    }
}
