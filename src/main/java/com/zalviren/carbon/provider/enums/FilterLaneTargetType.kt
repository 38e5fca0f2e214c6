/*
 * Lint-checked set of three lane target strings; NONE is itself a member, giving an explicit value
 * for no target alongside the two child kinds.
 */
package com.zalviren.carbon.provider.enums

import androidx.annotation.StringDef

@StringDef(
    FilterLaneTargetType.EVENT_CHILD,
    FilterLaneTargetType.COMPONENT_CHILD,
    FilterLaneTargetType.NONE
)
@Retention(AnnotationRetention.SOURCE)
annotation class FilterLaneTargetType {
    companion object {
        const val EVENT_CHILD = "event_child"
        const val COMPONENT_CHILD = "component_child"
        const val NONE = "none"
    }
}
