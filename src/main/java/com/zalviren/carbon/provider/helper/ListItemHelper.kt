/*
 * Gathers helpers that read Item records from Realm, attach each item's ItemExchange, tidy lists
 * that mix headers with entries, and route a tapped item to a link handler or a detail screen. The
 * overloads without a Realm open the default instance with use, so it is closed when the call
 * returns, and delegate to the overloads that take a Realm the caller keeps open.
 * getLinkedItemList resolves items locally and lets EventHelper.prepareItemList fetch the rest
 * through the EventInteractor. openItem dispatches on the item's outcome string. Methods marked
 * Synchronized share the object's lock, so those calls run one at a time.
 */
package com.zalviren.carbon.provider.helper

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zalviren.carbon.model.base.GlobalSearchItem
import com.zalviren.carbon.model.base.ListItem
import com.zalviren.carbon.model.entity.Category
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.ItemExchange
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.widget.OnAsyncGetter
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver
import com.drarerex.frame.view.base.BaseView
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.Realm
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

object ListItemHelper {
	private const val TAG = "ListItemHelper"
	const val ORDER_DELAY = 1

	/**
	 * Opens and closes the default Realm around the lookup; callers that already hold a Realm
	 * should use the overload that takes it.
	 */
	@JvmStatic
	fun getItem(itemId: Long): Item? = Realm.getDefaultInstance().use { realm -> getItem(realm, itemId) }

	@JvmStatic
	fun updateItemFromRealm(item: Item?): Item? = Realm.getDefaultInstance().use { realm -> updateItemFromRealm(realm, item) }

	@JvmStatic
	fun updateItemListFromRealm(inputList: List<Item>): List<Item> = Realm.getDefaultInstance().use { realm -> updateItemListFromRealm(realm, inputList) }

	@JvmStatic
	fun getItem(realm: Realm, itemId: Long): Item? = RealmInteractorImpl.copyObjectProperties(realm, getItemFromRealm(realm, itemId))

	@JvmStatic
	fun getItemFromRealm(realm: Realm, itemId: Long): Item? = RealmInteractorImpl.getRealmObjectById(realm, Item::class.java, itemId)

	/**
	 * The exchange is matched on its itemId field equal to item.id. The item is changed in place
	 * and returned. A null item passes through as null.
	 */
	@JvmStatic
	fun updateItemFromRealm(realm: Realm, item: Item?): Item? {
		// When no exchange is found, the ?.let skips the assignment, so the item keeps whatever
		// exchange it already had.
		if (item != null) RealmInteractorImpl.copyObjectProperties(
				realm, realm.where(ItemExchange::class.java).equalTo("itemId", item.id).findFirst()
		)?.let { item.itemExchange = it }
		return item
	}

	@JvmStatic
	fun updateItemListFromRealm(realm: Realm, inputList: List<Item>): List<Item> {
		// Each item is updated in place, so the returned list is the same list instance that was
		// passed in.
		for (item in inputList) updateItemFromRealm(realm, item)
		return inputList
	}

	// A header (type 1) is kept only when an item of type 2 follows it
	@JvmStatic
	fun <Type : ListItem> checkFilteredList(inputList: ArrayList<Type>?) {
		// Trace for types [1, 1, 2, 1]: the second header replaces the first, the 2 releases it,
		// and the trailing header is dropped, giving [second header, 2]. Entries of other
		// non-header types are kept but do not release a pending header.
		if (inputList != null) {
			val list = ArrayList<Type>()
			var item: Type? = null
			run {
				var i = 0
				val size = inputList.size
				while (i < size) {
					val listItem = inputList[i]
					if (item != null && listItem.listItemType == 2) {
						list.add(item)
						item = null
					}
					if (listItem.listItemType == 1) {
						item = listItem
					} else {
						list.add(listItem)
					}
					i++
				}
			}
			// The list is cleared and refilled in place, so holders of this reference see the
			// filtered content.
			inputList.clear()
			inputList.addAll(list)
		}
	}

	// A header (type -1) is kept only when a non-header item follows it
	@JvmStatic
	fun <Type : GlobalSearchItem> checkFilteredSearchList(inputList: ArrayList<Type>) {
		val list = ArrayList<Type>()
		// Unlike checkFilteredList, any type other than -1 releases a pending header. Trace for
		// [-1, -1, 5]: the result is [second header, 5]. A header at the end is dropped.
		if (ListUtils.n(inputList)) {
			var item: Type? = null
			run {
				var i = 0
				val size = inputList.size
				while (i < size) {
					val listItem = inputList[i]
					if (item != null && listItem.searchItemType != -1) {
						list.add(item)
						item = null
					}
					if (listItem.searchItemType == -1) {
						item = listItem
					} else {
						list.add(listItem)
					}
					i++
				}
			}
			inputList.clear()
			inputList.addAll(list)
		}
	}

	@JvmStatic
	@JvmOverloads
	fun executeUpdate(view: BaseView?, onAsyncSetter: OnAsyncSetter<*>, delay: Long = 750): Disposable {
		// onVoid runs on the main thread only after delay milliseconds (750 by default) from
		// subscription. Disposing the returned Disposable before then cancels it. An exception
		// thrown by onVoid is sent to the observer as an error.
		return Completable.create { emitter ->
			onAsyncSetter.onVoid()
			emitter.onComplete()
		}.delaySubscription(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
			.subscribeWith(WorkerDisposableCompletableObserver(view, true))
	}

	@JvmStatic
	fun <T : ListItem> getItemCountAsItemType(itemList: List<T>?): Int {
		var size = 0
		if (itemList != null) {
			var i = 0
			val countSize = itemList.size
			while (i < countSize) {
				val item = itemList[i]
				// Counts every entry that is not a header (type 1), so [1, 2, 2, 1] gives 2. A
				// null list gives 0.
				if (item.listItemType != 1) {
					size++
				}
				i++
			}
		}
		return size
	}

	@JvmStatic
	@Synchronized
	fun getItemNote(inputItem: Item?): String? {
		// A null item and an item without an exchange both give null.
		if (inputItem != null) {
			val itemExchange = inputItem.itemExchange
			if (itemExchange != null) {
				return itemExchange.note
			}
		}
		return null
	}

	@JvmStatic
	@Synchronized
	fun getItems(itemIds: List<Long>?): List<Item> {
		// When ListUtils.n rejects the ids, a new empty list is returned and no Realm is opened.
		return if (ListUtils.n(itemIds)) {
			Realm.getDefaultInstance().use { realm ->
				RealmInteractorImpl.getAndCopyListFromRealmByIds(
						realm, Item::class.java, itemIds
				)
			}
		} else ArrayList()
	}

	@JvmStatic
	fun getLinkedItem(eventInteractor: EventInteractor, eventId: Long, itemId: Long): Single<Item> {
		// getLinkedItemList turns its errors into an empty list, so here a failed lookup only
		// shows up as the NullPointerException below. Only the first item is returned.
		return getLinkedItemList(eventInteractor, eventId, listOf(itemId)).flatMap { items ->
			if (ListUtils.n(items)) {
				Single.just(items[0])
			} else {
				Single.error<Item>(NullPointerException("Couldn't fetch item with eventId: $eventId id: $itemId"))
			}
		}
	}

	@JvmStatic
	fun getLinkedItemList(eventInteractor: EventInteractor, eventId: Long, itemIds: List<Long>): Single<ArrayList<Item>> {
		return RealmInteractorImpl.getRealmInstanceAsync().flatMap { realm ->
			EventHelper.prepareItemList(itemIds, object : OnAsyncGetter<Item, Long> {
				override fun onGet(itemId: Long): Item? {
					val item = getItem(realm, itemId)
					// A locally stored item counts only if its component also resolves in the same
					// Realm; otherwise null is returned for that id.
					return if (item != null && item.getComponent(realm) != null) {
						item
					} else null
				}
			}, object : OnAsyncGetter<Single<List<Item>>, Set<Long>> {
				override fun onGet(unknownIds: Set<Long>): Single<List<Item>> {
					// Called with a set of ids and fetches them through
					// eventInteractor.fetchItemList for this eventId.
					return eventInteractor.fetchItemList(eventId, unknownIds)
				}
			})
		}
			.onErrorResumeNext { e ->
				Logger.e(TAG, "getItemList: ", e)
				// Any error, from acquiring the Realm or from the fetch, is logged and replaced by
				// an empty list, so subscribers never receive an error from this Single.
				Single.just(ArrayList())
			}
	}

	@JvmStatic
	fun isItemClickable(item: Item?): Boolean {
		return if (item != null) {
			// "link" also needs a url that passes TextUtilsFrame.n, while "details" is clickable
			// without a url.
			val url = item.url
			val outcome = item.outcome
			(TextUtilsFrame.n(url) && "link" == outcome) || "details" == outcome
		} else false
	}

	@JvmStatic
	@JvmOverloads
	@Synchronized fun openItem(
			context: Context,
			openUriProvider: OpenUriProvider,
			item: Item,
			openDetailCallback: OnAsyncSetter<Item>?,
			openLinkCallback: OnAsyncSetter<Item>? = null,
			clickType: String? = item.outcome
	) {
		// clickType defaults to item.outcome, but a caller can pass another value to override the
		// behaviour.
		if ("link" == clickType) {
			// On success openLinkCallback is notified. On failure it is notified too, and
			// OpenUrlItemHelper.openUrlItem then opens the item as a fallback.
			StreamItemHelper.handleStreamItem(openUriProvider, item, object : OnAsyncSetter<Void?> {
				override fun onVoid() {
					super.onVoid()
					if (openLinkCallback != null) {
						openLinkCallback.onObjectResult(item)
					}
				}
			}, object : OnAsyncSetter<Throwable> {
				override fun onObjectResult(throwable: Throwable) {
					super.onObjectResult(throwable)
					if (openLinkCallback != null) {
						openLinkCallback.onObjectResult(item)
					}
					OpenUrlItemHelper.openUrlItem(context, openUriProvider, item)
				}
			})
		} else if ("details" == clickType && openDetailCallback != null) {
			openDetailCallback.onObjectResult(item)
		}
	}

	/**
	 * The form with a fragment and an intent callback: a "details" item hands its detail screen to
	 * fragmentOpener; a link is opened by the form above itself (player, in-app page or browser), so
	 * nothing here yields an intent for intentOpener.
	 */
	@JvmStatic
	fun openItem(
			context: Context,
			openUriProvider: OpenUriProvider,
			item: Item,
			fragmentOpener: (Fragment) -> Unit,
			@Suppress("UNUSED_PARAMETER") intentOpener: (Intent) -> Unit
	) {
		openItem(context, openUriProvider, item, object : OnAsyncSetter<Item> {
			override fun onObjectResult(result: Item) {
				// An item whose component is not found gets eventId 0, which goes into both the
				// timezone lookup and the fragment.
				val eventId = ComponentHelper.getComponent(result.componentId)?.eventId ?: 0
				fragmentOpener(CustomDetailToolbarFragment.newInstance(result, EventHelper.getEventTimezone(eventId), eventId))
			}
		})
	}

	@JvmStatic
	fun orderItemList(itemList: MutableList<Item>) {
		// Sorts ascending by orderValue. sortWith is stable, so items with equal orderValue keep
		// their relative order.
		itemList.sortWith { item: Item, item2: Item ->
			Integer.compare(item.orderValue, item2.orderValue)
		}
	}

	@JvmStatic
	@Synchronized fun prepareCategoriesWithInternalSort(categories: MutableList<Category>?) {
		// Sorts ascending by id. An exception is logged and not rethrown.
		if (categories != null) try {
			categories.sortWith { category: Category, category2: Category ->
				java.lang.Long.compare(category.id, category2.id)
			}
		} catch (e: Exception) {
			Logger.e(TAG, "prepareCategoriesWithInternalSort: ", e)
		}
	}

	@JvmStatic
	@Synchronized fun prepareItemWithInternalSort(stepItem: Item) {
		// The first failing step logs the exception and skips the remaining sorts.
		try {
			SessionHelper.preparePropertyGroupsWithInternalSort(stepItem.propertyGroups)
			prepareCategoriesWithInternalSort(stepItem.categories)
			SessionHelper.prepareIdsWithInternalSort(stepItem.itemIds)
			SessionHelper.prepareIdsWithInternalSort(stepItem.sessionIds)
		} catch (e: Exception) {
			Logger.e(TAG, "prepareItemWithInternalSort: ", e)
		}
	}

	@JvmStatic
	fun separateItemListById(itemList: MutableList<Item>): LinkedHashMap<Long, MutableList<Item>> {
		// Sorts the caller's list in place. The key is the component's orderValue when a component
		// exists, else componentId, and ties fall back to componentId. Trace: A(order 2,
		// componentId 10), B(no component, componentId 1), C(order 2, componentId 5) sort to B, C,
		// A.
		itemList.sortWith { item1: Item, item2: Item ->
			val component = item1.component
			val component2 = item2.component
			val key1 = component?.orderValue?.toLong() ?: item1.componentId
			val key2 = component2?.orderValue?.toLong() ?: item2.componentId
			if (key1 != key2) key1.compareTo(key2) else item1.componentId.compareTo(item2.componentId)
		}
		// LinkedHashMap keeps each componentId in the order it first appears, so iterating the map
		// follows the sort above.
		val map = LinkedHashMap<Long, MutableList<Item>>()
		for (item in itemList) {
			val componentId = item.componentId
			var list = map[componentId]
			if (list == null) {
				list = ArrayList()
				map[componentId] = list
			}
			list.add(item)
		}
		return map
	}
}
