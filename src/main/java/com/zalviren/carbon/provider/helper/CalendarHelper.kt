package com.zalviren.carbon.provider.helper

import com.drarerex.frame.model.Day
import java.time.LocalDate

/**
 * Agenda calendar helpers: calendar days as dates, and the agenda view states (0 day, 1 month,
 * 2 year) under the names a component's default calendar view preset uses.
 */
object CalendarHelper {

    /**
     * The date of the day in the day's own timezone.
     */
    @JvmStatic
    fun getLocalDateFromDay(day: Day): LocalDate {
        val dateTime = day.dateTime
        return LocalDate.of(dateTime.year, dateTime.monthOfYear, dateTime.dayOfMonth)
    }

    /**
     * Any value other than 1 or 2 is the day view.
     */
    @JvmStatic
    fun getPresetAgendaViewState(calendarViewState: Int): String {
        return when (calendarViewState) {
            1 -> "month"
            2 -> "year"
            else -> "day"
        }
    }
}
