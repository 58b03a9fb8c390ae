package com.solritix.vindecodeandscan.host

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.solritix.vindecodeandscan.R
import com.solritix.vindecodeandscan.v3.vindecodeandscan.home.HomeActivity
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Plays the host's and the web page's parts around the app under Robolectric: starts it as Android
 * does, follows the activities it starts, calls the `Android` bridge as the page would, and records
 * (and hands to [out]) what the app sends back: scripts, loaded URLs, started intents, toasts, dialogs.
 */
class AppHost(private val out: (String) -> Unit = {}) {
    val app = RuntimeEnvironment.getApplication()!!
    val events = mutableListOf<String>()
    val started = mutableListOf<Intent>()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private var lastScript: String? = null
    private var lastUrl: String? = null
    private var toasts = 0
    private var lastDialog: Dialog? = null

    val home: HomeActivity get() = activity(HomeActivity::class.java)!!
    val current: Activity get() = controllers.last { !it.get().isFinishing }.get()

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> activity(type: Class<T>): T? =
        controllers.map { it.get() }.lastOrNull { type.isInstance(it) && !it.isDestroyed } as T?

    /**
     * Starts the launcher activity, or a VIEW intent for [deepLink]: to [component], else to the activity that
     * the manifest's intent filters name for it, as Android resolves a link.
     */
    fun start(deepLink: String? = null, component: Class<out Activity>? = null): AppHost {
        val intent = if (deepLink == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addCategory(Intent.CATEGORY_BROWSABLE).apply {
            if (component != null) setClass(app, component)
            else setComponent(app.packageManager.queryIntentActivities(this, 0).firstOrNull()
                ?.activityInfo?.let { ComponentName(it.packageName, it.name) }
                ?: throw IllegalArgumentException("no activity of the app opens $deepLink"))
        }
        emit("intent -> ${intent.toUri(0)}")
        launch(intent)
        settle(until = { webView()?.let { shadowOf(it).lastLoadedUrl } != null })
        return this
    }

    private fun launch(intent: Intent) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) controllers.forEach { it.get().finish() }
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        controllers.add(Robolectric.buildActivity(type, intent).setup())
    }

    fun webView(): WebView? = activity(HomeActivity::class.java)?.findViewById(R.id.web_view)

    /** The page calls `Android.<method>(json)`. */
    fun call(method: String, json: String = "{}"): AppHost {
        val bridge = shadowOf(webView()!!).getJavascriptInterface("Android")
        bridge.javaClass.getMethod(method, String::class.java).invoke(bridge, json)
        settle()
        return this
    }

    /** The page's answer to [method] for the call with [uuid], as the app sent it; null where its string would not parse. */
    fun answer(method: String, uuid: String): JSONObject? = events.lastOrNull { it.startsWith("page <- ${method}_$uuid('") }
        ?.let { jsString(it.substringAfter("('").removeSuffix("')")) }?.let { JSONObject(it) }

    /** The value of a single-quoted JavaScript string's content, as the page reads it; null where a bare quote ends it early. */
    private fun jsString(content: String): String? =
        if (Regex("""(^|[^\\])(\\\\)*'""").containsMatchIn(content)) null
        else Regex("""\\(.)""").replace(content) { it.groupValues[1] }

    fun back(): AppHost {
        @Suppress("DEPRECATION")
        current.onBackPressed()
        settle()
        return this
    }

    private fun view(idName: String): View =
        current.findViewById(app.resources.getIdentifier(idName, "id", app.packageName))
            ?: throw IllegalArgumentException("no view $idName on ${current.javaClass.simpleName}")

    /** Taps the view with the id [target], else the first shown view showing the text [target], or its nearest clickable parent. */
    fun tap(target: String): AppHost {
        val id = if (Regex("\\w+").matches(target)) app.resources.getIdentifier(target, "id", app.packageName) else 0
        var view: View? = if (id != 0) view(target)
        else shown(current.findViewById(android.R.id.content)).firstOrNull { (it as? TextView)?.text?.toString() == target }
            ?: throw IllegalArgumentException("nothing shown shows $target")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        settle()
        return this
    }

    /** Types [text] into the field with the id [idName], as a user would: its text watchers run. */
    fun type(idName: String, text: String): AppHost {
        (view(idName) as TextView).text = text
        settle()
        return this
    }

    private fun shown(view: View): List<View> = if (!view.isShown) emptyList()
    else listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { shown(view.getChildAt(it)) } else emptyList()

    /** The current screen's shown views, one line each: its id name where it has one, its text where it shows one. */
    fun show(): List<String> {
        val lines = mutableListOf<String>()
        fun walk(view: View, depth: Int) {
            if (!view.isShown) return
            val id = if (view.id == View.NO_ID) null else runCatching { app.resources.getResourceEntryName(view.id) }.getOrNull()
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
            val line = listOfNotNull(id, text).joinToString(": ")
            if (line.isNotEmpty()) lines.add("  ".repeat(depth) + line)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + if (line.isEmpty()) 0 else 1)
        }
        val content = current.findViewById<ViewGroup>(android.R.id.content)
        for (i in 0 until content.childCount) walk(content.getChildAt(i), 0)
        return lines
    }

    /** Sends a broadcast with [action] and the string [extras] to the app's package, as the store would. */
    fun broadcast(action: String, extras: JSONObject = JSONObject()): AppHost {
        val intent = Intent(action).setPackage(app.packageName)
        for (key in extras.keys()) intent.putExtra(key, extras.getString(key))
        app.sendBroadcast(intent)
        settle()
        return this
    }

    /** Answers the app's last permission request. */
    fun permission(grant: Boolean): AppHost {
        val activity = current
        val request = shadowOf(activity).lastRequestedPermission ?: return this
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        else shadowOf(app).denyPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        settle()
        return this
    }

    /**
     * Answers the last activity the app started for a result. [extras] may name `data` (a file) and
     * `bitmap` (a picture file, handed back as the "data" extra), and any string extras.
     */
    fun result(ok: Boolean, extras: JSONObject = JSONObject()): AppHost {
        val data = Intent()
        for (key in extras.keys()) when (key) {
            "data" -> {
                val file = java.io.File(extras.getString(key))
                data.data = Uri.fromFile(file)
                shadowOf(app.contentResolver).registerInputStreamSupplier(data.data) { file.inputStream() }
            }
            "bitmap" -> data.putExtra("data", BitmapFactory.decodeFile(extras.getString(key)))
            else -> data.putExtra(key, extras.getString(key))
        }
        shadowOf(home).receiveResult(started.last(), if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        settle()
        return this
    }

    /** Runs the main thread and lets background work finish: until [until] holds, else until [quietMs] pass without news. */
    fun settle(quietMs: Long = 300, until: (() -> Boolean)? = null, timeoutMs: Long = 20_000): AppHost {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && until?.invoke() != true) {
            if (!looper.isIdle) {
                looper.runOneTask()
                quietSince = System.currentTimeMillis()
            } else if (until == null && System.currentTimeMillis() - quietSince > quietMs) {
                break
            } else {
                Thread.sleep(5)
                looper.idleFor(Duration.ofMillis(5))
            }
            if (poll()) quietSince = System.currentTimeMillis()
        }
        poll()
        return this
    }

    private fun emit(line: String) {
        events.add(line)
        out(line)
    }

    /** Records what happened since the last look; true when anything did. */
    private fun poll(): Boolean {
        val before = events.size
        webView()?.let {
            val shadow = shadowOf(it)
            if (shadow.lastEvaluatedJavascript !== lastScript) {
                lastScript = shadow.lastEvaluatedJavascript
                emit("page <- $lastScript")
            }
            if (shadow.lastLoadedUrl !== lastUrl) {
                lastUrl = shadow.lastLoadedUrl
                emit("load $lastUrl")
            }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            started.add(intent)
            emit("intent -> ${intent.toUri(0)}")
            if (intent.component?.packageName == app.packageName && intent.component!!.className.startsWith("com.solritix")) {
                launch(intent)
            }
        }
        for (controller in controllers.toList()) {
            val activity = controller.get()
            if (activity.isFinishing && !activity.isDestroyed) {
                val shadow = shadowOf(activity)
                val caller = controllers.map { it.get() }.lastOrNull { it !== activity && !it.isFinishing }
                controller.pause().stop().destroy()
                emit("finished ${activity.javaClass.simpleName} result=${shadow.resultCode}")
                val intent = started.lastOrNull { it.component?.className == activity.javaClass.name }
                if (caller != null && intent != null) {
                    shadowOf(caller).receiveResult(intent, shadow.resultCode, shadow.resultIntent)
                }
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount()
            emit("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog !== lastDialog && dialog.isShowing) {
            lastDialog = dialog
            emit("dialog: " + texts(dialog.window!!.decorView).joinToString(" | "))
        }
        return events.size != before
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() && view.isShown })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun stop() {
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }
}
