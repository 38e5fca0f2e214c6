/*
 * Schedules and cancels one wake-up alarm through the system AlarmManager, with the PendingIntent
 * as the alarm's identity, so cancelAlarm needs an intent equivalent to the one given to setAlarm.
 */
package com.zalviren.carbon.provider.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object AlarmHelper {

    fun setAlarm(context: Context, alarmIntent: PendingIntent, utcTimeInMs: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later, exact alarms need permission; without it the alarm is
            // skipped silently instead of throwing SecurityException.
            if (!alarmManager.canScheduleExactAlarms()) return
        }
        // RTC_WAKEUP reads utcTimeInMs as wall-clock epoch milliseconds and wakes the device,
        // firing even in Doze.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                utcTimeInMs,
                alarmIntent)
    }

    fun cancelAlarm(context: Context, alarmIntent: PendingIntent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(alarmIntent)
    }
}
