package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.base.GlobalSearchItem
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.FilterLane
import com.zalviren.carbon.model.entity.FilterPopupItem
import com.zalviren.carbon.model.entity.Header
import com.zalviren.carbon.model.entity.Category
import io.reactivex.rxjava3.core.Single
import io.realm.Realm

/**
 * The event's components (the features of its home screen) as stored, and lists grouped by them.
 */
object ComponentHelper {

    /**
     * A detached copy of the stored component, or null (also for a null id).
     */
    @JvmStatic
    fun getComponent(componentId: Long?): Component? =
        Realm.getDefaultInstance().use { realm -> getComponent(realm, componentId) }

    @JvmStatic
    fun getComponent(realm: Realm, componentId: Long?): Component? {
        if (componentId == null) return null
        return Component.getComponent(realm, componentId)?.let { realm.copyFromRealm(it) }
    }

    /**
     * Fails with a NullPointerException when no such component is stored.
     */
    @JvmStatic
    fun getComponentAsync(componentId: Long): Single<Component> =
        Single.fromCallable { getComponent(componentId) ?: throw NullPointerException("Component $componentId is not stored") }

    @JvmStatic
    fun getComponentAsync(realm: Realm, componentId: Long): Single<Component> =
        Single.fromCallable { getComponent(realm, componentId) ?: throw NullPointerException("Component $componentId is not stored") }

    @JvmStatic
    fun isSessionReminderEnabled(component: Component?): Boolean = component?.isSessionReminderEnabled ?: false

    /**
     * One filter lane per component, the components ordered by the position of their type in
     * typeIdList and then by their own order; components of other types get no lane. A lane stands
     * for its component (lane id = component id).
     */
    @JvmStatic
    fun sortAndGetTrackListForGlobalSearch(componentList: List<Component>, typeIdList: List<Int>): List<FilterLane> =
        componentList
            .filter { typeIdList.contains(it.typeId) }
            .sortedWith(compareBy<Component>({ typeIdList.indexOf(it.typeId) }, { it.orderValue }))
            .map { getComponentLane(it) }

    @JvmStatic
    fun <T : GlobalSearchItem> prepareListWithHeaderByComponentOrder(
        realm: Realm,
        itemList: List<T>
    ): Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> =
        prepareListWithHeaderByComponentOrder(realm, itemList, true)

    /**
     * Groups the items by their component, the groups in component order; the items keep their
     * order within a group. Each group gets a filter entry (the component's lane) and, with
     * withHeader, a header row named after the component before its items. Items of components
     * that are not stored are left out.
     */
    @JvmStatic
    fun <T : GlobalSearchItem> prepareListWithHeaderByComponentOrder(
        realm: Realm,
        itemList: List<T>,
        withHeader: Boolean
    ): Pair<ArrayList<FilterPopupItem>, ArrayList<GlobalSearchItem>> {
        val filterPopupItemList = ArrayList<FilterPopupItem>()
        val resultList = ArrayList<GlobalSearchItem>()
        val groups = itemList.groupBy { it.componentId }
        val components = groups.keys.mapNotNull { getComponent(realm, it) }.sortedBy { it.orderValue }
        for (component in components) {
            val lane = getComponentLane(component)
            filterPopupItemList.add(lane)
            if (withHeader) {
                resultList.add(Header(lane.name))
            }
            resultList.addAll(groups[component.id].orEmpty())
        }
        return Pair(filterPopupItemList, resultList)
    }

    // a Category lane of the component, which GlobalSearchAdapter matches by componentId
    private fun getComponentLane(component: Component): Category =
        Category().apply {
            laneId = component.id
            name = component.name
            setComponentId(component.id)
        }
}
