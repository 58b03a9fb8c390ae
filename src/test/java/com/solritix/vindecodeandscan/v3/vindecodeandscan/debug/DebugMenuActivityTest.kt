/*
 * Drives the debug menu through AppHost as a user would. open starts the app, taps the home
 * screen's trigger five times and returns the menu. The tests then work the radio buttons, URL
 * field, history list and override list, checking both the views and what SharedPreferencesUtil
 * stored. tearDown stops the host after each test.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.debug

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.solritix.vindecodeandscan.R
import com.solritix.vindecodeandscan.host.AppHost
import com.solritix.vindecodeandscan.utilities.SharedPreferencesUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugMenuActivityTest {
    private val host = AppHost()
    /**
     * A getter, so each read goes to the host's current application rather than to a value
     * captured when the test object was built.
     */
    private val app get() = host.app

    @After
    fun tearDown() = host.stop()

    /** Opens the menu as the program does: five taps on the home screen's trigger. */
    private fun open(): DebugMenuActivity {
        host.start()
        repeat(5) { host.tap("debug_menu_trigger") }
        // The double-bang fails the test at once if five taps did not bring up DebugMenuActivity.
        return host.activity(DebugMenuActivity::class.java)!!
    }

    private fun DebugMenuActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun DebugMenuActivity.choose(id: Int, url: String? = null) {
        findViewById<RadioButton>(id).performClick()
        // url is optional. Without it only the radio button is chosen and the URL field keeps its
        // text.
        url?.let { findViewById<EditText>(R.id.et_custom_url).setText(it) }
    }

    /**
     * A row may be a bare TextView, such as the "(none)" placeholder, or a ViewGroup whose first
     * child is the text. In the ViewGroup rows, the second child is the remove control that the
     * tests click.
     */
    private fun rows(list: ViewGroup) = (0 until list.childCount).map {
        val row = list.getChildAt(it)
        ((if (row is ViewGroup) row.getChildAt(0) else row) as TextView).text.toString()
    }

    @Test
    fun chosenUrlIsStoredAndLoadedAfterRestart() {
        val menu = open()
        assertTrue(menu.findViewById<RadioButton>(R.id.rb_web_url).isChecked)
        assertEquals("Active: https://webapp.example/Garage", menu.text(R.id.tv_current_url))
        // Each built-in type is applied in turn from the same menu instance, and the type must be
        // stored right after each click. Only then is a custom URL tried in a menu opened again.
        for ((id, type) in listOf(R.id.rb_local_url to "local", R.id.rb_debug_url to "debug", R.id.rb_web_url to "web")) {
            menu.choose(id)
            menu.findViewById<View>(R.id.btn_apply_restart).performClick()
            assertEquals(type, SharedPreferencesUtil.getUrlType(app))
        }
        val again = open()
        again.choose(R.id.rb_custom_url, "http://127.0.0.1:8080/")
        assertEquals("Active: http://127.0.0.1:8080/", again.text(R.id.tv_current_url))
        host.tap("btn_apply_restart")
        assertEquals("custom", SharedPreferencesUtil.getUrlType(app))
        assertEquals(listOf("http://127.0.0.1:8080/"), SharedPreferencesUtil.getCustomUrlHistory(app))
        // The new URL loads after the restart, so the host is settled until the load event appears
        // before it is asserted.
        host.settle(until = { host.events.contains("load http://127.0.0.1:8080/") })
        assertTrue(host.events.contains("load http://127.0.0.1:8080/"))
    }

    @Test
    fun emptyOrSchemelessCustomUrlIsRefused() {
        // An older custom URL is stored first, so the test can show that refused input leaves it
        // and the history untouched.
        SharedPreferencesUtil.setCustomUrl(app, "http://old.example/")
        val menu = open()
        // Blank text gets the empty-URL message and a non-HTTP scheme gets the scheme message.
        // Neither is stored, and the menu stays open.
        menu.choose(R.id.rb_custom_url, "  ")
        menu.findViewById<View>(R.id.btn_apply_restart).performClick()
        assertEquals("⚠ Enter a custom URL to apply", menu.text(R.id.tv_status))
        menu.findViewById<EditText>(R.id.et_custom_url).setText("ftp://host/")
        menu.findViewById<View>(R.id.btn_apply_restart).performClick()
        assertEquals("⚠ URL must start with http:// or https://", menu.text(R.id.tv_status))
        assertEquals("http://old.example/", SharedPreferencesUtil.getCustomUrl(app))
        assertTrue(SharedPreferencesUtil.getCustomUrlHistory(app).isEmpty())
        assertTrue(!menu.isFinishing)
    }

    @Test
    fun historyEntriesAreListedNewestFirstSelectedAndRemoved() {
        for (i in 1..3) SharedPreferencesUtil.addCustomUrlToHistory(app, "http://host/$i")
        SharedPreferencesUtil.setUrlType(app, "custom")
        val menu = open()
        val list = menu.findViewById<LinearLayout>(R.id.ll_url_history_list)
        assertEquals(listOf("http://host/3", "http://host/2", "http://host/1"), rows(list))
        // Clicking a row fills the URL field and the active-URL label. Clicking the second child
        // of the first row removes that entry from storage and from the list.
        list.getChildAt(1).performClick()
        assertEquals("http://host/2", menu.text(R.id.et_custom_url))
        assertEquals("Active: http://host/2", menu.text(R.id.tv_current_url))
        (list.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals(listOf("http://host/2", "http://host/1"), SharedPreferencesUtil.getCustomUrlHistory(app))
        assertEquals(2, list.childCount)
    }

    @Test
    fun overridesAreAddedListedRemovedAndCleared() {
        val menu = open()
        val list = menu.findViewById<LinearLayout>(R.id.ll_app_settings_overrides_list)
        assertEquals(listOf("(none)"), rows(list))
        // The last pair has an empty key and must be ignored, so two rows result. adsEnabled is
        // listed above urlType although urlType was added first.
        for ((key, value) in listOf("urlType" to "local", "adsEnabled" to "false", "" to "ignored")) {
            menu.findViewById<EditText>(R.id.et_override_key).setText(key)
            menu.findViewById<EditText>(R.id.et_override_value).setText(value)
            menu.findViewById<View>(R.id.btn_override_add).performClick()
        }
        assertEquals(listOf("adsEnabled = false", "urlType = local"), rows(list))
        // Overrides are stored as one JSON object under appSettingsOverrides. Clearing removes the
        // key itself, so the read returns null rather than an empty object.
        val stored = JSONObject(SharedPreferencesUtil.getSharedPref(app).getString("appSettingsOverrides", null)!!)
        assertEquals("local", stored.getString("urlType"))
        (list.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals(listOf("urlType = local"), rows(list))
        menu.findViewById<View>(R.id.btn_override_clear).performClick()
        assertEquals(listOf("(none)"), rows(list))
        assertEquals(null, SharedPreferencesUtil.getSharedPref(app).getString("appSettingsOverrides", null))
    }

    @Test
    fun crashButtonThrows() {
        val menu = open()
        // The crash button's RuntimeException comes straight out of performClick. The OBD tester
        // button must stay hidden.
        assertThrows(RuntimeException::class.java) { menu.findViewById<View>(R.id.btn_force_crash).performClick() }
        assertEquals(View.GONE, menu.findViewById<View>(R.id.btn_obd_tester).visibility)
    }
}
