// Stands in for the view ids that the removed kotlinx.android.synthetic Gradle plugin generated
// for layout fragment_dialog_reminder: each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_dialog_reminder

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.zalviren.carbon.R
import com.zalviren.carbon.provider.widget.ReminderButton

val Fragment.btnFifteenMinutes: ReminderButton
    get() = ViewCompat.requireViewById<ReminderButton>(requireView(), R.id.btnFifteenMinutes)

val Fragment.btnThirtyMinutes: ReminderButton
    get() = ViewCompat.requireViewById<ReminderButton>(requireView(), R.id.btnThirtyMinutes)

val Fragment.btnSixtyMinutes: ReminderButton
    get() = ViewCompat.requireViewById<ReminderButton>(requireView(), R.id.btnSixtyMinutes)

val Fragment.btnNoReminder: ReminderButton
    get() = ViewCompat.requireViewById<ReminderButton>(requireView(), R.id.btnNoReminder)
