/*
 * Shows a dialog where the user picks a reminder lead time for a session: 15, 30 or 60 minutes, or
 * no reminder. The result goes to a listener after a short delay. The Builder sets the offered
 * options, the current option and the listener on the fragment it creates. onViewCreated shows
 * only the offered timed buttons and sends every click through executeClick. On Android 12 and
 * later, a timed choice made without exact-alarm permission first goes through an explanation
 * dialog and the system settings screen. The settings result then re-checks the permission before
 * continuing; if it is still missing, every button is unchecked.
 */
package com.zalviren.carbon.view.home.pages.events.reminder.dialog

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import com.zalviren.carbon.R
import com.zalviren.carbon.provider.enums.ReminderOption
import com.zalviren.carbon.provider.widget.ReminderButton
import com.drarerex.frame.R.string
import com.drarerex.frame.extension.hide
import com.drarerex.frame.extension.show
import com.drarerex.frame.model.VariableHolder
import com.drarerex.frame.provider.helper.ActivityResultHelper
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.provider.helper.ResourceHelper
import com.drarerex.frame.provider.widget.FrameCompletableObserver
import com.drarerex.frame.provider.widget.OnAsyncSetter
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragment
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragmentPresenter
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragmentView
import com.drarerex.frame.view.fragment.dialog.SimpleDialogFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import kotlinx.android.synthetic.main.fragment_dialog_reminder.*
import java.util.concurrent.TimeUnit

class SessionReminderDialogFragment : SimpleDialogFragment<BaseDialogFragmentView, BaseDialogFragmentPresenter<BaseDialogFragmentView>>() {
    /**
     * When this is null at view creation, the dialog logs and dismisses itself; it is the only
     * field this class adds to willSaveVariables.
     */
    private var reminderOptions: List<ReminderOption>? = null
    /**
     * Set only by executeClick when permission is missing, and read when the settings screen
     * returns, so the pending choice survives that round trip.
     */
    private var selectedReminderOption: ReminderOption? = null
    private var reminderSelectionListener: ReminderSelectionListener? = null
    /**
     * When set, its button starts checked and the dialog is cancelable. Choosing it again
     * dismisses at once.
     */
    private var currentReminderOption: ReminderOption? = null

    // Returning from the exact alarm settings screen: continue only if the permission was granted
    @RequiresApi(Build.VERSION_CODES.S)
    val launcherAlarmSettings: ActivityResultLauncher<Intent> = ActivityResultHelper.launchForResult(this, null) { _ ->
        selectedReminderOption?.let {
            // The result code is ignored, and the permission is queried again, because the user
            // may come back without granting it.
            if (checkAlarmPermissions()) {
                continueWithReminderOption(it)
            } else {
                clearAll()
            }
        }
    }

    /**
     * Callers reach this only on Android 12 or later: executeClick checks the SDK first, and the
     * launcher runs only after the permission dialog.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun checkAlarmPermissions() = (requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()

    /**
     * Unchecks without disabling, so the user can pick again after refusing the permission.
     */
    private fun clearAll(){
        btnFifteenMinutes.isChecked = false
        btnThirtyMinutes.isChecked = false
        btnSixtyMinutes.isChecked = false
        btnNoReminder.isChecked = false
    }

    override fun initLayoutId() = R.layout.fragment_dialog_reminder

    private fun continueWithReminderOption(reminderOption: ReminderOption) {
        // Blocks further taps during the delay, so a second tap cannot queue a second result.
        disableAll()

        if (currentReminderOption == reminderOption) {
            dismissAllowingStateLoss()
        }

        // Leaves only the chosen button checked. For example, choosing THIRTY_MIN unchecks
        // fifteen, sixty and none.
        if (reminderOption != ReminderOption.FIFTEEN_MIN)
            btnFifteenMinutes.isChecked = false

        if (reminderOption != ReminderOption.THIRTY_MIN)
            btnThirtyMinutes.isChecked = false

        if (reminderOption != ReminderOption.SIXTY_MIN)
            btnSixtyMinutes.isChecked = false

        if (reminderOption != ReminderOption.NO_REMINDER)
            btnNoReminder.isChecked = false

        // Waits 500 ms on the main thread so the checked state is visible, then dismisses and
        // reports the option through retrieveReminderOption.
        addDisposable(Completable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeWith(object : FrameCompletableObserver() {
                override fun onComplete() {
                    super.onComplete()
                    retrieveReminderOption(reminderOption)
                }
            }))
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun showAlarmPermissionRequestDialog() {
        AlertDialog.Builder(requireContext()).apply {
            // Not cancelable, so the user must answer with OK or Cancel.
            setCancelable(false)
            val appName = ResourceHelper.getString(R.string.app_name)

            setTitle(ResourceHelper.getFormattedString(R.string.reminder_permission_title, appName))
            setMessage(ResourceHelper.getFormattedString(R.string.reminder_permission_message,appName))
            // OK opens the system exact-alarm settings; launcherAlarmSettings handles the return.
            setPositiveButton(ResourceHelper.getString(string.ok)) { alarmDialog, which ->
                alarmDialog.dismiss()
                launcherAlarmSettings.launch(Intent().apply { action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM })
            }
            // Cancel unchecks every button and keeps the dialog open, so the user may choose
            // again.
            setNegativeButton(string.cancel) { alarmDialog, which ->
                clearAll()
            }
            show()
        }
    }

    private fun disableAll() {
        btnFifteenMinutes.isEnabled = false
        btnThirtyMinutes.isEnabled = false
        btnSixtyMinutes.isEnabled = false
        btnNoReminder.isEnabled = false
    }

    private fun executeClick(reminderOption: ReminderOption) {
        // NO_REMINDER never needs the permission, and below Android 12 the check is skipped. For
        // example, SIXTY_MIN on Android 12 without the permission shows the dialog; on Android 11
        // it continues directly.
        if (reminderOption != ReminderOption.NO_REMINDER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !checkAlarmPermissions()) {
            selectedReminderOption = reminderOption
            showAlarmPermissionRequestDialog()
        } else {
            continueWithReminderOption(reminderOption)
        }
    }

    private fun initButton(button: ReminderButton, visible: Boolean){
        if(visible){
            button.show()
        }else{
            button.hide()
        }
    }

    /**
     * The no-reminder button is not passed to initButton, so its visibility is left unchanged
     * while the three timed buttons follow reminderOptions.
     */
    private fun initViews(reminderOptions: List<ReminderOption>, currentReminderOption: ReminderOption?) {

        initButton(btnFifteenMinutes, reminderOptions.contains(ReminderOption.FIFTEEN_MIN))
        initButton(btnThirtyMinutes, reminderOptions.contains(ReminderOption.THIRTY_MIN))
        initButton(btnSixtyMinutes, reminderOptions.contains(ReminderOption.SIXTY_MIN))

        btnFifteenMinutes.setOnClickListener {
            executeClick(ReminderOption.FIFTEEN_MIN)
        }

        btnThirtyMinutes.setOnClickListener {
            executeClick(ReminderOption.THIRTY_MIN)
        }

        btnSixtyMinutes.setOnClickListener {
            executeClick(ReminderOption.SIXTY_MIN)
        }

        btnNoReminder.setOnClickListener {
            executeClick(ReminderOption.NO_REMINDER)
        }

        // With no current option the dialog cannot be cancelled, which forces an explicit choice.
        currentReminderOption?.let {  reminderOption ->
            when(reminderOption) {
                ReminderOption.FIFTEEN_MIN -> btnFifteenMinutes.setChecked(true)
                ReminderOption.THIRTY_MIN -> btnThirtyMinutes.setChecked(true)
                ReminderOption.SIXTY_MIN -> btnSixtyMinutes.setChecked(true)
                ReminderOption.NO_REMINDER -> btnNoReminder.setChecked(true)
                else -> {}
            }
            setCancelable(true)
        } ?: setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only if reminderOptions was set by the Builder or restored; otherwise the dialog
        // closes without a result.
        reminderOptions?.let {
            initViews(it, currentReminderOption)
        } ?: run {
            Logger.log(TAG, "onViewCreated: reminderOptions is null")
            dismiss()
        }
    }

    override fun willSaveVariables(): MutableList<VariableHolder> = super.willSaveVariables().apply {
        add(VariableHolder(reminderOptions, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                // Keeps the restored list only if every element is a ReminderOption. A three-item
                // list with two matches becomes null, which makes onViewCreated dismiss. Input
                // that is not a list leaves the field unchanged.
                if (input is List<*>) {
                    val reminders = input.filterIsInstance<ReminderOption>()
                    reminderOptions = if (reminders.size == input.size) reminders else null
                }
            }
        }))
    }

    fun retrieveReminderOption(option: ReminderOption) {
        // Dismisses before notifying. Exceptions thrown by the listener are logged rather than
        // passed to the timer observer; with no listener, nothing is reported.
        dismissAllowingStateLoss()
        try {
            reminderSelectionListener?.onReminderSelect(option)
        } catch (e: Exception) {
            Logger.e(TAG, "retrieveReminderOption: ", e)
        }
    }

    /**
     * Collects the options, current option and listener, then assigns them onto the fragment
     * returned by the base build().
     */
    class Builder : BaseDialogFragment.CoreBuilder<Builder, SessionReminderDialogFragment>() {

        private var reminderOptions: List<ReminderOption>? = null
        private var reminderSelectionListener: ReminderSelectionListener? = null
        private var currentReminderOption: ReminderOption? = null

        fun reminderSelectionListener(reminderSelectionListener: ReminderSelectionListener) = apply {
            this.reminderSelectionListener = reminderSelectionListener
        }

        fun setReminderOptions(reminderOptions: List<ReminderOption>): Builder {
            this.reminderOptions = reminderOptions
            return this
        }

        /**
         * Optional. If it is never called, the dialog is non-cancelable and no button starts
         * checked.
         */
        fun currentReminderOption(reminderOption: ReminderOption): Builder {
            this.currentReminderOption = reminderOption
            return this
        }

        override fun initClass() = SessionReminderDialogFragment::class.java

        override fun build(): SessionReminderDialogFragment {
            return super.build().apply {
                this.reminderOptions = this@Builder.reminderOptions
                this.reminderSelectionListener = this@Builder.reminderSelectionListener
                this.currentReminderOption = this@Builder.currentReminderOption
            }
        }
    }

    interface ReminderSelectionListener {
        /**
         * The parameter is nullable, though this fragment always passes a non-null option.
         */
        fun onReminderSelect(reminderOption: ReminderOption?)
    }
}
