/*
 * Keeps the selection state of a component's lanes (tracks, groups and categories) as Filter
 * records in Realm, and keeps an adapter's lane list and a popup window's select-all markers in
 * step with user clicks. A favorite selection is stored as its own Filter flagged isFavorite, and
 * a "no lane" placeholder is found or created so filter lists carry one entry that sorts first.
 * Read helpers open the default Realm inside use, pass query results through RealmInteractorImpl
 * before the instance closes, and return them; writes go through copyToRealmOrUpdateSync. The
 * methods marked @Synchronized lock on this object, so those run one at a time across threads.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.R
import com.zalviren.carbon.model.base.LaneFilterAdapterCallback
import com.zalviren.carbon.model.entity.Category
import com.zalviren.carbon.model.entity.Filter
import com.zalviren.carbon.model.entity.FilterLane
import com.zalviren.carbon.model.entity.Group
import com.zalviren.carbon.model.entity.Track
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.widget.FilterPopupWindow
import com.drarerex.frame.model.StaticFields
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.utils.DateHelper
import com.drarerex.frame.provider.utils.TextUtilsFrame
import io.realm.Realm
import io.realm.RealmModel
import io.realm.kotlin.where
import java.util.Comparator

object FilterHelper {

    private val TAG = FilterHelper::class.java.simpleName

    /**
     * Read-only check: removal is switched off, so stored filters are never deleted by this
     * overload.
     */
    @JvmStatic
    fun checkIfFavoriteSelected(componentId: Long): Boolean {
        return checkIfFavoriteSelected(componentId, true, false)
    }

    /**
     * Removal is enabled here: if a selected favorite is stored but the caller reports
     * isFavoriteExist false, every filter of the component is deleted and false is returned.
     */
    @JvmStatic
    fun checkIfFavoriteSelected(componentId: Long, isFavoriteExist: Boolean): Boolean {
        return checkIfFavoriteSelected(componentId, isFavoriteExist, true)
    }

    /**
     * The favorite counts as selected only when a Filter of this component has isFavorite true and
     * isNotSelected false; the first match is used.
     */
    private fun checkIfFavoriteSelected(componentId: Long, isFavoriteExist: Boolean, checkRemoval: Boolean): Boolean {
        Realm.getDefaultInstance().use {
            val favoriteFilter = RealmInteractorImpl.copyObjectProperties(it, it.where<Filter>()
                    .equalTo("isFavorite", true)
                    .equalTo("isNotSelected", false)
                    .equalTo("componentId", componentId)
                    ?.findFirst())
            val favoriteSelected = null != favoriteFilter
            // Example: a stored favorite is selected, checkRemoval is true and isFavoriteExist is
            // false, so the whole filter list is deleted and the method answers false even though
            // a favorite was found.
            if (checkRemoval && favoriteSelected && !isFavoriteExist) {
                // Then remove this filter list
                val componentFilterList = getComponentFilterListFromRealm(it, componentId)
                // Deletes all filters of the component, not only the favorite. It runs inside the
                // open Realm because the list comes from a query on that instance.
                RealmInteractorImpl.deleteCascade(componentFilterList)

                return false
            }

            return favoriteSelected
        }
    }

    /**
     * Every inner holder is cleared first. isFavoriteEnabled is set to true only afterwards,
     * because clearFilter sets it to false; swapping the order would leave favorite mode off.
     */
    @JvmStatic
    @Synchronized
    fun <T : FilterLane>  activateFavoriteSelection(filterViewAdapter: LaneFilterAdapterCallback<*, T>,
                                              filterPopupWindow: FilterPopupWindow) {
        filterPopupWindow.innerFilterListHolders.forEach {
            filterPopupWindow.clearFilter(it)
            clearFilter(it, filterViewAdapter, filterPopupWindow)
        }

        filterViewAdapter.isFavoriteEnabled = true
    }

    /**
     * Toggles select-all for one holder: the holder's current flag is read and its opposite is
     * passed to updateSelectAllStatus.
     */
    @JvmStatic
    @Synchronized
    fun <T : FilterLane> checkSelectAll(innerFilterListHolder: FilterPopupWindow.InnerFilterListHolder, filterTrackList: ArrayList<T>,
                          filterViewAdapter: LaneFilterAdapterCallback<*, T>, filterPopupWindow: FilterPopupWindow) {
        val selectAllActive = innerFilterListHolder.isSelectAllActive
        updateSelectAllStatus(innerFilterListHolder, !selectAllActive, filterTrackList, filterViewAdapter, filterPopupWindow)
    }

    /**
     * Resets the adapter's select-all, no-lane and favorite flags and empties its lane list, then
     * clears the holder in the popup and turns off its select-all mark.
     */
    @Synchronized
    private fun <T : FilterLane> clearFilter(innerFilterListHolder: FilterPopupWindow.InnerFilterListHolder,
                                             filterViewAdapter: LaneFilterAdapterCallback<*, T>,
                                             filterPopupWindow: FilterPopupWindow) {
        filterViewAdapter.isSelectAllActive = false
        filterViewAdapter.isNoLaneActive = false
        filterViewAdapter.isFavoriteEnabled = false
        filterViewAdapter.laneList.clear()
        filterPopupWindow.clearFilter(innerFilterListHolder)
        filterPopupWindow.setSelectAllActive(innerFilterListHolder, false)
    }

    /**
     * Returns the component's filters after passing them through copyArrayListProperties while the
     * Realm is still open.
     */
    private fun getComponentFilterList(componentId: Long): List<Filter> {
        Realm.getDefaultInstance().use {
            val componentFilterList = getComponentFilterListFromRealm(it, componentId)
            return RealmInteractorImpl.copyArrayListProperties(it, componentFilterList)
        }
    }

    /**
     * Returns query results bound to the given Realm. Callers use them inside the same use block,
     * before that instance is closed.
     */
    private fun getComponentFilterListFromRealm(realm: Realm, componentId: Long): List<Filter> {
        return realm.where<Filter>()
                .equalTo("componentId", componentId)
                .findAll()
    }

    /**
     * Unlike checkIfFavoriteSelected, this ignores isNotSelected and returns the first favorite of
     * the component whether selected or not. It gives null when none is stored.
     */
    @JvmStatic
    @Synchronized
    fun getFavoriteFilter(componentId: Long): Filter? {
        Realm.getDefaultInstance().use {
            val filter = it.where<Filter>()
                    .equalTo("componentId", componentId)
                    .equalTo("isFavorite", true)
                    ?.findFirst()
            return RealmInteractorImpl.copyObjectProperties(it, filter)
        }
    }

    /**
     * Builds a holder whose noTrackItem is the placeholder lane for this list. Judging by the
     * names set below, noTrackType 1 means tracks, 2 groups and 3 categories; other values leave
     * the placeholder's name unchanged.
     */
    @JvmStatic
    @Synchronized
    fun <T : FilterLane> getFilterHolder(filterItemList: MutableList<T>, componentId: Long, inputClass: Class<T>, noTrackType: Int): FilterHolder<T>? {
        // Example: an empty list with noTrackType 1 returns null; an empty list with type 2 or 3
        // still builds a holder and tries to create a placeholder.
        return if (filterItemList.isNotEmpty() || 2 == noTrackType || 3 == noTrackType) {
            val filterHolder = FilterHolder<T>()
            val no_tracks_check = ResourceHelper.getString(R.string.no_tracks_check)
            val no_groups_check = ResourceHelper.getString(R.string.no_groups_check)
            val no_categories_check = ResourceHelper.getString(R.string.no_categories_check)
            // Check item exist
            var noTrackItem = filterItemList.firstOrNull {
                val item_name = it.getName()
                it.isNoLane || no_tracks_check == item_name || no_groups_check == item_name || no_categories_check == item_name
            }

            if (null != noTrackItem) {
                noTrackItem.isNoLane = true
            } else {
                // Creation path. newInstance uses reflection, so T needs a public no-argument
                // constructor, or the catch below runs.
                var filterListItem: T? = null
                try {
                    val millis = DateHelper.getCurrentMillis()
                    filterListItem = inputClass.newInstance()
                    filterListItem.isNoLane = true

                    // Reuses the id, name and selection of a stored no-lane filter, so the
                    // placeholder matches the filter saved earlier for this component.
                    val filter = getNoTrackFilter(componentId)
                    if (null != filter) {
                        filterListItem.laneId = filter.getLaneId()
                        filterListItem.setName(filter.getName())
                        filterListItem.isNotSelected = filter.isNotSelected()
                    } else {
                        // With no stored filter, the id is the negated current time, e.g. millis
                        // 5000 gives laneId -5000; setFavoriteSelected builds favorite ids the
                        // same way.
                        filterListItem.laneId = millis * -1
                        filterListItem.setName(ResourceHelper.getString(R.string.no_tracks))
                    }

                    // Only a Category, or a Group or Track whose component has an event, is saved
                    // and added. Any other case leaves noTrackItem null and the list unchanged.
                    var foundOwnerComponent = false

                    // A category stores the component id directly, while groups and tracks are
                    // linked through the component's event id.
                    if (filterListItem is Category) {
                        val category = filterListItem as Category
                        category.setComponentId(componentId)
                        foundOwnerComponent = true
                    } else {
                        val component = ComponentHelper.getComponent(componentId)
                        if (null != component) {
                            val event = component.event
                            if (null != event) {
                                if (filterListItem is Group) {
                                    val group = filterListItem as Group
                                    group.eventId = event.id
                                    foundOwnerComponent = true
                                } else if (filterListItem is Track) {
                                    val track = filterListItem as Track
                                    track.eventId = event.id
                                    foundOwnerComponent = true
                                } else {
                                    Logger.d(TAG, "getFilterHolder() called with unknown inputClass: ${inputClass.simpleName}")
                                }
                            }
                        }
                    }

                    if (foundOwnerComponent) {
                        // The item is written to Realm before it joins the list, so a failed write
                        // skips the add and reaches the catch.
                        RealmInteractorImpl.copyToRealmOrUpdateSync(filterListItem as RealmModel)
                        filterItemList.add(filterListItem)

                        noTrackItem = filterListItem
                    }
                } catch (e: Throwable) {
                    // An item created before the failure is still used as the no-track item
                    noTrackItem = filterListItem
                    Logger.e(TAG, "getFilterHolder: ", e)
                }

            }

            // The name is set from noTrackType whether the item was found or newly created,
            // overriding a name restored from the stored filter.
            noTrackItem?.let {
                when (noTrackType) {
                    2 -> it.setName(ResourceHelper.getString(R.string.no_groups))
                    3 -> it.setName(ResourceHelper.getString(R.string.no_categories))
                    1 -> it.setName(ResourceHelper.getString(R.string.no_tracks))

                    else -> {
                    }
                }

                // Placeholders sort first and the rest sort by ascending lane id. Example: ids 7,
                // 3 and placeholder -5000 end as -5000, 3, 7.
                filterItemList.sortWith(Comparator { it1, it2 ->
                    when {
                        it1.isNoLane -> -1
                        it2.isNoLane -> 1
                        else -> it1.getLaneId().compareTo(it2.getLaneId())
                    }
                })

                // The holder keeps the item even on the catch path, where it may never have been
                // added to filterItemList.
                filterHolder.noTrackItem = it
            }

            filterHolder
        } else {
            null
        }
    }

    /**
     * Returns the first stored no-lane filter of the component, whatever its selection state, or
     * null.
     */
    @JvmStatic
    @Synchronized
    fun getNoTrackFilter(componentId: Long): Filter? {
        Realm.getDefaultInstance().use {
            return RealmInteractorImpl.copyObjectProperties(it, it.where<Filter>()
                    .equalTo("componentId", componentId)
                    .equalTo("isNoLane", true)
                    ?.findFirst())
        }
    }

    /**
     * Sets the adapter's select-all flag from the list: true only when no item is unselected.
     */
    @JvmStatic
    @Synchronized
    fun <T : FilterLane> initSelectAllActivation(trackList: ArrayList<T>,
                               trackFilterAdapter: LaneFilterAdapterCallback<*, T>) {
        val selectAllActiveBetweenTrackList = isSelectAllActiveBetweenTrackList(trackList)
        trackFilterAdapter.isSelectAllActive = selectAllActiveBetweenTrackList
    }

    /**
     * True when the list has at least one real lane; a null list, an empty list or a list holding
     * only the placeholder gives false.
     */
    @JvmStatic
    @Synchronized
    fun <T : FilterLane> isFilterAvailable(filterList: List<T>?): Boolean {
        if (null != filterList) {
            for (it in filterList) {
                if (!it.isNoLane) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Any item with isNotSelected true makes this false. An empty list gives true.
     */
    @JvmStatic
    @Synchronized
    fun <T : FilterLane> isSelectAllActiveBetweenTrackList(trackList: ArrayList<T>): Boolean {
        trackList.forEach {
            if (it.isNotSelected) {
                return false
            }
        }

        return true
    }

    /**
     * Order matters: favorite mode is dropped first, then the item and lane list change, and
     * finally select-all is worked out again from the whole track list, which already holds the
     * new state.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    @Synchronized
    fun <T : FilterLane> onCheckStatusChanged(innerFilterListHolder: FilterPopupWindow.InnerFilterListHolder?,
                                      item: FilterLane,
                                      position: Int,
                                      status: Boolean,
                                      filterViewAdapter: LaneFilterAdapterCallback<*, T>,
                                      filterTrackList: ArrayList<T>,
                                      filterPopupWindow: FilterPopupWindow) {
        // Deactivate favorite selection.
        val favoriteEnabled = filterViewAdapter.isFavoriteEnabled
        if (favoriteEnabled) {
            filterViewAdapter.isFavoriteEnabled = false
            // Apply reset favorite selection
            filterPopupWindow.clearFavoriteSelection()
        }

        val laneList = filterViewAdapter.laneList

        // status true means the item was checked, so it is stored as not unselected.
        item.isNotSelected = !status

        if (item.isNoLane) {
            filterViewAdapter.isNoLaneActive = status
        }

        // Removing before adding moves an already present item to the end with no duplicate.
        // Example: [A, B] with A checked again becomes [B, A].
        if (status) {
            // Add the selected item to the last.
            laneList.remove(item as T)
            laneList.add(item as T)
        } else {
            // Remove
            laneList.remove(item as T)
        }

        // Update the select-all state from the track list
        val selectAllActiveBetweenTrackList = isSelectAllActiveBetweenTrackList(filterTrackList)
        filterViewAdapter.isSelectAllActive = selectAllActiveBetweenTrackList

        // The holder may be null here and is passed on unchanged to the popup.
        filterPopupWindow.setSelectAllActive(innerFilterListHolder, selectAllActiveBetweenTrackList)
    }

    /**
     * Builds an id from the filter prefix, the lane id and the component id, in that order, joined
     * by concatFields.
     */
    @JvmStatic
    fun prepareIdForFilter(laneId: Long, componentId: Long): String {
        return TextUtilsFrame.concatFields(StaticFields.FILTER_ID_PREFIX.toString(), laneId.toString(), componentId.toString())
    }

    /**
     * Reuses the stored favorite if one exists, or else makes a new favorite filter with a
     * negated-time id, then saves its selection as the opposite of isFavoriteEnabled.
     */
    @JvmStatic
    fun setFavoriteSelected(componentId: Long, isFavoriteEnabled: Boolean) {
        var favoriteFilter = getFavoriteFilter(componentId)

        if (null == favoriteFilter) {
            val millis = DateHelper.getCurrentMillis()

            favoriteFilter = Filter(millis * -1, componentId)
            favoriteFilter.isNoLane = false
            favoriteFilter.isFavorite = true
        }

        favoriteFilter.isNotSelected = !isFavoriteEnabled
        RealmInteractorImpl.copyToRealmOrUpdateSync(favoriteFilter)
    }

    /**
     * @return true if any stored filter of the component is not selected
     */
    @JvmStatic
    fun updateCategoryListDependsFilter(categoryList: ArrayList<Category>, componentId: Long): Boolean {
        // Starts false and becomes true at the first filter that is not selected; after that it
        // never returns to false.
        var allChecked = false
        val filterList = getComponentFilterList(componentId)
        if (filterList.isNotEmpty()) {

            // Update categories
            for (filter in filterList) {
                // Each filter updates only the first category whose id equals its lane id; filters
                // with no matching category are skipped.
                if (null != filter) {
                    val newCheckedValue = filter.isNotSelected
                    if (!allChecked) {
                        allChecked = newCheckedValue
                    }
                    for (i in categoryList.indices) {
                        val category = categoryList[i]
                        if (category.id == filter.getLaneId()) {
                            category.isNotSelected = newCheckedValue
                            break
                        }
                    }
                }
            }

        }
        return allChecked
    }

    /**
     * Active categories are first marked selected. Then each category in the whole list gets a
     * Filter saved under its own componentId, not selected unless it is in the active list;
     * contains compares with equals.
     */
    @JvmStatic
    fun updateFilterListDependsCategoryList(activeCategoryList: ArrayList<Category>, wholeCategoryList: ArrayList<Category>) {

        var filter: Filter?
        for (category in activeCategoryList) {
            category.isNotSelected = false
        }


        // If a write throws, the loop stops and the error is only logged. Categories already
        // handled keep their saved state, and the rest keep their old flags.
        try {
            // Store the selection state of every category
            for (category in wholeCategoryList) {
                val notSelected = !activeCategoryList.contains(category)

                category.isNotSelected = notSelected

                filter = Filter(category.id, category.componentId)
                filter.isNotSelected = notSelected
                filter.isNoLane = category.isNoLane
                RealmInteractorImpl.copyToRealmOrUpdateSync(filter)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "execute: ", e)
        }

    }

    /**
     * Same as the category version, but every Filter is stored under the componentId passed in
     * rather than one read from the group.
     */
    @JvmStatic
    fun updateFilterListDependsGroupList(activeGroupList: ArrayList<Group>, wholeGroupList: ArrayList<Group>, componentId: Long) {

        var filter: Filter?
        for (group in activeGroupList) {
            group.isNotSelected = false
        }


        // A failing write ends the loop and is only logged, so only the groups processed before it
        // are saved.
        try {
            // Store the selection state of every group
            for (group in wholeGroupList) {
                val notSelected = !activeGroupList.contains(group)

                group.isNotSelected = notSelected

                filter = Filter(group.id, componentId)
                filter.isNotSelected = notSelected
                filter.isNoLane = group.isNoLane
                RealmInteractorImpl.copyToRealmOrUpdateSync(filter)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "makeEventsOutside: ", e)
        }

    }

    /**
     * Same as the group version, for tracks: every track in the whole list is saved as selected or
     * not according to its presence in the active list.
     */
    @JvmStatic
    fun updateFilterListDependsTrackList(activeTrackList: ArrayList<Track>, wholeTrackList: ArrayList<Track>, componentId: Long) {

        // Select all active tracks
        for (i in activeTrackList.indices) {
            activeTrackList[i].isNotSelected = false
        }


        // A thrown exception is logged and ends the loop; writes already made are kept.
        try {
            // Store the selection state of every track
            for (i in wholeTrackList.indices) {
                val track = wholeTrackList[i]
                val notSelected = !activeTrackList.contains(track)
                track.isNotSelected = notSelected

                val filter = Filter(track.id, componentId)
                filter.isNotSelected = notSelected
                filter.isNoLane = track.isNoLane
                RealmInteractorImpl.copyToRealmOrUpdateSync(filter)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "execute: ", e)
        }

    }

    /**
     * @return true if any stored filter of the component is not selected
     */
    @JvmStatic
    fun updateGroupListDependsFilter(groupList: ArrayList<Group>, componentId: Long): Boolean {
        // Same result as the category and track versions: true as soon as any stored filter is not
        // selected, with each filter updating the first group whose id matches its lane id.
        var allChecked = false
        val filterList = getComponentFilterList(componentId)
        if (filterList.isNotEmpty()) {

            // Update groups
            for (filter in filterList) {
                if (null != filter) {
                    val notSelected = filter.isNotSelected
                    if (!allChecked && notSelected) {
                        allChecked = true
                    }
                    for (i in groupList.indices) {
                        val group = groupList[i]
                        if (group.id == filter.getLaneId()) {
                            group.isNotSelected = notSelected
                            break
                        }
                    }
                }
            }

        }
        return allChecked
    }

    /**
     * Turning select-all on fills the adapter's lane list with every track and marks each one
     * selected. Turning it off runs the full clearFilter reset. Favorite mode is dropped first in
     * either case.
     */
    @JvmStatic
    @Synchronized
    fun <T : FilterLane> updateSelectAllStatus(innerFilterListHolder: FilterPopupWindow.InnerFilterListHolder,
                            isSelectAllActive: Boolean, filterTrackList: ArrayList<T>,
                            filterViewAdapter: LaneFilterAdapterCallback<*, T>,
                            filterPopupWindow: FilterPopupWindow) {

        if (filterViewAdapter.isFavoriteEnabled) {
            filterViewAdapter.isFavoriteEnabled = false
            // Apply reset favorite selection
            filterPopupWindow.clearFavoriteSelection()
        }

        // SelectAll activated
        if (isSelectAllActive) {
            // Other holders are cleared first, so only this holder shows select-all.
            filterPopupWindow.clearAllInnerFiltersExcept(innerFilterListHolder)
            // Select all
            val laneList = filterViewAdapter.laneList
            laneList.clear()
            // Assume that select all option would be selected.
            laneList.addAll(filterTrackList)

            for (t in laneList) {
                t.isNotSelected = false
                if (t.isNoLane) {
                    filterViewAdapter.isNoLaneActive = true
                }
            }

            filterViewAdapter.isSelectAllActive = true
            filterPopupWindow.setSelectAllActive(innerFilterListHolder, true)
        } else {
            clearFilter(innerFilterListHolder, filterViewAdapter, filterPopupWindow)
        }
    }

    /**
     * @return true if any stored filter of the component is not selected
     */
    @JvmStatic
    fun updateTrackListDependsFilter(trackList: ArrayList<Track>, componentId: Long): Boolean {
        // Latches to true at the first filter that is not selected and stays true; each filter
        // updates the first track whose id equals its lane id.
        var allChecked = false
        val filterList = getComponentFilterList(componentId)
        if (filterList.isNotEmpty()) {

            // Update tracks
            for (filter in filterList) {
                if (null != filter) {
                    val newCheckedValue = filter.isNotSelected
                    if (!allChecked) {
                        allChecked = newCheckedValue
                    }
                    for (i in trackList.indices) {
                        val track = trackList[i]
                        if (track.id == filter.getLaneId()) {
                            track.isNotSelected = newCheckedValue
                            break
                        }
                    }
                }
            }

        }
        return allChecked
    }

    /**
     * Result of getFilterHolder. noTrackItem stays null when no placeholder was found or created.
     */
    class FilterHolder<T : FilterLane> {
        var noTrackItem: T? = null
    }
}
