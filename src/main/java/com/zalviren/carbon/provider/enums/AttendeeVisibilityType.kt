/*
 * Limits marked String values to three attendee visibility constants; with source retention the
 * annotation is checked by lint and gone at runtime.
 */
package com.zalviren.carbon.provider.enums

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(AttendeeVisibilityType.VISIBLE, AttendeeVisibilityType.HIDDEN, AttendeeVisibilityType.ANONYMOUS)
annotation class AttendeeVisibilityType {
    companion object {
        const val VISIBLE = "visible"
        const val HIDDEN = "hidden"
        const val ANONYMOUS = "anonymous"
    }
}
