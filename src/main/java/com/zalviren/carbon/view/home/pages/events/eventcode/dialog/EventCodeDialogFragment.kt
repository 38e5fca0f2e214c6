/*
 * Shows a dialog with a code field and a join button. The Builder's community flag picks the
 * field's hint, either community code or event code. When join is tapped, the Builder's listener
 * gets the trimmed text and the dialog closes. build copies both values onto the fragment.
 */
package com.zalviren.carbon.view.home.pages.events.eventcode.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.zalviren.carbon.R
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragment
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragmentPresenter
import com.drarerex.frame.view.fragment.dialog.BaseDialogFragmentView
import com.drarerex.frame.view.fragment.dialog.SimpleDialogFragment

/**
 * Asks for an event's code and hands it to the join button's listener.
 */
class EventCodeDialogFragment : SimpleDialogFragment<BaseDialogFragmentView, BaseDialogFragmentPresenter<BaseDialogFragmentView>>() {

    private var isCommunity = false
    private var joinButtonListener: JoinButtonListener? = null

    override fun initLayoutId() = R.layout.fragment_dialog_event_code

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val code = view.findViewById<EditText>(R.id.eventCodeEditText)
        // !! throws at once if the layout lacks the field.
        code!!.setHint(if (isCommunity) R.string.community_code else R.string.event_code)
        view.findViewById<Button>(R.id.joinButton)!!.setOnClickListener {
            // trim strips surrounding spaces, so " abc " is passed as "abc", and an empty field
            // passes an empty string. With no listener set, nothing is sent.
            joinButtonListener?.onJoinButtonClick(code.text.toString().trim())
            // The dialog closes whether or not a listener ran; any check of the code is left to
            // the listener.
            dismiss()
        }
    }

    class Builder : BaseDialogFragment.CoreBuilder<Builder, EventCodeDialogFragment>() {

        private var isCommunity = false
        private var joinButtonListener: JoinButtonListener? = null

        fun isCommunity(isCommunity: Boolean) = apply { this.isCommunity = isCommunity }

        fun joinButtonListener(joinButtonListener: JoinButtonListener) = apply { this.joinButtonListener = joinButtonListener }

        override fun initClass() = EventCodeDialogFragment::class.java

        /**
         * The base build makes the instance; the flag and listener are then copied from the
         * builder onto it.
         */
        override fun build(): EventCodeDialogFragment {
            return super.build().apply {
                this.isCommunity = this@Builder.isCommunity
                this.joinButtonListener = this@Builder.joinButtonListener
            }
        }
    }

    /**
     * Receives the trimmed code once for each tap on join.
     */
    interface JoinButtonListener {
        fun onJoinButtonClick(code: String)
    }
}
