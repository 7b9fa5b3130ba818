package com.fenlera.com.saintebible_bds.utils.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import java.util.Calendar

/**
 * Schedules the daily-verse alarm. There is one alarm: a new time replaces the old one.
 */
object notificationScheduler {
    private const val DAILY_REMINDER_REQUEST_CODE = 100

    /**
     * Daily alarm at hour:minute (tomorrow when that time has passed today) that reaches cls.
     */
    @JvmStatic
    fun setReminder(context: Context, cls: Class<*>, hour: Int, minute: Int) {
        val alarmTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if (!alarmTime.after(Calendar.getInstance())) {
            alarmTime.add(Calendar.DATE, 1)
        }
        val pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE,
            Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
    }

    /**
     * The same alarm at the stored reminder time (8:30 until one is chosen). The caller names the
     * screen that the reminder leads to; AlarmReceiver's notification opens Principal.
     */
    @JvmStatic
    fun setFirstReminder(context: Context, activity: Class<*>) {
        val configOptions = ConfigOptions(context)
        setReminder(context, AlarmReceiver::class.java, configOptions.getDailyVerseHour("hour"), configOptions.getDailyVerseHour("minute"))
    }
}
