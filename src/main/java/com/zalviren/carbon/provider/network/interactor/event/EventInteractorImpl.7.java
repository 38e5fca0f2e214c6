package com.zalviren.carbon.provider.network.interactor.event;
import androidx.core.util.Pair;
import com.zalviren.carbon.model.entity.Announcement;
import com.zalviren.carbon.model.entity.Attendee;
import com.zalviren.carbon.model.entity.Banner;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Event;
import com.zalviren.carbon.model.entity.EventLocation;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.model.entity.Item;
import com.zalviren.carbon.model.entity.ItemExchange;
import com.zalviren.carbon.model.entity.LiveStream;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.Post;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.model.entity.SocialAccount;
import com.zalviren.carbon.model.entity.WebItem;
import com.zalviren.carbon.model.entity.jsonapi.BannerJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.ComponentJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.EventJsonApi;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.model.event.UpdateComponentListEvent;
import com.zalviren.carbon.model.response.CarbonArrayDocument;
import com.zalviren.carbon.model.response.CarbonObjectDocument;
import com.zalviren.carbon.provider.helper.AttendeeHelper;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.provider.network.interactor.attendeeholder.AttendeeHolderInteractor;
import com.zalviren.carbon.provider.network.service.EventService;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.StringJoinerFrame;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Network and Realm access for events and their children (attendees, banners, components, groups,
 * sessions). Remote results are written to Realm, and reads go through Realm queries.
 */
public class EventInteractorImpl implements EventInteractor {

    protected final String TAG = getClass().getSimpleName();
    private final AttendeeHolderInteractor attendeeHolderInteractor;

    /**
     * Builds the attendee list request. When a search suffix is given, only the URL is used and
     * text, group ids, sort and the all flag are all sent as null.
     */
    private static SingleSource fetchAttendeeListResponse(
            long eventId,
            String search,
            String filter,
            boolean isAll,
            List<Group> selectedGroups,
            int type,
            EventService apiResponse,
            ArrayList<Group> eventGroups) throws Throwable {

        StringBuilder url = new StringBuilder();
        // The search string is appended to the path as it is, with no separator. For event 42 the
        // path is "v1/events/42/attendees" followed directly by the search text.
        url.append(String.format("v1/events/%1$s/attendees", eventId))
                .append(TextUtilsFrame.isNotEmpty(search) ? search : "");

        String sort = null;
        String text = null;
        String selectedIds = null;
        Boolean all = null;

        // Filter, group and sort parameters are only sent when no query suffix is given
        if (!TextUtilsFrame.isNotEmpty(search)) {
            if (TextUtilsFrame.isNotEmpty(filter)) {
                text = filter;
            }

            // isAll wins over any group selection, so no group ids are sent with it.
            if (isAll) {
                all = true;
            } else if (ListUtils.isNotEmpty(selectedGroups)) {
                boolean hasUnselectedGroup = false;

                // Checks whether at least one event group is missing from the selection. If every
                // group is selected, no id list is sent. This also happens when eventGroups is
                // empty.
                for (Group group : eventGroups) {
                    // A "no lane" event group counts as selected whenever any selected group is
                    // "no lane", even if the two are not equal.
                    if (group.isNoLane()) {
                        boolean isNoLaneSelected = false;

                        for (Group selectedGroup : selectedGroups) {
                            if (selectedGroup.isNoLane()) {
                                isNoLaneSelected = true;
                                break;
                            }
                        }

                        if (isNoLaneSelected) {
                            continue;
                        }
                    }

                    if (!selectedGroups.contains(group)) {
                        hasUnselectedGroup = true;
                        break;
                    }
                }

                // Ids are only sent when the selection is partial. A full selection leaves both
                // selectedIds and all as null.
                if (hasUnselectedGroup) {
                    StringJoinerFrame joiner = new StringJoinerFrame(",");
                    // This sorts the caller's list in place, so the caller sees the new order.
                    selectedGroups.sort(EventInteractorImpl::compareGroupsForAttendeeList);
                    for (Group group : selectedGroups) {
                        // A "no lane" group is sent as -1 instead of its id. For example, groups 5
                        // and 12 plus "no lane" give three comma-separated values with -1 among
                        // them. The order comes from the comparator.
                        long groupId = group.isNoLane() ? -1L : group.getId();
                        joiner.add(String.valueOf(groupId));
                    }

                    selectedIds = joiner.toString();
                    // An empty joined string is sent as null rather than as an empty parameter.
                    if (!TextUtilsFrame.isNotEmpty(selectedIds)) {
                        selectedIds = null;
                    }
                }
            }

            // Types other than 1, 3 and 4 send no sort parameter.
            switch (type) {
                case 1:
                    sort = "first_name";
                    break;
                case 3:
                    sort = "title";
                    break;
                case 4:
                    sort = "company";
                    break;
            }
        }
        return apiResponse.getAttendeeListJsonApi(url.toString(), text, selectedIds, sort, all).O();
    }

    private SingleSource fetchAttendeeListJsonApi(long eventId, String search, String filter, boolean isAll,
            List<Group> selectedGroups, int type, EventService service) throws Throwable {
        // The event's groups are loaded from Realm first, because the partial-selection check
        // needs them.
        return RealmInteractorImpl.getRealmInstanceAsync()
                .flatMap(realm -> fetchAttendeeListRealmStep(eventId, realm))
                .flatMap(eventGroups -> fetchAttendeeListResponse(eventId, search, filter, isAll, selectedGroups,
                        type, service, (ArrayList<Group>) eventGroups));
    }

    private static SingleSource updateAttendeesFromRealm(List attendees) throws Throwable {
        return Single.just(AttendeeHelper.updateAttendeeListFromRealm(attendees));
    }

    private SingleSource removeHolderAttendeesIfNeeded(boolean shouldRemove, long eventId, List attendees)
            throws Throwable {
        if (shouldRemove) {
            return attendeeHolderInteractor.removeHolderAttendeesAsync(1, eventId).andThen(Single.just(attendees));
        }
        return Single.just(attendees);
    }

    private SingleSource insertHolderAttendees(long eventId, List attendees) throws Throwable {
        return attendeeHolderInteractor.insertHolderAttendeesAsync(1, eventId, attendees, false)
                .andThen(Single.just(attendees));
    }

    private static SingleSource toAttendeePaginationHolder(CarbonArrayDocument document, List attendees)
            throws Throwable {
        return Single.just(new PaginationHolder<>(attendees, document.getMetaJsonApi(), document.getLinkJsonApi()));
    }

    /**
     * The order matters. Parsed attendees are merged with their stored Realm state. Then the
     * holder list of kind 1 for the event is optionally cleared before the page is inserted, so a
     * refresh replaces the list instead of adding to it. The page is wrapped with its meta and
     * links last.
     */
    private SingleSource toAttendeeListPage(boolean shouldRemoveHolders, long eventId, CarbonArrayDocument document)
            throws Throwable {
        return Single.just(Attendee.fromJsonApi(document))
                .flatMap(attendees -> updateAttendeesFromRealm((List) attendees))
                .flatMap(attendees -> removeHolderAttendeesIfNeeded(shouldRemoveHolders, eventId, (List) attendees))
                .flatMap(attendees -> insertHolderAttendees(eventId, (List) attendees))
                .flatMap(attendees -> toAttendeePaginationHolder(document, (List) attendees));
    }

    private static SingleSource fetchAttendeeSpecificForWall(long eventId, long attendeeId, EventService service)
            throws Throwable {
        return service.getAttendeeSpecificWall(eventId, attendeeId).O();
    }

    private CompletableSource setAttendeeSpecificForWall(long currentEid, CarbonObjectDocument document)
            throws Throwable {
        return RealmInteractorImpl.continueWithRealm(getAttendeeSpecificForWallAsyncSetter(document, currentEid));
    }

    /**
     * The failure is logged and swallowed, so a failed wall fetch does not fail the surrounding
     * chain.
     */
    private CompletableSource onAttendeeSpecificForWallError(Throwable e) throws Throwable {
        Logger.e(TAG, "getAttendeeSpecificForWall: ", e);
        return Completable.complete();
    }

    private static SingleSource fetchAttendeeSpecificItemExchangeList(long eventId, long attendeeId,
            EventService service) throws Throwable {
        return service.getAttendeeSpecificItemExchangeList(eventId, attendeeId).O();
    }

    private static SingleSource saveItemExchanges(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(ItemExchange.fromJsonApi(document));
    }

    /**
     * The failure is logged and swallowed, so the surrounding chain still completes.
     */
    private CompletableSource onAttendeeSpecificItemExchangeListError(Throwable e) throws Throwable {
        Logger.e(TAG, "getAttendeeSpecificItemExchangeList: ", e);
        return Completable.complete();
    }

    private static SingleSource fetchAttendeeSpecificSessionExchangeList(long eventId, long attendeeId,
            EventService service) throws Throwable {
        return service.getAttendeeSpecificSessionExchangeList(eventId, attendeeId).O();
    }

    private static SingleSource saveSessionExchanges(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(SessionExchange.fromJsonApi(document));
    }

    /**
     * The failure is logged and swallowed, so the surrounding chain still completes.
     */
    private CompletableSource onAttendeeSpecificSessionExchangeListError(Throwable e) throws Throwable {
        Logger.e(TAG, "getAttendeeSpecificSessionExchangeList: ", e);
        return Completable.complete();
    }

    private static SingleSource fetchBanner(long eventId, long bannerId, EventService service) throws Throwable {
        return service.getBanner(eventId, bannerId).O();
    }

    private SingleSource handleBannerResponse(long eventId, long bannerId, CarbonObjectDocument document)
            throws Throwable {
        Banner banner = Banner.fromJsonApi((BannerJsonApi) document.get());
        // A missing banner is removed locally before the error is passed on
        return banner == null
                ? deleteBanner(eventId, bannerId).andThen(Single.error(new NullPointerException("banner is null")))
                : Single.just(banner);
    }

    private static SingleSource fetchBanners(long eventId, EventService service) throws Throwable {
        return service.getBanners(eventId).O();
    }

    private static SingleSource parseBanners(CarbonArrayDocument document) throws Throwable {
        return Single.just(Banner.fromJsonApi(document));
    }

    private SingleSource replaceBanners(long eventId, List banners) throws Throwable {
        // The stored banners are deleted before the new ones are copied, so banners no longer
        // returned do not stay behind. If the delete fails, nothing is copied.
        return deleteBanners(eventId).andThen(RealmInteractorImpl.copyToRealmOrUpdateAsync(banners));
    }

    private void emitEventBanners(Realm realm, long eventId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getEventBannersQuery(realm, eventId).findAll());
    }

    private static SingleSource findCommunityList(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource fetchComponent(long eventId, long componentId, EventService service)
            throws Throwable {
        return service.getComponent(eventId, componentId).O();
    }

    private static SingleSource saveComponent(CarbonObjectDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Component.fromJsonApi((ComponentJsonApi) document.get()));
    }

    private void emitComponentAnnouncements(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        RealmQuery query = getComponentItemsQuery(Announcement.class, realm, componentId)
                .sort("postTime", Sort.DESCENDING);
        // Hide announcements scheduled after the current time in the event's timezone
        try (Realm defaultInstance = Realm.getDefaultInstance()) {
            Component component = RealmInteractorImpl.getAndCopyFromRealmById(defaultInstance,
                    Component.class, componentId);
            // If the component, event, location or timezone is missing, no time filter is applied
            // and scheduled announcements are included.
            if (component != null) {
                Event event = component.getEvent(defaultInstance);
                if (event != null) {
                    EventLocation eventLocation = event.getEventLocation();
                    if (eventLocation != null) {
                        String timezone = eventLocation.getTimezone();
                        if (TextUtilsFrame.isNotEmpty(timezone)) {
                            query = query.lessThan("postTime", DateHelper.getNowInTimezone(timezone));
                        }
                    }
                }
            }
        }
        emitter.onSuccess(query.findAll());
    }

    private void emitComponentCategories(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Category.class, realm, componentId).findAll());
    }

    private void emitComponentItems(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Item.class, realm, componentId)
                .sort("orderValue", Sort.ASCENDING).findAll());
    }

    private void emitComponentLiveStreams(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(LiveStream.class, realm, componentId).findAll());
    }

    private void emitComponentMaps(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Map.class, realm, componentId)
                .sort("orderValue", Sort.ASCENDING).findAll());
    }

    /**
     * limit <= 0 means no limit. before <= 0 means starting from the newest post. Reported posts
     * are always excluded, and results are newest first.
     */
    private void emitComponentPosts(Realm realm, long componentId, int limit, long before, SingleEmitter emitter)
            throws Throwable {
        RealmQuery query = getComponentItemsQuery(Post.class, realm, componentId)
                .equalTo("isReporting", Boolean.FALSE)
                .sort("createdAt", Sort.DESCENDING);
        if (limit > 0) {
            query = query.limit(limit);
        }
        emitter.onSuccess((before > 0L ? query.lessThan("createdAt", before) : query).findAll());
    }

    private void emitComponentRegions(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(Region.class, realm, componentId).findAll());
    }

    private void emitComponentSessions(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        // Sessions are matched directly on componentId through the sessions query, not through the
        // shared component-item query.
        emitter.onSuccess(getSessionsQuery(realm).equalTo("componentId", Long.valueOf(componentId)).findAll());
    }

    private void emitComponentSocialAccounts(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(SocialAccount.class, realm, componentId)
                .sort("id", Sort.ASCENDING).findAll());
    }

    private void emitComponentWebItems(Realm realm, long componentId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentItemsQuery(WebItem.class, realm, componentId).findAll());
    }

    private static SingleSource fetchComponents(long eventId, EventService service) throws Throwable {
        return service.getComponents(eventId).O();
    }

    private static SingleSource saveComponents(CarbonArrayDocument document) throws Throwable {
        return RealmInteractorImpl.copyToRealmOrUpdateAsync(Component.fromJsonApi(document));
    }

    private static SingleSource notifyComponentsUpdated(long eventId, List components) throws Throwable {
        // The update event is posted only when at least one component was saved. The list is
        // passed on either way.
        if (ListUtils.isNotEmpty(components)) {
            postBusEvent(new UpdateComponentListEvent(eventId));
        }
        return Single.just(components);
    }

    private void emitComponents(Realm realm, long eventId, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getComponentsQuery(realm, eventId).findAll());
    }

    private static SingleSource findCurrentAndUpcomingEvents(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource filterCurrentAndUpcoming(RealmQuery query) throws Throwable {
        // Keeps events where at least one location ends at or after the current chat time.
        return Single.just(query.greaterThanOrEqualTo("eventLocations.endTime", ChatHelper.getNowForChat()));
    }

    private void emitAnnouncementComponents(Realm realm, long eventId, boolean z, SingleEmitter emitter)
            throws Throwable {
        // Only components with typeId 4 are searched.
        emitter.onSuccess(getComponentsQuery(realm, eventId, z).equalTo("typeId", Integer.valueOf(4)).findAll());
    }

    private SingleSource findEventAnnouncements(Realm realm, long eventId, RealmResults components)
            throws Throwable {
        RealmQuery query = realm.where(Announcement.class).sort("postTime", Sort.DESCENDING);
        // Hide announcements scheduled after the current time in the event's timezone
        try (Realm defaultInstance = Realm.getDefaultInstance()) {
            Event event = RealmInteractorImpl.getAndCopyFromRealmById(defaultInstance, Event.class, eventId);
            if (event != null) {
                EventLocation eventLocation = event.getEventLocation();
                if (eventLocation != null) {
                    String timezone = eventLocation.getTimezone();
                    if (TextUtilsFrame.isNotEmpty(timezone)) {
                        query = query.lessThan("postTime", DateHelper.getNowInTimezone(timezone));
                    }
                }
            }
        }
        return Single.just(filterByComponentId(components, query).findAll());
    }

    private static SingleSource findEventAttendees(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private RealmQuery createEventAttendeesQuery(Realm realm, long eventId) throws Exception {
        return getEventAttendeesQuery(realm, eventId);
    }

    private static SingleSource findEventChildrenWithIds(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource copyEventChildrenWithIds(Realm realm, RealmResults results) throws Throwable {
        return Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results));
    }

    private void emitEventChildrenWithIdsQuery(Realm realm, Class c, long eventId, Integer[] integers,
            boolean z, List list, SingleEmitter emitter) throws Throwable {
        emitter.onSuccess(getEventChildrenWithIdsQuery(realm, c, eventId, integers, z, list));
    }

    private static SingleSource fetchEventDetail(long eventId, EventService service) throws Throwable {
        return service.getEventJsonApi(eventId).O();
    }

    /**
     * A document that yields no event becomes an error that names the requested id.
     */
    private static SingleSource parseEventDetail(long eventId, CarbonObjectDocument document) throws Throwable {
        Event event = Event.fromJsonApi((EventJsonApi) document.get());
        if (event != null) {
            return Single.just(event);
        }
        return Single.error(new NullPointerException("Could not fetch event by id: " + eventId));
    }

    private static SingleSource saveEventDetail(Event event) throws Throwable {
        // The event is merged with its stored Realm state before saving. A null merge result
        // becomes an error instead of a save.
        Event updatedEvent = EventHelper.updateEventDetailFromRealm(event);
        if (updatedEvent != null) {
            return RealmInteractorImpl.copyToRealmOrUpdateAsync(updatedEvent);
        }
        return Single.error(new NullPointerException("Event is null after update from Realm with id: " + event.getId()));
    }

    private static SingleSource returnEventAfterBanners(Event event, List banners) throws Throwable {
        return Single.just(event);
    }

    private SingleSource fetchBannersIfNeeded(Event event) throws Throwable {
        // Banners are fetched only for the "banners" home layout. The banner list is dropped and
        // the event is passed on unchanged.
        if (event.getHomeLayout().equals("banners")) {
            return getBanners(event.getId()).flatMap(banners -> returnEventAfterBanners(event, banners));
        }
        return Single.just(event);
    }

    private static SingleSource returnEventAfterRegions(Event event, List regions) throws Throwable {
        return Single.just(event);
    }

    private SingleSource fetchEventRegions(Event event) throws Throwable {
        // Regions are fetched for their side effect. The event is passed on unchanged.
        return getRegions(event.getId()).flatMap(regions -> returnEventAfterRegions(event, (List) regions));
    }

    private static SingleSource loadEventFromRealmIfOffline(long eventId, Throwable e) throws Throwable {
        // When offline, fall back to the event stored in Realm
        if (OfflineErrorManager.isOfflineError(e)) {
            try (Realm defaultInstance = Realm.getDefaultInstance()) {
                Event event = RealmInteractorImpl.getAndCopyFromRealmById(defaultInstance, Event.class, eventId);
                if (event != null) {
                    return Single.just(event);
                }
            }
        }
        return Single.error(e);
    }

    private SingleSource checkCommunityForEvent(Event event) throws Throwable {
        // The community check must complete before the event is emitted. An error from it fails
        // the chain.
        return checkHasCommunity().andThen(Single.just(event));
    }

    private static void emitEventGroups(Realm realm, long eventId, SingleEmitter emitter) throws Throwable {
        // If the event is not stored, this falls back to every group with that eventId, sorted by
        // id.
        Event event = RealmInteractorImpl.getAndCopyFromRealmById(realm, Event.class, eventId);
        if (event != null) {
            // The event's own groups plus its "no lane" group
            List<Long> ids = new ArrayList<>();
            List<Group> groups = event.getGroups();
            if (ListUtils.isNotEmpty(groups)) {
                int size = groups.size();
                for (int i = 0; i < size; i++) {
                    Group group = groups.get(i);
                    // Null entries in the event's group list are skipped.
                    if (group != null) {
                        ids.add(Long.valueOf(group.getId()));
                    }
                }
            }
            // The "no lane" group is looked up separately by eventId, because it is added on top
            // of the event's own groups.
            Group noLaneGroup = realm.where(Group.class)
                    .equalTo("eventId", Long.valueOf(event.getId())).equalTo("isNoLane", Boolean.TRUE)
                    .findFirst();
            if (noLaneGroup != null) {
                ids.add(Long.valueOf(noLaneGroup.getId()));
            }
            emitter.onSuccess(RealmInteractorImpl.getRealmResultsByIds(realm, Group.class, ids));
            return;
        }
        emitter.onSuccess(realm.where(Group.class).equalTo("eventId", Long.valueOf(eventId))
                .sort("id", Sort.ASCENDING).findAll());
    }

    private void emitItemComponents(Realm realm, long eventId, boolean z, int typeId, SingleEmitter emitter)
            throws Throwable {
        emitter.onSuccess(getComponentsQuery(realm, eventId, z).equalTo("typeId", Integer.valueOf(typeId)).findAll());
    }

    private SingleSource findEventItems(Realm realm, RealmResults components) throws Throwable {
        return Single.just(filterByComponentId(components, realm.where(Item.class).sort("orderValue", Sort.ASCENDING))
                .findAll());
    }

    private static SingleSource fetchEventListPage(String url, EventService service) throws Throwable {
        return service.getEventListJsonApi(url).O();
    }

    private static SingleSource filterByEventLocationEndTime(RealmQuery query) throws Throwable {
        // Keeps events that have at least one location and a non-null location end time.
        return Single.just(query.isNotEmpty("eventLocations").isNotNull("eventLocations.endTime"));
    }

    private static void emitEventQueryByGatheringType(Realm realm, String gatheringType, SingleEmitter emitter)
            throws Throwable {
        emitter.onSuccess(realm.where(Event.class).equalTo("gatheringType", gatheringType));
    }

    private static SingleSource findEventSessions(RealmQuery query) throws Throwable {
        return Single.just(query.findAll());
    }

    private static SingleSource copyEventSessions(Realm realm, RealmResults results) throws Throwable {
        return Single.just(RealmInteractorImpl.copyArrayListProperties(realm, results));
    }

    private SingleSource sortEventSessionsOfTimeframe(boolean ascending, Integer limit, RealmQuery query)
            throws Throwable {
        Pair<String[], Sort[]> lobbySessionRealmSorter =
                getLobbySessionRealmSorter(ascending ? Sort.ASCENDING : Sort.DESCENDING);
        RealmQuery sortedQuery = query.sort(lobbySessionRealmSorter.first, lobbySessionRealmSorter.second);
        // A null limit returns every matching session.
        return Single.just((limit != null ? sortedQuery.limit(limit.intValue()) : sortedQuery).findAll());
    }
}
