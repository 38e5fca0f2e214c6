/*
 * Adjusts which views accessibility services see in a fragment's view tree, and sends focus events
 * to those views either at once or after a delay. Delayed events are Rx timers on the main thread.
 * Their disposables are kept in a CompositeDisposable per class name, so scheduling a new event
 * for a key class first cancels the one still pending for it. updateFragmentAccessibility drives
 * the tree walk: it hides the parent fragment's views, then marks the fragment's own views
 * important and asks its accessible views for focus. Scheduling, the toolbar update and the
 * fragment update do nothing while accessibility is disabled.
 */
package com.drarerex.frame.provider.helper

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.autofill.AutofillManager
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.drarerex.frame.core.FrameApp
import com.drarerex.frame.provider.widget.FrameCompletableObserver
import com.drarerex.frame.view.fragment.BaseFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

object AccessibilityHelper {
    /**
     * Default delay in milliseconds before a delayed accessibility event is sent.
     */
    private const val DEFAULT_DELAY: Long = 500

    /**
     * Event sent when the tree walk or the toolbar update moves screen-reader focus to a view.
     */
    private const val DEFAULT_EVENT_TYPE = AccessibilityEvent.TYPE_VIEW_FOCUSED
    private const val TAG = "AccessibilityHelper"

    /**
     * HashMap to hold disposables, keyed by class name
     */
    private val disposablesByClassName = HashMap<String, CompositeDisposable>()

    /**
     * HashMap to hold delayed disposables, keyed by class name
     */
    private val delayedDisposablesByClassName = HashMap<String, CompositeDisposable>()

    /**
     * Any Throwable from the add is logged and swallowed rather than passed to the caller.
     */
    @JvmStatic
    @Synchronized
    private fun addToCompositeDisposable(relatedCompositeDisposable: CompositeDisposable, disposable: Disposable) {
        try {
            relatedCompositeDisposable.add(disposable)
        } catch (t: Throwable) {
            Logger.e(TAG, "addRelatedCompositeDisposable: ", t)
        }
    }

    /**
     * Files the disposable in the delayed map, keyed by the class name, which is the same set
     * clearDelayedDisposablesForClass cancels.
     */
    @JvmStatic
    @Synchronized
    private fun addDisposableForClass(inputClass: Class<*>, disposable: Disposable) =
        addToCompositeDisposable(getOrCreateDelayedDisposable(getClassName(inputClass)), disposable)

    /**
     * Clears the set kept in disposablesByClassName for the class, creating an empty one first if
     * none exists yet.
     */
    @JvmStatic
    @Synchronized
    fun clearDisposablesForClass(inputClass: Class<*>) =
        clearCompositeDisposable(getDisposablesForName(getClassName(inputClass)))

    /**
     * clear() disposes the held items but leaves the CompositeDisposable usable, so the same map
     * entry keeps taking new disposables afterwards; exceptions are logged, not rethrown.
     */
    @JvmStatic
    @Synchronized
    private fun clearCompositeDisposable(relatedCompositeDisposable: CompositeDisposable) {
        try {
            relatedCompositeDisposable.clear()
        } catch (e: Exception) {
            Logger.e(TAG, "clearRelatedCompositeDisposable: ", e)
        }
    }

    /**
     * Cancels any delayed event still pending under this class's key;
     * sendAccessibilityEventDelayed calls this before each new schedule.
     */
    @JvmStatic
    @Synchronized
    fun clearDelayedDisposablesForClass(inputClass: Class<*>) =
        clearCompositeDisposable(getOrCreateDelayedDisposable(getClassName(inputClass)))

    /**
     * Important and accessible gives YES, important only gives AUTO so the system decides, and not
     * important gives NO whatever the second flag is.
     */
    private fun getAccessibilityImportance(isImportant: Boolean, isAccessible: Boolean) =
        if (isImportant) {
            if (isAccessible) View.IMPORTANT_FOR_ACCESSIBILITY_YES
            else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

    @JvmStatic
    @Synchronized
    private fun getDisposablesForName(className: String) =
        getOrCreateDisposable(className, disposablesByClassName)

    /**
     * Full binary name including the package, so classes with the same simple name in different
     * packages get separate keys.
     */
    @JvmStatic
    private fun getClassName(inputClass: Class<*>) = inputClass.name

    /**
     * Lazily creates and stores a CompositeDisposable for the name; no entry is ever removed, so
     * each distinct class name keeps its own set once it has been used.
     */
    @JvmStatic
    @Synchronized
    private fun getOrCreateDisposable(
        className: String,
        relatedDisposableMap: HashMap<String, CompositeDisposable>
    ): CompositeDisposable {
        val index = relatedDisposableMap[className]
        if (index == null) {
            val relatedCompositeDisposable = CompositeDisposable()
            relatedDisposableMap[className] = relatedCompositeDisposable
            return relatedCompositeDisposable
        }
        return index
    }

    @JvmStatic
    @Synchronized
    private fun getOrCreateDelayedDisposable(className: String) =
        getOrCreateDisposable(className, delayedDisposablesByClassName)

    /**
     * Asks the system for the AccessibilityManager on each read; a missing or wrong-typed service
     * counts as disabled.
     */
    @JvmStatic
    val isAccessibilityEnabled: Boolean
        get() = synchronized(AccessibilityHelper::class.java) {
            FrameApp.getInstance().getSystemService(Context.ACCESSIBILITY_SERVICE).run {
                if (this !is AccessibilityManager) false
                else {
                    isEnabled
                }
            }
        }

    /**
     * Does nothing for a null field or when the AutofillManager is absent or disabled; the
     * labelled run lets the inner call pass the EditText rather than the manager.
     */
    @JvmStatic
    @Synchronized
    fun requestAutofill(editText: EditText?) {
        editText?.run field@{
            FrameApp.getInstance().getSystemService(AutofillManager::class.java)?.run {
                if (isEnabled) {
                    requestAutofill(this@field)
                }
            }
        }
    }

    /**
     * Sends immediately without checking whether accessibility is on; exceptions from the view are
     * logged and swallowed.
     */
    @JvmStatic
    @Synchronized
    fun sendAccessibilityEvent(view: View?, eventType: Int) {
        view?.run {
            try {
                sendAccessibilityEvent(eventType)
            } catch (e: Exception) {
                Logger.e(TAG, "sendAccessibilityEvent: ", e)
            }
        }
    }

    /**
     * Keys the pending event by inputClass, or by the view's own class when that is null, and
     * cancels whatever was pending under that key before scheduling, so only the latest request
     * per key fires. The cancel happens even when accessibility is off, in which case nothing new
     * is scheduled. Example: two TextViews scheduled within 500 ms share the TextView key, so only
     * the second gets the event.
     */
    @JvmStatic
    @Synchronized
    fun sendAccessibilityEventDelayed(
        view: View?,
        eventType: Int,
        inputClass: Class<*>? = null,
        delay: Long = DEFAULT_DELAY
    ) {
        view?.run {
            val targetClass = inputClass ?: javaClass
            clearDelayedDisposablesForClass(targetClass)
            if (isAccessibilityEnabled) {
                val delayedDisposable = Completable
                    .timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object : FrameCompletableObserver() {
                        override fun onComplete() {
                            super.onComplete()
                            // Runs after the main-thread timer and reuses the immediate path, so
                            // its null check and error logging apply.
                            sendAccessibilityEvent(view, eventType)
                        }
                    })
                // Stored after subscribing so that the next call for the same key can cancel it
                // before it fires.
                addDisposableForClass(targetClass, delayedDisposable)
            }
        }
    }

    /**
     * A child gets a focus request only if both requestFocus and nextRequestFocus hold;
     * nextRequestFocus is false once this parent itself took focus, which stops focus requests
     * below it.
     */
    private fun updateChildrenImportance(
        rootView: ViewGroup,
        isImportant: Boolean,
        skipViewId: Int,
        requestFocus: Boolean,
        nextRequestFocus: Boolean
    ) = repeat(rootView.childCount) {
        updateViewImportance(
            rootView.getChildAt(it),
            isImportant,
            skipViewId,
            requestFocus && nextRequestFocus
        )
    }

    /**
     * Walks the subtree depth-first. A view whose id equals a positive skipViewId is left
     * untouched together with all its descendants. Example: hiding a parent fragment's tree with
     * skipViewId set to the child fragment's root id leaves the child's tree as it was.
     */
    @Synchronized
    private fun updateViewImportance(
        rootView: View?,
        isImportant: Boolean,
        skipViewId: Int = View.NO_ID,
        requestFocus: Boolean = false
    ) {
        rootView?.run {
            if (skipViewId <= 0 || id != skipViewId) {
                // Read before importantForAccessibility is overwritten on the next line, so it
                // reflects the view's state before this pass.
                val inputViewShouldBeAccessible = isImportantForAccessibility || isScreenReaderFocusable
                importantForAccessibility = getAccessibilityImportance(isImportant, inputViewShouldBeAccessible)
                val viewShouldBeHidden: Boolean
                // Only an accessible view on a branch that is still asking for focus schedules the
                // focus event; its children then get no focus request, while other views pass the
                // request down.
                if (requestFocus && isImportant && inputViewShouldBeAccessible) {
                    sendAccessibilityEventDelayed(this, DEFAULT_EVENT_TYPE)
                    viewShouldBeHidden = false
                } else viewShouldBeHidden = true
                if (this is ViewGroup) updateChildrenImportance(
                    this,
                    isImportant,
                    skipViewId,
                    requestFocus,
                    viewShouldBeHidden
                )
            }
        }
    }

    /**
     * Sets the description and schedules a focus event on the toolbar keyed by rootView's class,
     * so a repeated call for the same screen class replaces the pending one. With a null rootView
     * the description is set but no event is sent.
     */
    @JvmStatic
    @Synchronized
    fun setToolbarDescription(toolbar: Toolbar?, description: String?, rootView: View?) {
        if (isAccessibilityEnabled && toolbar != null && description != null) {
            toolbar.contentDescription = description
            rootView?.run {
                sendAccessibilityEventDelayed(toolbar, DEFAULT_EVENT_TYPE, inputClass = this.javaClass)
            }
        }
    }

    /**
     * Returns early for fragments that are not BaseFragment, for those with isInsider set, and
     * when accessibility is off.
     */
    @JvmStatic
    @Synchronized
    fun updateFragmentAccessibility(inputFragment: Fragment, removeFocusFromParent: Boolean) {
        if (inputFragment !is BaseFragment<*, *> || inputFragment.isInsider || !isAccessibilityEnabled) return
        inputFragment.view?.run {
            // Gives the root a generated id when it has none, so the walk over the parent has a
            // positive id to skip.
            val rootId = if (id == View.NO_ID) View.generateViewId().also { id = it } else id
            if (removeFocusFromParent) {
                inputFragment.parentFragment?.run {
                    if (this !is BaseFragment<*, *> || isInsider) return@run
                    // The parent, which must itself be a BaseFragment without isInsider, has its
                    // whole tree set to NO except the subtree rooted at this fragment's view,
                    // matched by rootId.
                    updateViewImportance(view, false, rootId)
                }
            }
            // Runs after the parent is hidden: marks this fragment's tree important and schedules
            // focus on its accessible views.
            updateViewImportance(this, isImportant = true, requestFocus = true)
        }
    }
}
