/*
 * Opens link items in one of several ways. Plain URL items go to the OpenUriProvider instance for
 * in-app web links, or to the static OpenUriProvider path; if neither applies, a retry snackbar is
 * shown. Internal link items are resolved inside a Completable: "item" and "session" targets are
 * first fetched through the event interactor using the current inside-event id, then passed as
 * detail fragments to caller-supplied OnAsyncSetter callbacks. Other target types fall back to URL
 * opening, and failed lookups end as Completable errors rather than thrown exceptions.
 */
package com.zalviren.carbon.provider.helper

import android.content.Context
import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.entity.InternalLinkItem
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.OpenUrlItem
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.view.home.HomeActivity
import com.zalviren.carbon.view.home.pages.events.agendadetail.AgendaDetailToolbarFragment
import com.zalviren.carbon.view.home.pages.events.customdetail.CustomDetailToolbarFragment
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.utils.TextUtilsFrame
import com.drarerex.frame.provider.widget.OnAsyncSetter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

object OpenUrlItemHelper {
    private const val TAG = "OpenUrlItemHelper"

    /**
     * url and webPlatformType default to the item's own fields, and callers may override either
     * one. A null url skips both open branches and always ends at the snackbar.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun openUrlItem(context: Context?, openUriProvider: OpenUriProvider, item: OpenUrlItem,
                    url: String? = item.url,
                    webPlatformType: String? = item.webPlatform) {
        when {
            // The prefix test is case-sensitive and also matches "https". A URL with a matching
            // prefix but any platform other than "inApp" falls through to the check below.
            url != null && url.startsWith("http") && "inApp" == webPlatformType -> {
                openUriProvider.r(url)
            }
            // This branch is reached for non-http URLs, or for http URLs whose platform is not
            // "inApp"; whether it runs depends only on OpenUriProvider.h.
            url != null && OpenUriProvider.h(url) -> {
                OpenUriProvider.l(context, url)
            }
            else -> {
                // This is the fallback for every other case, including a null url. It only asks
                // for a retry and throws nothing; if dialogManager is null, nothing is shown at
                // all.
                CarbonApp.getInstance().dialogManager?.showSnackbar(R.string.please_try_again)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun openInternalLinkItem(context: Context,
                             openUriProvider: OpenUriProvider,
                             inputInternalLinkItem: InternalLinkItem,
                             itemDetailOpener: OnAsyncSetter<CustomDetailToolbarFragment>,
                             agendaDetailOpener: OnAsyncSetter<AgendaDetailToolbarFragment>)
            : Completable {
        // Wrapping the input in fromCallable defers all work, including the Realm fetch and
        // network lookups, until subscription.
        return Single.fromCallable { inputInternalLinkItem }
                .flatMapCompletable { internalLinkItem ->
                    val targetId = internalLinkItem.targetId
                    val targetType = internalLinkItem.targetType

                    when {
                        "item" == targetType -> {
                            // The Realm is obtained asynchronously. If no inside event is found
                            // there, -1 is passed as the event id to the linked-item lookup.
                            RealmInteractorImpl.getRealmInstanceAsync().flatMapCompletable { realm ->
                                EventHelper.getInsideEvent(realm)?.id.let { eventIdInside ->
                                    ListItemHelper.getLinkedItem(getEventInteractor(),
                                            eventIdInside ?: -1, targetId)
                                }.flatMapCompletable { item ->
                                    val component = item.getComponent(realm)
                                    when {
                                        // The fetched item must have a component in this Realm,
                                        // because its eventId selects the timezone. Without a
                                        // component, the chain errors.
                                        component != null -> {
                                            val eventId = component.eventId
                                            val eventTimezone = EventHelper.getEventTimezone(eventId)
                                            when {
                                                // The item opens only when TextUtilsFrame.n accepts
                                                // the timezone. The !! below throws if the timezone
                                                // is null.
                                                TextUtilsFrame.n(eventTimezone) -> {
                                                    ListItemHelper.openItem(context, openUriProvider, item,
                                                            createOpenItemAsyncSetter(itemDetailOpener,
                                                                    eventTimezone!!, eventId))
                                                    // This completes as soon as openItem returns. It
                                                    // does not wait for the async setter to deliver the
                                                    // fragment.
                                                    Completable.complete()
                                                }
                                                else -> Completable
                                                        .error(RuntimeException("Couldn't open internal linked item by id: $targetId"))
                                            }
                                        }
                                        else -> Completable
                                                .error(RuntimeException("Couldn't open internal linked item by id: $targetId"))
                                    }
                                }
                            }
                        }
                        "session" == targetType -> {
                            // This is the same lookup pattern as the item branch, with -1 used as
                            // the event id when there is no inside event.
                            RealmInteractorImpl.getRealmInstanceAsync().flatMapCompletable { realm ->
                                EventHelper.getInsideEvent(realm)?.id.let { eventIdInside ->
                                    SessionHelper.getLinkedSession(getEventInteractor(),
                                            eventIdInside ?: -1, targetId)
                                }.flatMapCompletable {
                                    // The fetched session value is ignored; the fragment is built
                                    // from targetId alone. A null fragment turns into an error.
                                    val fragment = SessionHelper.prepareAgendaDetailFragment(targetId)
                                    when (fragment) {
                                        null -> Completable
                                                .error(RuntimeException("Couldn't open internal linked session by id: $targetId"))
                                        else -> {
                                            // The fragment reaches the caller's opener
                                            // synchronously, before the Completable completes.
                                            agendaDetailOpener.onObjectResult(fragment)
                                            Completable.complete()
                                        }
                                    }
                                }
                            }
                        }
                        // This branch is reached only when the target type is neither "item" nor
                        // "session". The link is then opened as a plain URL, using its own url and
                        // webPlatform defaults.
                        TextUtilsFrame.n(internalLinkItem.url) -> {
                            openUrlItem(context, openUriProvider, internalLinkItem)
                            Completable.complete()
                        }
                        else -> Completable.error(NullPointerException("Couldn't open internal " +
                                "internalLinkItem with type:" + inputInternalLinkItem.targetType +
                                " targetId:" + inputInternalLinkItem.targetId + " targetUrl:" +
                                inputInternalLinkItem.url))
                    }
                }
    }

    /**
     * Adapts the caller's fragment opener into an Item callback. It captures the timezone and
     * eventId so the fragment can be built when the item arrives. A null item is dropped without
     * any signal.
     */
    private fun createOpenItemAsyncSetter(itemDetailOpener: OnAsyncSetter<CustomDetailToolbarFragment>,
                                          timezone: String, eventId: Long) : OnAsyncSetter<Item> {
        return object : OnAsyncSetter<Item> {
            override fun onObjectResult(item: Item?) {
                if (item != null) {
                    itemDetailOpener.onObjectResult(
                            CustomDetailToolbarFragment.newInstance(item, timezone, eventId))
                }
            }
        }
    }

    private fun getEventInteractor(): EventInteractor {
        // The interactor is looked up on each call from HomeActivity's static controller component
        // rather than being passed in.
        return HomeActivity.getHomeControllerComponent().eventInteractor()
    }
}
