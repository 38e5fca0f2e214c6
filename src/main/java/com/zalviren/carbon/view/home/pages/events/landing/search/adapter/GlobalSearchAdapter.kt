/*
 * Shows mixed global search results in one RecyclerView list: section headers, sessions,
 * announcements, attendees, custom list items, social accounts and locations. Each item's
 * searchItemType is both its view type and the key that picks its bind method. Lane filtering runs
 * through the base filter adapter: headers always pass, and other rows pass only through
 * checkLaneCondition, which uses the lanes set with setLaneList and the select-all flag. A Realm
 * instance is opened when the adapter is built, used to look up attendee connections while
 * binding, and closed in unbindAdapter, so rows must not be bound after unbinding.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search.adapter

import android.view.View
import android.view.ViewGroup

import com.zalviren.carbon.R
import com.zalviren.carbon.model.base.GlobalSearchItem
import com.zalviren.carbon.model.base.LaneFilterAdapterCallback
import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.Category
import com.zalviren.carbon.model.entity.FilterLane
import com.zalviren.carbon.model.entity.Header
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.Region
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.SocialAccount
import com.zalviren.carbon.provider.helper.AccountHelper
import com.zalviren.carbon.provider.helper.ChatHelper
import com.zalviren.carbon.provider.helper.ConnectionHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.ListItemHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.view.base.adapter.CommonItemViewHolder
import com.zalviren.carbon.view.home.pages.events.agenda.adapter.HeaderViewHolder
import com.zalviren.carbon.view.home.pages.events.announcements.adapter.AnnouncementViewHolder
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.AttendeeViewHolder
import com.zalviren.carbon.view.home.pages.events.customcomponentlist.adapter.CustomListItemViewHolder
import com.zalviren.carbon.view.home.pages.events.customdetail.locationlist.adapter.LocationViewHolder
import com.zalviren.carbon.view.home.pages.events.followus.adapter.FollowUsViewHolder
import com.zalviren.carbon.view.home.pages.events.session.adapter.SessionViewHolder
import com.bumptech.glide.request.RequestOptions
import com.drarerex.frame.provider.adapter.BaseFilterRecyclerAdapter
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.manager.GlideProvider
import com.drarerex.frame.provider.utils.DateHelper
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame

import io.realm.Realm

import java.util.ArrayList

class GlobalSearchAdapter(
    private val timezone: String? = "",
    private val itemClickListener: BaseRecyclerAdapter.ItemClickListener<GlobalSearchItem>?,
    private val addClickListener: BaseRecyclerAdapter.ItemClickListener<GlobalSearchItem>?,
    private val telemetry: CarbonTelemetryListener
) : BaseFilterRecyclerAdapter<GlobalSearchItem, BaseRecyclerViewHolder>(),
    LaneFilterAdapterCallback<GlobalSearchItem, FilterLane> {

    /**
     * Passed with each displayed name, title, body, company and info string to TextUtilsFrame.u at
     * bind time, so a new value only shows on rows bound after it is set.
     */
    var query: String? = null

    /**
     * Read once at construction and compared against each attendee, so the current user's own row
     * never shows add or connection controls.
     */
    private val profile: Profile = SessionManager.getCurrentProfile()
    /**
     * Belongs to this adapter: onBindAttendeeUser queries it and unbindAdapter closes it.
     */
    private val realm: Realm = Realm.getDefaultInstance()

    /**
     * When true, checkLaneCondition passes every item no matter which lanes are selected.
     */
    private var isSelectAllActive = false
    /**
     * setLaneList changes this list in place and never swaps the reference, so the object returned
     * by getLaneList stays live.
     */
    private val filterLaneList = ArrayList<FilterLane>()
    /**
     * Only read and written through the synchronized accessors below; nothing else in the adapter
     * uses it.
     */
    private var attendeeItemCount: Long = 0

    /**
     * Passes an item when select-all is on, or when some selected Category lane has the item's
     * componentId. For example, with lanes [Category 7 selected, Category 9 not selected], an item
     * with componentId 7 passes and one with 9 fails. Lanes that are not Category never match.
     */
    override fun checkLaneCondition(indexItem: GlobalSearchItem): Boolean {
        if (isSelectAllActive) {
            return true
        }

        if (ListUtils.n(filterLaneList)) {
            val trackId = indexItem.componentId
            filterLaneList.indices.forEach { i ->
                val filterLane = filterLaneList[i]
                if (!filterLane.isNotSelected) {
                    // Category
                    if (filterLane is Category) {
                        // Items whose componentId is -1 never match, even against a lane whose
                        // componentId is also -1.
                        if (indexItem.componentId != -1L && filterLane.componentId == trackId) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * filterText is ignored, so only lanes decide visibility. With select-all off and no matching
     * selected lane, only headers (type -1) survive. Synchronized on the adapter, the same lock as
     * the attendee count accessors.
     */
    @Synchronized
    override fun filterCondition(
        indexItem: GlobalSearchItem,
        filterText: String
    ): Boolean {
        return if (indexItem.searchItemType == -1) {
            true
        } else {
            checkLaneCondition(indexItem)
        }
    }

    override fun onBindViewHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        position: Int
    ) {
        val item = itemList[position]
        val itemType = item.searchItemType

        // Both the item type and the holder class must agree. A type with no branch here, such as
        // 0 with its CommonItemViewHolder, is left unbound.
        when {
            itemType == -1 && baseRecyclerViewHolder is HeaderViewHolder -> onBindHeaderHolder(
                baseRecyclerViewHolder,
                item
            )

            itemType == 1 && baseRecyclerViewHolder is SessionViewHolder -> onBindAgendaHolder(
                baseRecyclerViewHolder,
                item
            )

            itemType == 2 && baseRecyclerViewHolder is AnnouncementViewHolder -> onBindAnnouncementHolder(
                baseRecyclerViewHolder,
                item
            )

            itemType == 3 && baseRecyclerViewHolder is AttendeeViewHolder -> onBindAttendeeHolder(
                baseRecyclerViewHolder,
                item
            )

            itemType == 4 && baseRecyclerViewHolder is CustomListItemViewHolder -> onBindCustomListItemHolder(
                baseRecyclerViewHolder,
                item
            )

            itemType == 5 && baseRecyclerViewHolder is FollowUsViewHolder -> onBindFollowUsHolder(
                baseRecyclerViewHolder,
                item
            )

            itemType == 6 && baseRecyclerViewHolder is LocationViewHolder -> onBindLocationHolder(
                baseRecyclerViewHolder,
                item
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerViewHolder {
        return initViewHolder(parent, viewType)
    }

    /**
     * The raw searchItemType goes straight into initViewHolder. Any value outside -1 and 1 to 6
     * gets the plain item_base layout.
     */
    override fun getItemViewType(position: Int): Int {
        return itemList[position].searchItemType
    }

    /**
     * Session, attendee and social-account holders get their listeners once here, because their
     * clickability never changes. Announcement, custom-list and location rows set theirs at bind
     * time, since that depends on the item.
     */
    override fun initViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseRecyclerViewHolder {
        return when (viewType) {
            -1 -> {
                val view = inflateHolderView(viewGroup, R.layout.item_header_search)
                HeaderViewHolder(view)
            }

            1 -> {
                val view = inflateHolderView(viewGroup, R.layout.item_session)
                val holder = SessionViewHolder(view)
                ListUtils.r(holder.itemView, holder, itemClickListener, itemList)
                // The session's add image gets addClickListener rather than itemClickListener, so
                // add taps reach a separate callback from row taps.
                ListUtils.r(
                    holder.imageSessionAdd,
                    holder,
                    addClickListener,
                    itemList
                )
                holder
            }

            2 -> {
                val view = inflateHolderView(viewGroup, R.layout.item_announcement)
                AnnouncementViewHolder(view)
            }

            3 -> {
                val view = inflateHolderView(viewGroup, R.layout.item_attendee)
                val holder = AttendeeViewHolder(view)
                ListUtils.r(holder.itemView, holder, itemClickListener, itemList)
                // The attendee's add/check text likewise gets addClickListener, while the whole
                // row gets itemClickListener.
                ListUtils.r(
                    holder.textAddCheck,
                    holder,
                    addClickListener,
                    itemList
                )
                holder
            }

            4 -> {
                val view = inflateHolderView(viewGroup, R.layout.item_custom_list)
                CustomListItemViewHolder(view)
            }

            5 -> {
                val view = inflateHolderView(viewGroup, R.layout.item_social_account)
                val holder = FollowUsViewHolder(view)
                // Prepares the Compose container once per holder. onViewRecycled disposes its
                // composition, and updateContent supplies new content on the next bind.
                holder.initComposeContent()
                ListUtils.r(holder.itemView, holder, itemClickListener, itemList)
                holder
            }

            6 -> {
                val view = inflateHolderView(viewGroup, R.layout.item_location)
                LocationViewHolder(view)
            }

            else -> {
                val view = inflateHolderView(viewGroup, R.layout.item_base)
                CommonItemViewHolder(view)
            }
        }
    }

    /**
     * Only follow-us holders host a composition. Disposing it here stops a recycled holder from
     * keeping the previous account's composition alive.
     */
    override fun onViewRecycled(holder: BaseRecyclerViewHolder) {
        if (holder is FollowUsViewHolder) {
            holder.composeContainer.disposeComposition()
        }
    }

    private fun onBindAgendaHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        indexItem: GlobalSearchItem
    ) {
        val sessionViewHolder = baseRecyclerViewHolder as SessionViewHolder
        // Search rows hide the session date. The name is set after onBind so that it replaces
        // whatever onBind wrote there.
        sessionViewHolder.setDateVisibility(false)
        val session = indexItem as Session
        sessionViewHolder.onBind(session, timezone)
        sessionViewHolder.textSessionName.text =
            TextUtilsFrame.u(session.name, query)
    }

    private fun onBindAnnouncementHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        indexItem: GlobalSearchItem
    ) {
        val viewHolder = baseRecyclerViewHolder as AnnouncementViewHolder
        val announcement = indexItem as Announcement

        // Reported on every bind, so scrolling a row off and back on reports it again.
        telemetry.trackAnnouncementView(announcement)

        viewHolder.textTitle.text =
            TextUtilsFrame.u(announcement.title, query)
        viewHolder.textMessage.text =
            TextUtilsFrame.u(
                TextUtilsFrame.i(announcement.body).toString(), query
            )

        val timestamp = announcement.postTime
        // In date pattern letters, "EEEE, h:mm aaa" is the full weekday name, the 12-hour time and
        // the AM/PM marker, formatted in the adapter's timezone.
        val timeString = DateHelper.k(
            timestamp,
            "EEEE, h:mm aaa", timezone
        )
        viewHolder.textDate.text = timeString

        // Both branches set the listener and background explicitly. Holders are reused, so a
        // holder that was clickable before would otherwise keep its old listener and ripple.
        val isClickable =
            EventHelper.getItemViewType(announcement) == 1
        if (isClickable) {
            ListUtils.r(viewHolder.itemView, viewHolder, itemClickListener, itemList)
            viewHolder.itemView.background =
                ResourceHelper.j(R.drawable.ripple_white)
        } else {
            viewHolder.itemView.setOnClickListener(null)
            viewHolder.itemView.setBackgroundColor(ResourceHelper.e(R.color.white))
        }
        viewHolder.imageChevronEnd.visibility =
            if (isClickable) View.VISIBLE else View.GONE
    }

    private fun onBindAttendeeHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        indexItem: GlobalSearchItem
    ) {
        val viewHolder = baseRecyclerViewHolder as AttendeeViewHolder
        val attendee = indexItem as Attendee
        val attendeeProfile: Profile = attendee.profile

        // Show avatar
        GlideProvider.l(
            viewHolder.imageAvatar.context,
            attendeeProfile.pictureUrl,
            viewHolder.imageAvatar,
            RequestOptions.circleCropTransform(),
            RequestOptions().placeholder(R.drawable.ic_placeholder_avatar)
        )

        viewHolder.textFullName.text =
            TextUtilsFrame.u(attendeeProfile.fullName, query)

        TextUtilsFrame.z(
            TextUtilsFrame.u(attendeeProfile.title, query),
            viewHolder.textTitle
        )

        TextUtilsFrame.z(
            TextUtilsFrame.u(attendeeProfile.company, query),
            viewHolder.textCompany
        )

        viewHolder.swapGroups(attendee.groups)
        // For the current user's own profile, or for an unknown one, the add button, added date
        // and friend indicators are all hidden and the friend branch is skipped.
        if (profile.belongsToSameUser(attendeeProfile) || attendeeProfile.isUnknown) {
            viewHolder.textAddCheck.visibility = View.GONE
            viewHolder.textAddedDate.visibility = View.GONE
            viewHolder.linearAttendeeFriend.visibility = View.GONE
        } else {
            onBindAttendeeUser(viewHolder, attendee, attendeeProfile)
        }
    }

    private fun onBindAttendeeUser(
        viewHolder: AttendeeViewHolder,
        attendee: Attendee,
        attendeeProfile: Profile
    ) {
        // For friends the add button is hidden. The added date and the meeting, note and favorite
        // icons come from the stored connection.
        val isAlreadyFriend = attendee.isFriend
        if (isAlreadyFriend) {
            viewHolder.textAddCheck.visibility = View.GONE
            // This queries the adapter's Realm on every bind. With no stored connection, the date
            // and friend indicators are hidden even though the attendee is a friend.
            val connection =
                ConnectionHelper.getConnectionByProfile(realm, attendeeProfile)
            if (connection != null) {
                val connectedAt = connection.connectedAt
                viewHolder.textAddedDate.visibility = View.VISIBLE
                viewHolder.textAddedDate.text = DateHelper.w(
                    DateHelper.f(ChatHelper.getNowForChat()),
                    DateHelper.g(connectedAt, timezone)
                )

                val hasOneToOne = connection.hasMeeting()
                viewHolder.imageOneToOne.visibility =
                    if (hasOneToOne) View.VISIBLE else View.GONE

                val hasNote = connection.hasNote()
                viewHolder.imageNote.visibility =
                    if (hasNote) View.VISIBLE else View.GONE

                val isFavorite = connection.isBookmarked
                viewHolder.imageFavorite.visibility =
                    if (isFavorite) View.VISIBLE else View.GONE
                viewHolder.linearAttendeeFriend.visibility = View.VISIBLE
            } else {
                viewHolder.textAddedDate.visibility = View.GONE
                viewHolder.linearAttendeeFriend.visibility = View.GONE
            }
        } else {
            // For non-friends, the background and the label are chosen separately. The "sent"
            // background needs pending and isSourceMyself, whatever isActive says. So an inactive
            // attendee with a pending request from me gets the sent background with the contact
            // label.
            viewHolder.linearAttendeeFriend.visibility = View.GONE
            val isActive = attendee.isActive
            val isPending = attendee.isPending
            viewHolder.textAddCheck.setBackgroundResource(if (attendee.isPending && attendee.isSourceMyself) R.drawable.bg_rounded_attendee_action_sent else R.drawable.bg_rounded_attendee_action)

            // Set text and icon
            val textResource: Int
            val drawableResource: Int

            // The resulting label table: inactive gives contact with the play icon; active,
            // pending and from me gives sent with the play icon; active, pending and from them
            // gives add; active and not pending gives add.
            if (isActive) {
                if (isPending) {
                    textResource =
                        if (attendee.isSourceMyself) R.string.sent else R.string.add
                    drawableResource =
                        if (attendee.isSourceMyself) R.drawable.ic_play_dark_grey else R.drawable.ic_add_dark_grey
                } else {
                    textResource = R.string.add
                    drawableResource = R.drawable.ic_add_dark_grey
                }
            } else {
                textResource = R.string.contact
                drawableResource = R.drawable.ic_play_dark_grey
            }

            viewHolder.textAddCheck.setText(textResource)
            viewHolder.textAddCheck.setCompoundDrawablesWithIntrinsicBounds(
                ResourceHelper.j(
                    drawableResource
                ), null, null, null
            )
            viewHolder.textAddCheck.visibility = View.VISIBLE
        }
    }

    private fun onBindCustomListItemHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        indexItem: GlobalSearchItem
    ) {
        val viewHolder = baseRecyclerViewHolder as CustomListItemViewHolder
        val item = indexItem as Item
        GlideProvider.l(
            viewHolder.imageIcon.context,
            item.pictureUrl,
            viewHolder.imageIcon,
            RequestOptions.placeholderOf(R.drawable.ic_placeholder_event_small),
            GlideProvider.e()
        )

        viewHolder.textName.text =
            TextUtilsFrame.u(item.name, query)
        TextUtilsFrame.z(
            TextUtilsFrame.u(item.info, query),
            viewHolder.textInfo
        )

        viewHolder.swapTags(item.categories)

        // Update favorite/note state
        viewHolder.imageFavorite.visibility = View.GONE
        viewHolder.imageNote.visibility = View.GONE
        val itemExchange = item.itemExchange
        if (itemExchange != null) {
            if (itemExchange.isBookmark) {
                viewHolder.imageFavorite.visibility = View.VISIBLE
            }

            if (TextUtilsFrame.q(itemExchange.note)) {
                viewHolder.imageNote.visibility = View.VISIBLE
            }
        }

        val isClickable = ListItemHelper.isItemClickable(item)
        if (isClickable) {
            ListUtils.r(viewHolder.itemView, viewHolder, itemClickListener, itemList)
            viewHolder.itemView.background =
                ResourceHelper.j(R.drawable.ripple_white)
        } else {
            viewHolder.itemView.setOnClickListener(null)
            viewHolder.itemView.setBackgroundColor(ResourceHelper.e(R.color.white))
        }

        val imageChevronEnd = viewHolder.imageChevronEnd
        // The chevron view can be null here, so it is only toggled when the holder has one.
        if (imageChevronEnd != null) {
            imageChevronEnd.visibility =
                if (isClickable) View.VISIBLE else View.GONE
        }
    }

    private fun onBindFollowUsHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        indexItem: GlobalSearchItem
    ) {
        val viewHolder = baseRecyclerViewHolder as FollowUsViewHolder
        val socialAccount = indexItem as SocialAccount
        // The icon resource is resolved from the account's typeId and handed with the account to
        // the compose content.
        val drawableResource =
            AccountHelper.getDrawableResource(socialAccount.typeId)
        viewHolder.updateContent(socialAccount, drawableResource)
    }

    private fun onBindHeaderHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        indexItem: GlobalSearchItem
    ) {
        val header = indexItem as Header
        (baseRecyclerViewHolder as HeaderViewHolder).textHeader.text = header.name
    }

    private fun onBindLocationHolder(
        baseRecyclerViewHolder: BaseRecyclerViewHolder,
        indexItem: GlobalSearchItem
    ) {
        val viewHolder = baseRecyclerViewHolder as LocationViewHolder
        val region = indexItem as Region
        viewHolder.textName.text = region.name

        // A location is clickable when ListUtils.n accepts its map list or when the region has
        // links. Otherwise it gets no listener and a plain white background.
        val isClickable =
            ListUtils.n(region.mapList) || region.hasLinks()
        if (isClickable) {
            ListUtils.r(viewHolder.itemView, viewHolder, itemClickListener, itemList)
            viewHolder.itemView.background =
                ResourceHelper.j(R.drawable.ripple_white)
        } else {
            viewHolder.itemView.setOnClickListener(null)
            viewHolder.itemView.setBackgroundColor(ResourceHelper.e(R.color.white))
        }

        val imageChevronEnd = viewHolder.imageChevronEnd
        if (imageChevronEnd != null) {
            imageChevronEnd.visibility =
                if (isClickable) View.VISIBLE else View.GONE
        }
    }

    /**
     * The base adapter's handling runs first, then ListItemHelper processes the same filtered
     * list.
     */
    override fun checkFilteredList(inputList: ArrayList<GlobalSearchItem>) {
        super.checkFilteredList(inputList)
        ListItemHelper.checkFilteredSearchList(inputList)
    }

    /**
     * Counts result rows without headers. For example, [header, session, session, header,
     * attendee] gives 3.
     */
    val itemCountAsItemType: Int
        get() {
            var count = 0
            if (ListUtils.n(itemList)) {
                count = itemList.filter { it.searchItemType != -1 }.count()
            }
            return count
        }

    override fun isSelectAllActive(): Boolean {
        return this.isSelectAllActive
    }

    override fun setSelectAllActive(value: Boolean) {
        this.isSelectAllActive = value
    }

    /**
     * Depends only on the lane list, so setLaneAvailable has no effect on it.
     */
    override fun isLaneAvailable(): Boolean {
        return ListUtils.n(filterLaneList)
    }

    override fun setLaneAvailable(trackAvailable: Boolean) {

    }

    /**
     * Always true; setNoLaneActive below does not change it.
     */
    override fun isNoLaneActive(): Boolean {
        return true
    }

    override fun setNoLaneActive(noTrackActive: Boolean) {

    }

    override fun getLaneList(): ArrayList<FilterLane> {
        return this.filterLaneList
    }

    /**
     * Clears the list and then copies the input in, so lanes never pile up across calls. Passing
     * the list returned by getLaneList would empty it before the copy and leave no lanes.
     */
    override fun setLaneList(inputFilterLaneList: ArrayList<FilterLane>) {
        this.filterLaneList.clear()
        this.filterLaneList.addAll(inputFilterLaneList)
    }

    @Synchronized
    fun getAttendeeItemCount(): Long {
        return attendeeItemCount
    }

    @Synchronized
    fun setAttendeeItemCount(value: Long) {
        this.attendeeItemCount = value
    }

    override fun filterOnListUpdate(): Boolean {
        return true
    }

    /**
     * The base class unbinds first and then the adapter's Realm is closed, after which attendee
     * rows can no longer look up connections.
     */
    override fun unbindAdapter() {
        super.unbindAdapter()
        RealmInteractorImpl.closeRealmInstance(realm)
    }
}
