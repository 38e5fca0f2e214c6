/*
 * Loads an agenda lobby block and carries out its session actions. executeBlockChildList opens
 * Realm and finds the block's component to learn its event id. It then fetches the block contents
 * and, on the main thread, maps each content's itemId to a stored Session grouped under start-time
 * headers before filling the view. A block with no stored sessions fails with OnPurposeException,
 * which hides the module without an error message. updateJoinStatus sends the inverted join state
 * and posts both success and failure on the event bus, and handleUpdateSessionEvent turns each
 * post into a row redraw.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda

import com.google.common.eventbus.Subscribe
import com.zalviren.carbon.model.entity.ConflictedSessionHolder
import com.zalviren.carbon.model.entity.LobbyBlock
import com.zalviren.carbon.model.entity.LobbyBlockContent
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.event.UpdateSessionEvent
import com.zalviren.carbon.provider.enums.ReminderOption
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor
import com.zalviren.carbon.provider.network.interactor.session.SessionInteractor
import com.zalviren.carbon.view.home.pages.events.lobby.module.base.childlist.BaseLobbyChildListPresenterImpl
import com.drarerex.frame.provider.manager.OpenUriProvider
import com.drarerex.frame.provider.utils.ListUtils
import com.drarerex.frame.provider.utils.exception.OnPurposeException
import com.drarerex.frame.provider.widget.FrameSingleObserver
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver
import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

/**
 * The agenda module of a lobby block (agenda, happening_now): the block's sessions with a header
 * before each start time. Joining and watching go as in the agenda; a join's answer is posted as an
 * UpdateSessionEvent, which redraws the row here and in every list that shows the session.
 */
class LobbyAgendaPresenterImpl(
    eventInteractor: EventInteractor,
    private val sessionInteractor: SessionInteractor,
    private val openUriProvider: OpenUriProvider
) : BaseLobbyChildListPresenterImpl<Session, LobbyAgendaView>(eventInteractor), LobbyAgendaPresenter {

    override fun executeBlockChildList(block: LobbyBlock) {
        addDisposable(RealmInteractorImpl.getRealmInstanceAsync()
            .flatMap { realm -> ComponentHelper.getComponentAsync(realm, block.componentId) }
            .flatMap { component -> eventInteractor.getLobbyBlockContents(component.eventId, component.id, block.id, block.type) }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { contents -> getSessionList(contents) }
            .subscribeWith(object : WorkerDisposableSingleObserver<ArrayList<Session>>(view, true) {
                override fun onSuccess(sessionList: ArrayList<Session>) {
                    // The base handler runs first; then the content state, the list, and
                    // onBlockLoadedCompletely, which hides Show more.
                    super.onSuccess(sessionList)
                    view.onContentState()
                    view.fillItemList(sessionList)
                    view.onBlockLoadedCompletely()
                }

                override fun onError(error: Throwable) {
                    // OnPurposeException only marks that the block has no sessions
                    if (error !is OnPurposeException) super.onError(error)
                    // Runs for every error, so any failure hides the module; only unexpected
                    // errors also reach the base handler.
                    onBlockError()
                }
            }))
    }

    /**
     * The stored sessions of the contents, ordered by start time with their headers.
     */
    private fun getSessionList(contents: List<LobbyBlockContent>): Single<ArrayList<Session>> =
        RealmInteractorImpl.getRealmInstanceAsync().flatMap { realm ->
            val sessionList = contents.mapNotNullTo(ArrayList()) { content ->
                content.itemId?.let { RealmInteractorImpl.getAndCopyFromRealmById(realm, Session::class.java, it) }
            }
            // Contents without an itemId, or whose session is not stored, are dropped: itemIds 5,
            // null and 9 with only 5 stored give one session under one header. When none is kept,
            // the Single fails, and executeBlockChildList treats that as an empty block.
            if (ListUtils.n(sessionList)) SessionHelper.getSessionListAsStarterHeader(sessionList)
            else Single.error(OnPurposeException("Couldn't find any sessions to show."))
        }

    override fun openLiveData(session: Session) {
        // The live and replay methods differ only in the SessionHelper call; each subscription is
        // kept in the presenter's disposables.
        addDisposable(SessionHelper.openLiveData(openUriProvider, session)
            .subscribeWith(WorkerDisposableCompletableObserver(view, true)))
    }

    override fun openReplayData(session: Session) {
        addDisposable(SessionHelper.openReplayData(openUriProvider, session)
            .subscribeWith(WorkerDisposableCompletableObserver(view, true)))
    }

    /**
     * Asks for the opposite of the session's join status; a refusal shows its message, a conflict
     * the overlapping sessions.
     */
    override fun updateJoinStatus(eventId: Long, session: Session, reminderOption: ReminderOption?) {
        // !isJoined flips the state, so a joined session asks to leave and any other asks to join;
        // reminderOption?.value sends null when no reminder was chosen.
        addDisposable(sessionInteractor
            .updateJoinStatusJsonApi(eventId, session.componentId, session.id, !SessionHelper.isJoined(session), reminderOption?.value)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : FrameSingleObserver<Session>() {
                override fun onSuccess(updated: Session) {
                    super.onSuccess(updated)
                    // Posting reaches every registered subscriber, so each list showing the
                    // session redraws it, this one through handleUpdateSessionEvent.
                    eventBusManager.post(UpdateSessionEvent(updated))
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Clears the flag on the original session and posts that session, so the row
                    // leaves the joining state even though the request failed.
                    session.isJoining = false
                    eventBusManager.post(UpdateSessionEvent(session))
                    // A conflict is recognised only by an OnPurposeException whose data is a
                    // ConflictedSessionHolder; any other error, including other
                    // OnPurposeExceptions, shows a snackbar.
                    val holder = (e as? OnPurposeException)?.data as? ConflictedSessionHolder
                    if (e is OnPurposeException && holder != null) view.showSessionConflictDialog(e.title, e.message, holder.conflictedSessionList)
                    else view.showSnackbarError(e.message)
                }
            }))
    }

    @Subscribe
    fun handleUpdateSessionEvent(updateSessionEvent: UpdateSessionEvent) {
        // view may be null when the event arrives without an attached view; then nothing is
        // redrawn.
        view?.updateSession(updateSessionEvent.getObject())
    }
}
