/*
 * Restricts String values marked with this annotation to the three attendee status constants
 * below; lint checks this at compile time only.
 */
package com.zalviren.carbon.provider.enums

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(AttendeeStatusType.ACTIVE, AttendeeStatusType.INACTIVE, AttendeeStatusType.BANNED)
annotation class AttendeeStatusType {
    companion object {
        const val ACTIVE = "active"
        const val INACTIVE = "inactive"
        const val BANNED = "banned"
    }
}
