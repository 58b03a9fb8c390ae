/*
 * Handles alarm broadcasts. On boot, time change or time-zone change it asks the notification
 * helper to restore alarms. On a "local" action it shows every stored schedule that matches the
 * intent's id and is due, then writes back the list without those entries. The schedules are a
 * JSON array string under "schedules" in the helper's SharedPreferences, read and rewritten while
 * holding TaggedHolder.lock.
 */
package com.solritix.vindecodeandscan.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.time.Instant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;
import unnamed.TaggedHolder;

public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            TaggedHolder notifications = new TaggedHolder(context);
            if (StringUtils.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") ||
                    StringUtils.areEqual(intent.getAction(), "android.intent.action.TIME_SET") ||
                    StringUtils.areEqual(intent.getAction(), "android.intent.action.TIMEZONE_CHANGED")) notifications.restoreAlarms();
            else if (StringUtils.areEqual(intent.getAction(), "local")) {
                String id = intent.getStringExtra("id");
                // A local broadcast without an id extra does nothing.
                if (id != null)
                    synchronized (TaggedHolder.lock) {
                        // A missing key reads as an empty array, so nothing is shown and an empty
                        // list is written back.
                        JSONArray schedules = new JSONArray(((SharedPreferences)notifications.second).getString("schedules", "[]"));
                        // Each entry that is not shown is copied here and written back with a
                        // synchronous commit before the lock is released.
                        JSONArray remaining = new JSONArray();
                        for (int i = 0; i < schedules.length(); ++i) {
                            JSONObject value = schedules.getJSONObject(i);
                            long now = System.currentTimeMillis();
                            // An entry is consumed only when its id matches and its ISO-8601 "at"
                            // instant is at or before now. For example, a matching entry due in
                            // five minutes is kept for a later alarm. Several due entries with the
                            // same id are all shown.
                            if (StringUtils.areEqual(value.getString("id"), id) && Instant.parse(value.getString("at")).toEpochMilli() <= now) {
                                String title = value.optString("title");
                                String body = value.optString("body");
                                notifications.showReminderNotification(id, title, body, value.optJSONObject("destination"));
                            }
                            else remaining.put(value);
                        }

                        ((SharedPreferences)notifications.second).edit().putString("schedules", remaining.toString()).commit();
                    }
            }
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, which a broadcast receiver cannot declare.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
