// Stands in for the view ids that the removed kotlinx.android.synthetic Gradle plugin generated
// for layout fragment_user_info: each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_user_info

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.zalviren.carbon.R

/**
 * Each getter looks its view up again on every access and throws when the fragment has no view or
 * the id is missing, unlike the plugin's generated accessors, which cached views and gave null in
 * those cases.
 */
val Fragment.imageAvatar: ImageView
    get() = ViewCompat.requireViewById<ImageView>(requireView(), R.id.imageAvatar)

val Fragment.textInputFirstName: EditText
    get() = ViewCompat.requireViewById<EditText>(requireView(), R.id.textInputFirstName)

val Fragment.textInputLastName: EditText
    get() = ViewCompat.requireViewById<EditText>(requireView(), R.id.textInputLastName)

val Fragment.textInputTitle: EditText
    get() = ViewCompat.requireViewById<EditText>(requireView(), R.id.textInputTitle)

val Fragment.textInputCompany: EditText
    get() = ViewCompat.requireViewById<EditText>(requireView(), R.id.textInputCompany)

val Fragment.textInputBio: EditText
    get() = ViewCompat.requireViewById<EditText>(requireView(), R.id.textInputBio)

val Fragment.textInputLocation: EditText
    get() = ViewCompat.requireViewById<EditText>(requireView(), R.id.textInputLocation)

val Fragment.checkboxTerms: CheckBox
    get() = ViewCompat.requireViewById<CheckBox>(requireView(), R.id.checkboxTerms)

val Fragment.textSpannableTerms: TextView
    get() = ViewCompat.requireViewById<TextView>(requireView(), R.id.textSpannableTerms)

val Fragment.btnNext: Button
    get() = ViewCompat.requireViewById<Button>(requireView(), R.id.btnNext)
