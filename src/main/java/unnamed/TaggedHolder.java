/*
 * Holds a four-slot record whose meaning is set by the constructor that built it, recorded in
 * kind, and each method casts the slots to the types its own role expects. So a method only works
 * on an instance whose constructor filled those slots in that way. The roles include reminder
 * alarms and notifications kept in SharedPreferences, a chain of scopes for a script evaluator,
 * holding back duplicate in-flight requests by cache key, a Bundle persisted as JSON, fragment
 * bookkeeping, camera-frame analysis that feeds two detectors, and ad click-action dispatch. Other
 * roles cover video track filtering and builders for cipher and ECDSA parameters. onEvent and
 * onFailure pick their branch by kind, while the other methods rely on the caller having chosen a
 * matching instance.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioTrack;
import android.media.Image;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solritix.vindecodeandscan.notifications.NotificationReceiver;
import com.solritix.vindecodeandscan.ui.home.HomeActivity;

import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaggedHolder implements CancelListener, FrameAnalyzer, EventCallback, TrackInfoFactory, EventPopulator {
	/**
	 * Lazily created by getInstance with kind 0, which takes the default branch of the int
	 * constructor: three null slots and an empty ArrayDeque in fourth.
	 */
	public static TaggedHolder instance;
	/**
	 * Static, so it serialises the read, cancel and write of the stored schedules across every
	 * instance, not just one; clearSchedulesAndUnregister, restoreAlarms and saveSchedules all
	 * take it.
	 */
	public static final Object lock = new Object();
	/**
	 * Fixed at construction; onEvent and onFailure branch on it, with 12 and 13 handled explicitly
	 * and every other value going to the default timing and revenue branch.
	 */
	public final int kind;
	/**
	 * The four slots change meaning per kind; for kind 1, for example, they hold the Context, the
	 * notification SharedPreferences, the AlarmManager and the NotificationManager.
	 */
	public Object first;
	public Object second;
	public Object third;
	public Object fourth;

	public TaggedHolder(Object first, Object second, Object third, Object fourth, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	/**
	 * Rotates the arguments: the parameter named third lands in first, fourth in second, first in
	 * third and second in fourth. The boolean only tells this overload apart from the
	 * five-argument one above.
	 */
	public TaggedHolder(Object second, Object third, Object fourth, Object first, int kind, boolean _flag) {
		this.kind = kind;
		this.first = third;
		this.second = fourth;
		this.third = first;
		this.fourth = second;
	}

	/**
	 * Kind 18 is the shape buildRequestInfo reads: the config holder in first and the request
	 * supplier in second; fourth stays null.
	 */
	public TaggedHolder(ConfigHolder first, RequestSupplier second, Executor third) {
		this.kind = 18;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Keeps the caller's array in second and makes two new false-filled arrays, both sized to
	 * first.size, in third and fourth.
	 */
	public TaggedHolder(FlagGroup first, boolean[] second) {
		this.kind = 26;
		this.first = first;
		this.second = second;
		int v = first.size;
		this.third = new boolean[v];
		boolean[] v2 = new boolean[v];
		this.fourth = v2;
	}

	/**
	 * Marks kind 7 but leaves every slot null, unlike the int constructor with 7, which presets
	 * the method and headers.
	 */
	public TaggedHolder(boolean _flag) {
		this.kind = 7;
	}

	/**
	 * Kind 20 is one scope: parent in first (null for a root), evaluator in second, the local
	 * variables in third, and in fourth a map whose keys defineVariable and setLocalVariable
	 * refuse to overwrite.
	 */
	public TaggedHolder(TaggedHolder parent, jm1 evaluator) {
		this.kind = 20;
		this.third = new HashMap<>();
		this.fourth = new HashMap<>();
		this.first = parent;
		this.second = evaluator;
	}

	/**
	 * The route-change handler gets this holder and is registered on the track with the handler
	 * from PlatformUtil, so routing callbacks are delivered through that handler.
	 */
	public TaggedHolder(AudioTrack track, RoutingListener listener) {
		this.kind = 25;
		this.first = track;
		this.second = listener;
		Handler handler = PlatformUtil.createHandler();
		this.third = handler;
		RouteChangeHandler routeChangeHandler = new RouteChangeHandler(this);
		this.fourth = routeChangeHandler;
		track.addOnRoutingChangedListener(routeChangeHandler, handler);
	}

	/**
	 * The map in first goes from cache key to requests held back behind an in-flight one;
	 * addToWaitingIfInFlight and promoteWaitingRequest share it under this holder's monitor.
	 */
	public TaggedHolder(RequestWorker worker, BlockingQueue queue, ResultPoster poster) {
		this.kind = 11;
		this.first = new HashMap<>();
		this.fourth = poster;
		this.second = worker;
		this.third = queue;
	}

	/**
	 * Kind 12 feeds onEvent's open-action branch: the action name in first, the gmsg parameters in
	 * second, the web view host in third and the handler in fourth.
	 */
	public TaggedHolder(OpenHandler handler, Map params, WebViewHost host, String action) {
		this.kind = 12;
		this.second = params;
		this.third = host;
		this.first = action;
		this.fourth = handler;
	}

	public TaggedHolder(GmsgHandler handler, List list, String name, Uri uri) {
		this.kind = 13;
		this.second = list;
		this.first = name;
		this.third = uri;
		this.fourth = handler;
	}

	/**
	 * The key must be non-empty because it names the SharedPreferences entry. The empty Bundle in
	 * second is the fallback loadBundle returns when nothing usable is stored, and third stays
	 * null until loaded or saved.
	 */
	public TaggedHolder(PreferencesStore store, String key) {
		this.kind = 21;
		this.fourth = store;
		Checks.checkNotEmpty(key);
		this.first = key;
		this.second = new Bundle();
	}

	/**
	 * Kind 9 drives analyze: the AtomicBoolean in fourth is a busy flag that lets only one frame
	 * at a time start processing.
	 */
	public TaggedHolder(ScanSession session) {
		this.kind = 9;
		this.first = session;
		this.second = new AdapterInfoLoader(7);
		this.third = new jm1(12);
		this.fourth = new AtomicBoolean(false);
	}

	/**
	 * Kind 1 handles reminders; the "reminders" channel is created here, before any notification
	 * is posted to it by showReminderNotification.
	 */
	public TaggedHolder(Context context) {
		this.kind = 1;
		this.first = context;
		this.second = context.getSharedPreferences("notifications-v1", Context.MODE_PRIVATE);
		this.third = context.getSystemService(AlarmManager.class);
		NotificationManager v = context.getSystemService(NotificationManager.class);
		this.fourth = v;
		v.createNotificationChannel(new NotificationChannel("reminders",
			"Reminders", 3));
	}

	/**
	 * Kind 6 registers back callbacks; the set in fourth tracks what is already registered so
	 * addOperation and addOperationWithPriority register each callback once.
	 */
	public TaggedHolder(x60 owner) {
		this.kind = 6;
		this.first = owner;
		this.second = new BackDispatcher();
		new LinkedHashSet<>();
		this.third = new LinkedHashSet<>();
		this.fourth = new LinkedHashSet<>();
	}

	/**
	 * The plain Object in first serves only as the monitor that invokeRemote locks around the
	 * remote call.
	 */
	public TaggedHolder(TabsService service, TabsCallback callback, ComponentName component) {
		this.kind = 3;
		this.first = new Object();
		this.second = service;
		this.third = callback;
		this.fourth = component;
	}

	public TaggedHolder(int kind, Object second, Object third, Object fourth, String first) {
		this.kind = kind;
		this.second = second;
		this.first = first;
		this.third = third;
		this.fourth = fourth;
	}

	/**
	 * The producer flow in fourth is built around a FlowBlock that keeps a reference to this
	 * holder, so the flow reads the source, settings and dispatchers stored in the first three
	 * slots.
	 */
	public TaggedHolder(RecordSource source, SettingsStore settings, DispatcherProvider dispatchers) {
		this.kind = 2;
		this.first = source;
		this.second = settings;
		this.third = dispatchers;
		FlowBlock block = new FlowBlock(this, null, 0);
		OverflowMode overflow = OverflowMode.SUSPEND;
		EmptyContext context = EmptyContext.INSTANCE;
		this.fourth = new ProducerFlow(block, context, -2, overflow);
	}

	/**
	 * Kind 8 adapts action modes: the platform callback in first, the Context in second, cached
	 * wrappers in third and the menu wrapper cache in fourth.
	 */
	public TaggedHolder(Context context, ActionMode.Callback callback) {
		this.kind = 8;
		this.second = context;
		this.first = callback;
		this.third = new ArrayList<>();
		this.fourth = new MenuCache(0);
	}

	/**
	 * Each case presets the slots one role needs; a kind not listed falls to the default, which
	 * leaves only an ArrayDeque in fourth.
	 */
	public TaggedHolder(int kind) {
		this.kind = kind;
		switch (kind){
			case 5: {
				this.first = new ArrayList<>();
				this.second = new HashMap<>();
				this.third = new HashMap<>();
				return;
			}
			case 7: {
				this.fourth = TagDefaults.EMPTY;
				// Request-builder defaults: "GET" needs no body, and setMethod and putTypedValue
				// later replace the method and edit the headers in third.
				this.first = "GET";
				this.third = new HeadersBuilder();
				return;
			}
			case 17: {
				// One evaluator instance is shared by the runtime (first) and by the root scope,
				// so every scope in this runtime evaluates through the same object.
				jm1 evaluator = new jm1(26);
				this.first = evaluator;
				// The root scope has a null parent, so getVariable stops here and throws for
				// unknown names.
				TaggedHolder root = new TaggedHolder(null, evaluator);
				this.third = root;
				// Script code runs in this child scope; a name not found in the root is stored in
				// the child, while assigning a name the root already has writes through to the
				// root's value.
				this.second = root.createChild();
				ModuleRegistry registry = new ModuleRegistry(6);
				this.fourth = registry;
				// "require" and the counter are defined in the root so every child scope can read
				// them; the registry it gets is the same one that holds the "internal.platform"
				// entry.
				root.defineVariable("require", new RequireFunction(registry));
				PlatformInfo platform = PlatformInfo.DEFAULT;
				((HashMap) registry.entries).put("internal.platform", platform);
				root.defineVariable("runtime.counter", new NumberValue(0.0));
				return;
			}
			case 22: {
				// These slots start null so buildCipherParams reports each size as not set until a
				// setter fills it; only fourth is preset.
				this.first = null;
				this.second = null;
				this.third = null;
				this.fourth = yj6.DEFAULT;
				return;
			}
			case 23: {
				// Encoding, curve and hash start unset so buildEcdsaParams raises for each until
				// assigned; only the signature variant has a default.
				this.first = null;
				this.second = null;
				this.third = null;
				this.fourth = SignatureVariant.DEFAULT;
				return;
			}
			case 24: {
				return;
			}

			default: {
				this.first = null;
				this.second = null;
				this.third = null;
				this.fourth = new ArrayDeque<>();
				return;
			}
		}

	}

	/**
	 * Synchronized on the class, so concurrent first calls still create a single kind 0 instance.
	 */
	public static synchronized TaggedHolder getInstance() {
		if (instance == null) {
			instance = new TaggedHolder(0);
		}
		return instance;
	}

	/**
	 * Under the shared lock, cancels the alarm for every stored schedule id, removes the owner and
	 * schedules keys with a synchronous commit, and clears all posted notifications. It then
	 * starts token deletion on Firebase Messaging and attaches the listener to whichever task
	 * results.
	 */
	public void clearSchedulesAndUnregister(CompletionListener listener) throws JSONException {
		synchronized (lock) {
			String schedules = ((SharedPreferences) this.second).getString("schedules", "[]");
			JSONArray entries = new JSONArray(schedules);
			int length = entries.length();
			// Cancelling works by rebuilding each PendingIntent through buildPendingIntent with
			// the same id, since the AlarmManager matches on an equal PendingIntent; an empty
			// stored list cancels nothing.
			for (int i = 0; i < length; i++) {
				String id = entries.getJSONObject(i).getString("id");
				Objects.requireNonNull(id);
				((AlarmManager) this.third).cancel(buildPendingIntent(id));
			}
			((SharedPreferences) this.second)
				.edit()
				.remove("owner")
				.remove("schedules")
				.commit();
			((NotificationManager) this.fourth).cancelAll();
		}
		FirebaseMessaging messaging;
		synchronized (FirebaseMessaging.class) {
			messaging = FirebaseMessaging.getInstance(AppRegistry.getDefault());
		}

		ResultTask result;
		// When messaging.d.q() is true the result is an already-failed task carrying the message
		// below, and no network work starts.
		if (messaging.d.q()) {
			result = ResultTasks.failed(new IllegalStateException(
				"API disabled. Please use {@link #unregister()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
		} else if (messaging.e() == null) {
			result = ResultTasks.completed(null);
		} else {
			// Otherwise a new single-thread executor runs TokenTask with this source, and the
			// listener is attached to source.result.
			ResultTaskSource source = new ResultTaskSource();
			Executors.newSingleThreadExecutor(new i23("Firebase-Messaging-Network-Io",
				2)).execute(new TokenTask(messaging, source,
				0));
			result = source.result;
		}

		result.addCompleteListener(new x60(13, listener));
	}

	/**
	 * Re-arms an exact alarm for every stored schedule whose "at" instant is still in the future,
	 * but only while getPermissionState reports "granted"; otherwise nothing is scheduled.
	 */
	public void restoreAlarms() throws JSONException {
		synchronized (lock) {
			String schedules = ((SharedPreferences) this.second).getString("schedules", "[]");
			JSONArray a = new JSONArray(schedules);
			String permissionState = getPermissionState();
			if (permissionState.equals("granted")) {
				int length = a.length();
				for (int i = 0; i < length; i++) {
					// convert from string to long epoch (ms)
					JSONObject entry = a.getJSONObject(i);
					String at = entry.getString("at");
					// Instant.parse needs an ISO-8601 instant text and throws an unchecked
					// DateTimeParseException otherwise, which stops the loop and leaves later
					// entries unscheduled.
					long time = Instant.parse(at).toEpochMilli();
					// Strictly greater: a schedule due at exactly the current millisecond is
					// skipped along with past ones.
					if (time > System.currentTimeMillis()) {
						String id = entry.getString("id");
						Objects.requireNonNull(id);
						((AlarmManager) this.third).setAndAllowWhileIdle(0, time,
							buildPendingIntent(id));
					}
				}
			}
		}
	}

	/**
	 * Replaces the stored schedules: validation runs before anything changes, then alarms for the
	 * old ids are cancelled so ids missing from the new list do not fire, and restoreAlarms arms
	 * the new list. The nested lock in restoreAlarms is the same monitor and is reentrant.
	 */
	public void saveSchedules(String owner, JSONArray schedules) throws JSONException {
		synchronized (lock) {
			ScheduleValidator.validate(owner, schedules);
			String existingSchedules = ((SharedPreferences) this.second).getString("schedules", "[]");
			JSONArray existing = new JSONArray(existingSchedules);
			int length = existing.length();
			for (int i = 0; i < length; i++) {
				String id = existing.getJSONObject(i).getString("id");
				Objects.requireNonNull(id);
				((AlarmManager) this.third).cancel(buildPendingIntent(id));
			}

			((SharedPreferences) this.second)
				.edit()
				.putString("owner", owner)
				.putString("schedules", schedules.toString())
				.commit();

			// restoreAlarms reads back the value just committed, so the commit above must finish
			// first; commit writes synchronously, unlike apply.
			restoreAlarms();
		}
	}

	/**
	 * Posts nothing unless permission is "granted". A tap opens HomeActivity with the id and the
	 * destination JSON as text; the notification tag is the id, so posting the same id again
	 * replaces the earlier one.
	 */
	public void showReminderNotification(String id, String title, String body, JSONObject destination) {

		Context context = (Context) this.first;
		if (!getPermissionState().equals("granted")) {
			return;
		}

		// Create an explicit intent for the home activity.
		// The extras tell it which notification was tapped and where to go.
		Intent launchIntent = new Intent(context, HomeActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
			.putExtra("notificationId", id)
			.putExtra("notificationDestination", destination != null ? destination.toString() : null);

		// The request code is id.hashCode(), so reminders with different hashes get separate
		// PendingIntents and FLAG_UPDATE_CURRENT only refreshes the extras of the one for the same
		// id.
		PendingIntent pendingIntent = PendingIntent.getActivity(
			context,
			id.hashCode(),
			launchIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		);

		// Create the notification using the NotificationBuilder type
		NotificationBuilder builder = new NotificationBuilder(context, "reminders");
		// set a small icon (using a system drawable)
		builder.notification.icon = android.R.drawable.ic_dialog_info;
		// A blank title or body is replaced by fixed default text before limitLength trims it.
		builder.title = NotificationBuilder.limitLength(
			StringsUtil.isBlank(title) ? "Your vehicle reminder" : title);
		builder.text = NotificationBuilder.limitLength(
			StringsUtil.isBlank(body) ? "A date you saved is coming up or recently due." : body);
		builder.contentIntent = pendingIntent;
		builder.setFlag(16, true);
		builder.visibility = 0;

		Notification notification = builder.build();
		Objects.requireNonNull(notification);

		// Show the notification tagged with the reminder id
		((NotificationManager) this.fourth).notify(id, 0, notification);
	}

	@Override
	public void populateEvent(EventBuilder event) {
		// Each nested message is copied to a builder, changed after ensureMutable, and written
		// back with a setter, because the event's messages are set as whole values. Slots: package
		// name in first, platform in second, version in third, session id in fourth.
		MessageBase dt = (ClientInfoBuilder) ((EventProto) event.message).getClientInfo().toBuilder();
		PlatformKind platform = (PlatformKind) this.second;
		dt.ensureMutable();
		((ClientInfo) dt.message).setPlatform(platform);
		event.ensureMutable();
		((EventProto) event.message).setClientInfo((ClientInfo) dt.build());

		MessageBase appInfo = (AppInfoBuilder) ((EventProto) event.message).getAppInfo().toBuilder();
		String packageName = (String) this.first;
		appInfo.ensureMutable();
		((AppInfo) appInfo.message).setPackageName(packageName);
		VersionInfo version = (VersionInfo) this.third;
		appInfo.ensureMutable();
		((AppInfo) appInfo.message).setVersion(version);

		event.ensureMutable();
		((EventProto) event.message).setAppInfo((AppInfo) appInfo.build());

		String bvId = (String) this.fourth;
		event.ensureMutable();
		((EventProto) event.message).setSessionId(bvId);
	}

	/**
	 * Releases the handle and closes the client for both detectors that kind 9 built in the
	 * constructor, the scanner in second and the text detector in third.
	 */
	public void closeResources() {
		AdapterInfoLoader loader = (AdapterInfoLoader) this.second;
		ClientCloser.release((ClientHandle) loader.handle);
		((ScanClient) loader.scanner).close();
		jm1 evaluator = (jm1) this.third;
		ClientCloser.release((ClientHandle) evaluator.handle);
		((TextClient) evaluator.detector).close();
	}

	public void setUrl(String url) {
		if (StringEquality.startsWith(url, "ws:", true)) {
			String substring = url.substring(3);
			Objects.requireNonNull(substring);
			url = "http:" + substring;
		} else if (StringEquality.startsWith(url, "wss:", true)) {
			String substring = url.substring(4);
			Objects.requireNonNull(substring);
			url = "https:" + substring;
		}

		UrlBuilder builder = new UrlBuilder();
		builder.parse(null, url);
		this.second = builder.build();
	}

	/**
	 * Loads the Bundle once and caches it in third; later calls return copies of the cache. The
	 * stored text is a JSON array of {"n" name, "t" type, "v" value text}, so
	 * [{"n":"k","t":"l","v":"5"}] gives putLong("k", 5).
	 */
	public Bundle loadBundle() {
		PreferencesStore store = (PreferencesStore) this.fourth;
		if (((Bundle) this.third) == null) {
			String key = (String) this.first;
			SharedPreferences pref = store.getPreferences();
			AnalyticsService service = (AnalyticsService) store.service;
			String stored = pref.getString(key, null);
			if (stored != null) {
				try {
					Bundle bundle = new Bundle();
					JSONArray entries = new JSONArray(stored);
					// Errors are handled per entry: a bad number or missing field drops that entry
					// only and the rest still load.
					for (int x = 0; x < entries.length(); ++x) {
						try {
							JSONObject entry = entries.getJSONObject(x);
							String name = entry.getString("n");
							String type = entry.getString("t");
							switch (type) {
								case "d": {
									bundle.putDouble(name, Double.parseDouble(entry.getString("v")));
									break;
								}
								case "l": {
									bundle.putLong(name, Long.parseLong(entry.getString("v")));
									break;
								}
								case "s": {
									bundle.putString(name, entry.getString("v"));
									break;
								}
								// Array values are restored only while PERSIST_ARRAYS is on; the
								// text is what saveBundle wrote with Arrays.toString, such as "[1,
								// 2]", which also parses as a JSON array.
								case "la": {
									FlagCheck.touch();
									if (service.config.isEnabled(
										null,
										ConfigFlags.PERSIST_ARRAYS)) {
										JSONArray values = new JSONArray(entry.getString("v"));
										int length = values.length();
										long[] c = new long[length];
										for (int y = 0; y < length; ++y) {
											c[y] = values.optLong(y);
										}
										bundle.putLongArray(name, c);
									}
									break;
								}
								case "ia": {
									FlagCheck.touch();
									if (service.config.isEnabled(
										null,
										ConfigFlags.PERSIST_ARRAYS)) {
										JSONArray values = new JSONArray(entry.getString("v"));
										int length = values.length();
										int[] c = new int[length];
										for (int y = 0; y < length; ++y) {
											c[y] = values.optInt(y);
										}
										bundle.putIntArray(name, c);
									}
									break;
								}
								default: {
									LogSink log = service.log;
									AnalyticsService.checkInitialized(log);
									log.warn.logWithValue(type, "Unrecognized persisted bundle type. Type");
									break;
								}
							}
						} catch (NumberFormatException | JSONException e) {
							LogSink log = service.log;
							AnalyticsService.checkInitialized(log);
							log.warn.log("Error reading value from SharedPreferences. Value dropped");
						}
					}

					this.third = bundle;
				} catch (JSONException e) {
					LogSink log = service.log;
					AnalyticsService.checkInitialized(log);
					log.warn.log("Error loading bundle from SharedPreferences. Values will be lost");
				}

			}

			if (((Bundle) this.third) == null) {
				this.third = (Bundle) this.second;
			}

		}
		Bundle bundle = (Bundle) this.third;
		Checks.checkNotNull(bundle);
		// Returns a copy so a caller changing the result cannot alter the cached Bundle.
		return new Bundle(bundle);
	}

	/**
	 * Parses each statement and evaluates it in _env through the evaluator in first only when it
	 * parses to a call or a reference; other values are kept as parsed. The result is the last
	 * statement's value, or UNDEFINED for an empty list.
	 */
	public ScriptValue evaluateStatements(TaggedHolder _env, ScriptStatement... list) {
		ScriptValue result = ScriptValue.UNDEFINED;
		for (ScriptStatement statement : list) {
			result = ScriptParser.parse(statement);
			Guards.requireNonNull((TaggedHolder) this.third);
			if ((result instanceof CallValue) || (result instanceof ReferenceValue)) {
				result = ((jm1) this.first).evaluate(_env, result);
			}
		}

		return result;
	}

	public ScriptValue evaluate(ScriptValue value) {
		// Evaluates in this scope through the evaluator stored in second at construction;
		// createChild passes the same evaluator down.
		return ((jm1) this.second).evaluate(this, value);
	}

	/**
	 * The size is in bytes: 16, 24 or 32 is stored in first for buildCipherParams, and any other
	 * value such as 20 throws without changing the holder.
	 */
	public void setKeySize(int keySize) throws InvalidAlgorithmParameterException {
		if (keySize != 16 && keySize != 24 && keySize != 32) {
			throw new InvalidAlgorithmParameterException(
				String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
					keySize));
		}
		this.first = keySize;
	}

	/**
	 * Evaluates the list's items in index order in this scope and returns the last value; the
	 * first ControlValue ends the loop early and is returned as is. An empty list gives UNDEFINED.
	 */
	public ScriptValue evaluateList(ValueList values) {
		ScriptValue result = ScriptValue.UNDEFINED;
		Iterator iterator = values.indices();
		while (iterator.hasNext()) {
			int index = ((Integer) iterator.next());
			result = ((jm1) this.second).evaluate(this,
				values.get(index));
			if ((result instanceof ControlValue)) {
				break;
			}
		}
		return result;
	}

	public void markDone() {
		this.second = 12;
	}

	/**
	 * Persists a copy of the source under the key and makes that copy the cache in third, so
	 * loadBundle returns it without re-reading. A null or empty source removes the key. apply
	 * writes asynchronously, but the cache is already updated.
	 */
	public void saveBundle(Bundle source) {
		PreferencesStore store = (PreferencesStore) this.fourth;
		BaseBundle bundle = source == null ? new Bundle() : new Bundle(source);
		SharedPreferences pref = store.getPreferences();
		AnalyticsService service = (AnalyticsService) store.service;
		SharedPreferences.Editor editor = pref.edit();
		String key = (String) this.first;
		if (bundle.size() == 0) {
			editor.remove(key);
		} else {

			JSONArray entries = new JSONArray();
			for (String name : bundle.keySet()) {
				Object value = bundle.get(name);
				if (value != null) {
					try {
						JSONObject entry = new JSONObject();
						entry.put("n", name);
						FlagCheck.touch();
						// With PERSIST_ARRAYS on, int and long arrays are stored too. Without it,
						// only String, Long and Double are kept, each as its toString text; for
						// example Long 5 becomes {"n":"k","v":"5","t":"l"}.
						if (service.config.isEnabled(
							null,
							ConfigFlags.PERSIST_ARRAYS)) {
							if ((value instanceof String)) {
								entry.put("v", value.toString());
								entry.put("t", "s");
							} else if ((value instanceof Long)) {
								entry.put("v", value.toString());
								entry.put("t", "l");
							} else if ((value instanceof int[])) {
								entry.put("v", Arrays.toString(((int[]) value)));
								entry.put("t", "ia");
							} else if ((value instanceof long[])) {
								entry.put("v", Arrays.toString(((long[]) value)));
								entry.put("t", "la");
							} else if ((value instanceof Double)) {
								entry.put("v", value.toString());
								entry.put("t", "d");
							} else {
								LogSink log = service.log;
								AnalyticsService.checkInitialized(log);
								log.warn.logWithValue(value.getClass(),
									"Cannot serialize bundle value to SharedPreferences. Type");
								// Unsupported types, Integer among them, are logged and skipped,
								// so the rest of the bundle is still saved.
								continue;
							}
						} else {
							entry.put("v", value.toString());
							if ((value instanceof String)) {
								entry.put("t", "s");
							} else if ((value instanceof Long)) {
								entry.put("t", "l");
							} else if ((value instanceof Double)) {
								entry.put("t", "d");
							} else {
								LogSink log = service.log;
								AnalyticsService.checkInitialized(log);
								log.warn.logWithValue(value.getClass(),
									"Cannot serialize bundle value to SharedPreferences. Type");
								continue;
							}
						}
						entries.put(entry);
					} catch (JSONException e) {
						LogSink log = service.log;
						AnalyticsService.checkInitialized(log);
						log.warn.logWithValue(e, "Cannot serialize bundle value to SharedPreferences");
					}
				}
			}

			editor.putString(key, entries.toString());
		}
		editor.apply();
		this.third = bundle;
	}

	/**
	 * Hands the next request held under the finishing request's cache key to the network queue.
	 * The rest of the list is put back under the key so the key stays marked as in flight. For
	 * example K → [B, C] becomes K → [C] with B queued; with no list or an empty one the key is
	 * removed, so the next request for K goes straight to the network.
	 */
	public synchronized void promoteWaitingRequest(QueuedRequest newRequest) {
		HashMap<String, List<QueuedRequest>> waitingRequests = (HashMap<String, List<QueuedRequest>>) this.first;
		String cacheKey = newRequest.getCacheKey();
		List<QueuedRequest> createWaitingRequests = waitingRequests.remove(cacheKey);
		if (createWaitingRequests != null && !createWaitingRequests.isEmpty()) {
			if (DebugLog.enabled) {
				DebugLog.verbose("%d waiting requests for cacheKey=%s; resend to network",
					createWaitingRequests.size(),
					cacheKey);
			}

			QueuedRequest nextInLine = createWaitingRequests.remove(0);
			waitingRequests.put(cacheKey, createWaitingRequests);

			// Sets this holder as the request's listener under the request's own lock, so the
			// request reports back here when it completes.
			synchronized (nextInLine.lock) {
				nextInLine.listener = this;
			}

			try {
				((BlockingQueue) this.third).put(nextInLine);
			} catch (InterruptedException e) {
				DebugLog.error("Couldn't add request to queue. %s", new Object[] { e.toString() });
				Thread.currentThread().interrupt();
				RequestWorker worker = (RequestWorker) this.second;
				worker.quit = true;
				worker.interrupt();
			}

		}
	}

	/**
	 * The child shares this scope's evaluator and has this scope as parent, so lookups fall back
	 * to it.
	 */
	public TaggedHolder createChild() {
		return new TaggedHolder(this, (jm1) this.second);
	}

	public void setDefaultSize() {
		this.third = 16;
	}

	/**
	 * Returns false for the first request for a cache key, marking the key with a null list so the
	 * caller sends it to the network. Later requests with that key are added to the list and it
	 * returns true. For example A for K gives false and K → null, then B for K gives true and K →
	 * [B].
	 */
	public boolean addToWaitingIfInFlight(QueuedRequest pending) {
		synchronized (this) {
			HashMap<String, List<QueuedRequest>> waiting = (HashMap<String, List<QueuedRequest>>) this.first;
			String cacheKey = pending.getCacheKey();
			if (!waiting.containsKey(cacheKey)) {
				waiting.put(cacheKey, null);
				synchronized (pending.lock) {
					pending.listener = this;
				}

				if (DebugLog.enabled) {
					DebugLog.debug("new request, sending to network %s",
						new Object[] { cacheKey });
				}

				return false;
			}

			List<QueuedRequest> requests = waiting.get(cacheKey);
			if (requests == null) {
				requests = new ArrayList<>();
			}
			pending.addMarker("waiting-for-response");
			requests.add(pending);
			waiting.put(cacheKey, requests);
			if (DebugLog.enabled) {
				DebugLog.debug("Request for cacheKey=%s is in flight, putting on hold.",
					new Object[] { cacheKey });
			}
		}
		return true;
	}

	/**
	 * Checks this scope, then each parent up to the root.
	 */
	public boolean isDefined(String key) {
		HashMap<String, ScriptValue> variables = (HashMap<String, ScriptValue>) this.third;
		if (variables.containsKey(key)) {
			return true;
		}

		TaggedHolder parent = (TaggedHolder) this.first;
		if (parent != null) {
			return parent.isDefined(key);
		}

		return false;
	}

	/**
	 * Combines the supplier's current request with the version read fresh from the config source
	 * on each call and the config's flag.
	 */
	public RequestInfo buildRequestInfo() {
		RequestParcel decoded = ((RequestSupplier) this.second).getRequest();
		RequestOptions options = decoded.options;
		String requestId = decoded.requestId;
		RequestExtras extras = decoded.extras;
		ConfigHolder holder = (ConfigHolder) this.first;
		ServiceConfig config = (ServiceConfig) holder.config;
		int version = new ConfigReader(config.source).read().version;
		return new RequestInfo(options, requestId,
			version,
			config.flag, extras);
	}

	/**
	 * Each missing setting goes to ParamErrors.raise with its message, and null is returned if
	 * raise comes back. Only the key size and the value in fourth reach CipherParams; second and
	 * third are only checked for being set.
	 */
	public CipherParams buildCipherParams() {
		Integer keySize = (Integer) this.first;
		if (keySize == null) {
			ParamErrors.raise("Key size is not set");
			return null;
		}

		if ((Integer) this.second == null) {
			ParamErrors.raise("IV size is not set");
			return null;
		}

		if ((Integer) this.third == null) {
			ParamErrors.raise("Tag size is not set");
			return null;
		}

		return new CipherParams(keySize.intValue(), (yj6) this.fourth);
	}

	/**
	 * Requires encoding, curve and hash, then enforces curve and hash pairs: NIST_P256 only with
	 * SHA256, NIST_P384 with SHA384 or SHA512, NIST_P521 only with SHA512. Other curves accept any
	 * hash, and the variant in fourth is passed without a check.
	 */
	public EcdsaParams buildEcdsaParams() {
		DigestType sha512 = DigestType.SHA512;
		yj6 encoding = (yj6) this.first;
		if (encoding == null) {
			ParamErrors.raise("signature encoding is not set");
			return null;
		}
		EcCurve curve = (EcCurve) this.second;
		if (curve == null) {
			ParamErrors.raise("EC curve type is not set");
			return null;
		}
		DigestType hashType = (DigestType) this.third;
		if (hashType == null) {
			ParamErrors.raise("hash type is not set");
			return null;
		}
		SignatureVariant variant = (SignatureVariant) this.fourth;

		if (curve == EcCurve.NIST_P256 &&
			hashType != DigestType.SHA256) {
			ParamErrors.raise("NIST_P256 requires SHA256");
			return null;
		}
		if (curve == EcCurve.NIST_P384 &&
			hashType != DigestType.SHA384 && hashType != sha512) {
			ParamErrors.raise("NIST_P384 requires SHA384 or SHA512");
			return null;
		}
		if (curve == EcCurve.NIST_P521 &&
			hashType != sha512) {
			ParamErrors.raise("NIST_P521 requires SHA512");
			return null;
		}
		return new EcdsaParams(
			encoding,
			curve,
			hashType,
			variant);
	}

	/**
	 * Assigns to the nearest ancestor scope that already holds the name, else to this scope. For
	 * example, with root x=1, defining x=2 in a child changes the root's x, while a new y stays in
	 * the child. A name listed in the target scope's fourth map is left alone, and null removes
	 * the name.
	 */
	public void defineVariable(String k, ScriptValue v) {
		HashMap<String, ScriptValue> variables = (HashMap<String, ScriptValue>) this.third;
		if (!variables.containsKey(k)) {
			TaggedHolder parent = (TaggedHolder) this.first;
			if (parent != null && parent.isDefined(k)) {
				parent.defineVariable(k, v);
				return;
			}
		}

		if (((HashMap) this.fourth).containsKey(k)) {
			return;
		}

		if (v == null) {
			variables.remove(k);
		} else {
			variables.put(k, v);
		}
	}

	/**
	 * Always writes to this scope, so it can hide a parent's variable of the same name; names in
	 * fourth are still protected, and null removes the local entry.
	 */
	public void setLocalVariable(String k, ScriptValue v) {
		if (((HashMap) this.fourth).containsKey(k)) {
			return;
		}
		HashMap<String, ScriptValue> variables = (HashMap<String, ScriptValue>) this.third;
		if (v == null) {
			variables.remove(k);
		} else {
			variables.put(k, v);
		}
	}

	/**
	 * Returns the value from the nearest scope that holds the name; after the root it throws. Null
	 * is never stored, because the define methods remove a name instead.
	 */
	public ScriptValue getVariable(String k) {
		HashMap<String, ScriptValue> variables = (HashMap<String, ScriptValue>) this.third;
		if (variables.containsKey(k)) {
			return variables.get(k);
		}
		TaggedHolder parent = (TaggedHolder) this.first;
		if (parent == null) {
			throw new IllegalArgumentException(k + " is not defined");
		}
		return parent.getVariable(k);
	}

	/**
	 * A fragment already in the added list goes to Logger3.fail instead of being added twice;
	 * otherwise it is appended under the list's lock and marked as added.
	 */
	public void addFragment(FragmentNode fragment) {
		if (!((ArrayList<FragmentNode>) this.first).contains(fragment)) {
			synchronized ((ArrayList<FragmentNode>) this.first) {
				((ArrayList<FragmentNode>) this.first).add(fragment);
			}
			fragment.added = true;
			return;
		}
		Logger3.fail(fragment, "Fragment already added: ");
	}

	public void addOperation(BackCallback op) {
		// LinkedHashSet.add returns false for a callback already present, so each callback is
		// registered with the dispatcher only once, here with priority -1.
		if (((LinkedHashSet<Object>) this.fourth).add(op)) {
			((BackDispatcher) this.second).register(this, op, -1);
		}
	}

	public void addOperationWithPriority(PriorityBackCallback op, int priority) {
		// Only priorities 0 and 1 are accepted; anything else goes to
		// CoroutineErrors.illegalArgument and nothing is registered.
		if (priority != 1 && priority != 0) {
			CoroutineErrors.illegalArgument(Texts.append(priority, "Unsupported priority value: "));
			return;
		}

		if (((LinkedHashSet<Object>) this.fourth).add(op)) {
			((BackDispatcher) this.second).register(this, op, priority);
		}
	}

	/**
	 * Starts a back gesture only while the dispatcher's state is 0, moving it to -1 with the
	 * handler and callback recorded. A start event is emitted only when an inline callback is
	 * given.
	 */
	public void beginOperation(BackCallback transaction, BackEventInfo inlineCallback) {
		BackDispatcher dispatcher = (BackDispatcher) this.second;
		Objects.requireNonNull(dispatcher);
		if (dispatcher.state != 0) {
			return;
		}

		BackHandler handler = dispatcher.findHandler(-1);
		dispatcher.activeHandler = handler;
		dispatcher.state = -1;
		dispatcher.activeCallback = transaction;
		if (inlineCallback == null) {
			return;
		}

		if (handler != null) {
			Objects.requireNonNull(handler.callback);
		}

		EventStream events = dispatcher.events;
		BackStartEvent startEvent = new BackStartEvent(inlineCallback);
		Objects.requireNonNull(events);
		events.emit(null, startEvent);
	}

	public FragmentNode getFragment(String who) {
		FragmentStateHolder fragmentStateManager = (FragmentStateHolder) ((HashMap) this.second).get(who);
		return fragmentStateManager != null ? fragmentStateManager.fragment : null;
	}

	/**
	 * Processes a frame only when the session is open and the busy flag flips from false to true;
	 * otherwise the frame is closed at once, so at most one frame runs at a time. Accepted frames
	 * are converted, logged at a throttled rate, and sent to both the scanner and the text
	 * detector.
	 */
	@Override
	public void analyze(FrameProxy frame) {
		if (!((ScanSession) this.first).closed && ((AtomicBoolean) this.fourth).compareAndSet(false, true)) {
			Image image = frame.image.getMediaImage();
			// A frame without a media image is closed and the busy flag cleared, so the next frame
			// can be taken.
			if (image == null) {
				((AtomicBoolean) this.fourth).set(false);
				frame.close();
				return;
			}

			int rotationDegrees = frame.info.getRotationDegrees();
			long startMs = SystemClock.elapsedRealtime();
			ScanFrame.validateRotation(rotationDegrees);
			Checks.checkArgument("Only JPEG and YUV_420_888 are supported now",
				(image.getFormat() == 256) || (image.getFormat() == 35));
			Image.Plane[] planes = image.getPlanes();
			ScanFrame inputFrame;
			int bytesUsed;
			// JPEG data is copied out of its single plane, decoded and rotated so the detectors
			// receive an upright bitmap; bytesUsed is the encoded size.
			if (image.getFormat() == 256) {
				bytesUsed = image.getPlanes()[0].getBuffer().limit();
				Checks.checkArgument("Only JPEG is supported now", image.getFormat() == 256);
				Image.Plane[] jpegPlanes = image.getPlanes();
				if ((jpegPlanes == null) || (jpegPlanes.length != 1)) {
					CoroutineErrors.illegalState(
						"Unexpected image format, JPEG should have exactly 1 image plane");
					return;
				}
				ByteBuffer buffer = jpegPlanes[0].getBuffer();
				((Buffer) buffer).rewind();
				int remaining = buffer.remaining();
				byte[] imgData = new byte[remaining];
				buffer.get(imgData);
				Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, remaining);
				Bitmap rotatedBitmap = BitmapUtil.rotate(bitmap, rotationDegrees,
					bitmap.getWidth(), bitmap.getHeight());
				inputFrame = new ScanFrame(rotatedBitmap);
			} else {
				// YUV planes are rewound so the detectors read each buffer from its start. The
				// size estimate is one and a half times the first plane; for example a limit of
				// 307200 gives 460800.
				for (Image.Plane plane : planes) {
					if (plane.getBuffer() != null) {
						((Buffer) plane.getBuffer()).rewind();
					}
				}
				int width = image.getWidth();
				int height = image.getHeight();
				inputFrame = new ScanFrame(image, width, height, rotationDegrees);
				// 3/2 here is the bytes per pixel for YUV
				bytesUsed = image.getPlanes()[0].getBuffer().limit() * 3 / 2;
			}

			int imageFormat = image.getFormat();
			int height = image.getHeight();
			int width = image.getWidth();

			Class<SessionLoggers> loggersClass = SessionLoggers.class;
			SessionLogger sessionLogger;
			synchronized (loggersClass) {
				SessionLoggerKey key = new SessionLoggerKey();
				synchronized (loggersClass) {
					if (SessionLoggers.factory == null) {
						SessionLoggers.factory = new SessionLoggerFactory(0);
					}
					sessionLogger = (SessionLogger) SessionLoggers.factory.get(key);
				}
			}

			// Measure overhead time.
			long overheadMs = SystemClock.elapsedRealtime() - startMs;
			EventType eventCode = EventType.INPUT_IMAGE_CONSTRUCTION;
			ResultTask version = sessionLogger.version;
			long currentTimeMs = SystemClock.elapsedRealtime();
			HashMap lastLogTimes = sessionLogger.lastLogTimes;

			// Log at most once every 30 seconds per event
			if (lastLogTimes.get(eventCode) == null || currentTimeMs - (Long) lastLogTimes.get(eventCode) > 30000L) {
				lastLogTimes.put(eventCode, currentTimeMs);
				FrameStatsBuilder stats = new FrameStatsBuilder();
				// Maps the image format to a stats enum: -1 to BITMAP, 35 to YUV_420_888,
				// 842094169 to YV12, 16 to NV16, 17 to NV21, and any other value to
				// UNKNOWN_FORMAT.
				stats.format = imageFormat != -1
					? imageFormat != 35
					? imageFormat != 842094169 ? imageFormat != 16 ? imageFormat != 17 ? FrameFormat.UNKNOWN_FORMAT : FrameFormat.NV21 : FrameFormat.NV16
					: FrameFormat.YV12 : FrameFormat.YUV_420_888 : FrameFormat.BITMAP;
				stats.source = FrameSourceType.ANDROID_MEDIA_IMAGE;
				// The masks clear the sign bit so each field is non-negative; for example -1
				// becomes 2147483647.
				stats.byteSize = bytesUsed & 0x7FFFFFFF;
				stats.height = height & 0x7FFFFFFF;
				stats.width = width & 0x7FFFFFFF;
				stats.durationMs = 0x7FFFFFFFFFFFFFFFL & overheadMs;
				stats.rotation = rotationDegrees & 0x7FFFFFFF;
				FrameStats frameStats = new FrameStats(stats);
				MetricEventBuilder eventBuilder = new MetricEventBuilder(7);
				eventBuilder.frameStats = frameStats;
				MetricEvent metric = new MetricEvent(eventBuilder);
				// Uses the version task's result when it succeeded; otherwise the name is resolved
				// from the session logger's options.
				String versionName = version.isSuccessful() ? (String) version.getResult()
					: VersionResolver.INSTANCE.resolve(sessionLogger.options);
				BackgroundExecutor.INSTANCE.execute(new MetricTask(sessionLogger, metric, versionName));
			}

			// The frame is not closed on this path; it goes with a shared cancel token into one
			// CompletionListener, which each detector reports to under index 0 for the scanner and
			// 1 for text.
			CancelToken token = new CancelToken();
			CompletionListener listener = new CompletionListener(2, this, token, frame);
			AdapterInfoLoader loader = (AdapterInfoLoader) this.second;
			ScanSession session = (ScanSession) this.first;
			ScanClient scanner = (ScanClient) loader.scanner;
			ResultTask scanResult = scanner.process(inputFrame);
			int frameWidth = inputFrame.width;
			int frameHeight = inputFrame.height;
			// The scanner's raw result passes through a transform that has the frame's width and
			// height before the success handlers see it; every listener runs on the direct
			// executor, on the thread that completes the task.
			FrameTransform transform = new FrameTransform(scanner, frameWidth, frameHeight);
			InlineExecutor executor = ResultExecutors.DIRECT;
			ResultTask transformed = new ResultTask();
			ContinuationListener continuation = new ContinuationListener(executor, transform, transformed);
			scanResult.listeners.add(continuation);
			scanResult.notifyIfComplete();
			ResultHandler scanHandler = new ResultHandler(1, loader, session);
			transformed.addSuccessListener(executor, new x60(1, scanHandler));
			SuccessForwarder scanForwarder = new SuccessForwarder(listener, 0);
			transformed.addSuccessListener(executor, new x60(28, scanForwarder));
			transformed.addFailureListener(new FailureForwarder(listener, 0));

			jm1 evaluator = (jm1) this.third;
			ScanSession textSession = (ScanSession) this.first;
			ResultTask textResult = ((TextClient) evaluator.detector).process(inputFrame);
			ResultHandler textHandler = new ResultHandler(10, evaluator, textSession);
			x60 textListener = new x60(25, textHandler);
			textResult.addSuccessListener(executor, textListener);
			SuccessForwarder textForwarder = new SuccessForwarder(listener, 1);
			textResult.addSuccessListener(executor, new x60(29, textForwarder));
			textResult.addFailureListener(new FailureForwarder(listener, 1));
			return;
		}
		frame.close();
	}

	/**
	 * Searches depth first: each active fragment is matched on who, and if it does not match, its
	 * child manager's store is searched before the next entry. Null placeholders left by
	 * removeActiveFragment are skipped.
	 */
	public FragmentNode findActiveFragment(String who) {
		for (FragmentStateHolder activeFragmentStateManager : (Collection<FragmentStateHolder>) ((HashMap) this.second).values()) {
			if (activeFragmentStateManager == null) {
				continue;
			}
			FragmentNode fragment = activeFragmentStateManager.fragment;
			if (!who.equals(fragment.who)) {
				fragment = fragment.childManager.store.findActiveFragment(who);
			}
			if (fragment != null) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Finds the wrapper by identity of the compat callback so repeated calls for one mode reuse a
	 * single wrapper; a new one is added to the list and kept.
	 */
	public ActionModeWrapper getOrCreateDelegate(CompatActionMode callback) {
		ArrayList<ActionModeWrapper> delegates = (ArrayList<ActionModeWrapper>) this.third;
		int count = delegates.size();
		for (int i = 0; i < count; ++i) {
			ActionModeWrapper delegate = delegates.get(i);
			if (delegate != null && delegate.callback == callback) {
				return delegate;
			}
		}
		ActionModeWrapper delegate = new ActionModeWrapper((Context) this.second, callback);
		delegates.add(delegate);
		return delegate;
	}

	@Override
	public void onEvent(Object event) {
		// Kind 12 runs an ad open action, kind 13 passes the event map to the gmsg handler, and
		// any other kind finishes timing and may send a paid event.
		switch (this.kind) {
			case 12: {
				boolean useCustomTab = false;
				String url = (String) event;
				FlagRegistry flags = FlagRegistry.INSTANCE;
				if ((Boolean) flags.reader.get(ConfigKeys.includeClickUrl)) {
					((Map) this.second).put("u", url);
				}
				OpenHandler handler = (OpenHandler) this.fourth;
				WebViewHost host = (WebViewHost) this.third;
				Map map = (Map) this.second;
				String action = (String) this.first;
				AdWebView webView = (AdWebView) host;
				AdResponse response = webView.getAdResponse();
				AdIdentity identity = webView.getAdIdentity();
				String adId = "";
				boolean attributionEnabled;
				if (response != null && identity != null) {
					adId = identity.id;
					attributionEnabled = response.isAttributionEnabled();
				} else {
					attributionEnabled = false;
				}
				boolean reportClick;
				// With the flag on, sc="0" turns off click reporting for every path below, and
				// ig_cl="true" marks the click to be ignored.
				if ((Boolean) flags.reader.get(ConfigKeys.honorScParam) && map.containsKey("sc") && ((String) map.get("sc")).equals("0")) {
					reportClick = false;
				} else {
					reportClick = true;
				}
				boolean ignoreClick;
				if ((Boolean) flags.reader.get(ConfigKeys.ignoreClickParam) && map.containsKey("ig_cl") && ((String) map.get("ig_cl")).equals("true")) {
					ignoreClick = true;
				} else {
					ignoreClick = false;
				}
				if ("expand".equalsIgnoreCase(action)) {
					if (webView.isExpanded()) {
						int level = AdsLogger.level;
						AdsLogger.warn("Cannot expand WebView that is already expanded.");
					} else {
						handler.setUserInitiated(false);
						boolean customClose = "1".equals(map.get("custom_close"));
						webView.expand(OpenHandler.getOrientation(map), customClose, reportClick);
					}
				} else if ("webapp".equalsIgnoreCase(action)) {
					handler.setUserInitiated(false);
					boolean lockScreenAllowed = (Boolean) flags.reader.get(ConfigKeys.lockScreenWebapp) && Objects.equals(map.get("is_allowed_for_lock_screen"), "1");
					if (url != null) {
						webView.openWebapp("1".equals(map.get("custom_close")), OpenHandler.getOrientation(map), url, reportClick, lockScreenAllowed);
					} else {
						boolean customClose = "1".equals(map.get("custom_close"));
						webView.openHtml(OpenHandler.getOrientation(map), (String) map.get("html"), (String) map.get("baseurl"), customClose, reportClick);
					}
				} else if ("chrome_custom_tab".equalsIgnoreCase(action)) {
					Context context = webView.getContext();
					// Opting out reports failure 10 and then falls through to the system browser
					// below, and so does a missing custom tab, reported as 4. An empty URL instead
					// reports 7 and returns without any fallback.
					if ((Boolean) flags.reader.get(ConfigKeys.customTabOptOut)) {
						AdsLogger.debug("User opt out chrome custom tab.");
						handler.reportFailure(10);
					} else {
						// With the package check on, a custom tab is used only when a browser
						// package is found and it is not this app's own package.
						if ((Boolean) flags.reader.get(ConfigKeys.customTabPackageCheck)) {
							String packageName = BrowserPackages.findPackage(context);
							if (packageName != null && !context.getPackageName().equals(packageName)) {
								useCustomTab = true;
							}
						} else {
							useCustomTab = CustomTabSupport.isAvailable(context);
						}
						if (useCustomTab) {
							handler.setUserInitiated(true);
							if (TextUtils.isEmpty(url)) {
								int level = AdsLogger.level;
								AdsLogger.warn("Cannot open browser with null or empty url");
								handler.reportFailure(7);
								return;
							}
							Uri uri = Uri.parse(url);
							Uri clickUri = OpenHandler.sanitizeUrl(OpenHandler.buildClickUrl(webView.getContext(), webView.getSignalsProvider(), uri, webView.getAdView(), webView.getActivityContext(), webView.getAttributionInfo()));
							// When attribution is enabled and a manager exists, a successful
							// attribution open finishes the action; otherwise the tab is launched
							// with a new open listener.
							if (attributionEnabled && handler.attributionManager != null && handler.tryOpenWithAttribution(host, webView.getContext(), clickUri.toString(), adId)) {
								return;
							}
							handler.openListener = new TabOpenListener(handler);
							String clickUrl = clickUri.toString();
							OpenListener openListener = handler.openListener;
							Bundle bundle = new Bundle();
							// Optional initial height and close-button position are copied as
							// ints; a value that is not a number is logged and reported, and the
							// tab still opens without it.
							if ((Boolean) flags.reader.get(ConfigKeys.customTabConfig)) {
								if (map.containsKey("cct_init_h")) {
									try {
										bundle.putInt("h", Integer.parseInt((String) map.get("cct_init_h")));
									} catch (NumberFormatException e) {
										AdsLogger.logError("Invalid cct initial height parameter.", e);
										AdRuntime.INSTANCE.errorReporter.report("OpenGmsgHandler.getChromeCustomTabConfigBundle", e);
									}
								}
								if (map.containsKey("cct_bp")) {
									try {
										bundle.putInt("cbp", Integer.parseInt((String) map.get("cct_bp")));
									} catch (NumberFormatException e) {
										AdsLogger.logError("Invalid cct close button position parameter.", e);
										AdRuntime.INSTANCE.errorReporter.report("OpenGmsgHandler.getChromeCustomTabConfigBundle", e);
									}
								}
							}
							webView.launch(new LaunchRequest(null, clickUrl, null, null, null, null, null, null, new DynamicWrapper(openListener), true, bundle),
								reportClick, ignoreClick, adId);
							return;
						}
						handler.reportFailure(4);
					}
					map.put("use_first_package", "true");
					map.put("use_running_process", "true");
					handler.openSystemBrowser(host, map, attributionEnabled, adId, reportClick, ignoreClick);
				} else if ("app".equalsIgnoreCase(action) && "true".equalsIgnoreCase((String) map.get("system_browser"))) {
					handler.openSystemBrowser(host, map, attributionEnabled, adId, reportClick, ignoreClick);
				} else if ("open_app".equalsIgnoreCase(action)) {
					// Runs only with its flag on; it launches the package's launch intent unless
					// attribution opened it, and a missing package name, package manager or launch
					// intent ends it with no launch.
					if ((Boolean) flags.reader.get(ConfigKeys.openAppAction)) {
						handler.setUserInitiated(true);
						String packageName = (String) map.get("p");
						if (packageName == null) {
							int level = AdsLogger.level;
							AdsLogger.warn("Package name missing from open app action.");
						} else if (!attributionEnabled || handler.attributionManager == null || !handler.tryOpenWithAttribution(host, webView.getContext(), packageName, adId)) {
							PackageManager packageManager = webView.getContext().getPackageManager();
							if (packageManager == null) {
								int level = AdsLogger.level;
								AdsLogger.warn("Cannot get package manager from open app action.");
							} else {
								Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
								if (launchIntentForPackage != null) {
									webView.launch(new LaunchRequest(launchIntentForPackage, handler.openListener), reportClick, ignoreClick, adId);
								}
							}
						}
					}
				} else {
					handler.setUserInitiated(true);
					String intentUrl = (String) map.get("intent_url");
					Intent intent;
					// An intent_url that fails to parse gives a null intent, so the plain URL path
					// at the end is used instead.
					if (!TextUtils.isEmpty(intentUrl)) {
						try {
							intent = Intent.parseUri(intentUrl, 0);
						} catch (URISyntaxException e) {
							String value = String.valueOf(intentUrl);
							int level = AdsLogger.level;
							AdsLogger.warnWithCause("Error parsing the url: ".concat(value), e);
							intent = null;
						}
					} else {
						intent = null;
					}
					if (intent != null && intent.getData() != null) {
						Uri data = intent.getData();
						if (!Uri.EMPTY.equals(data)) {
							Uri uri = OpenHandler.sanitizeUrl(OpenHandler.buildClickUrl(webView.getContext(), webView.getSignalsProvider(), data, webView.getAdView(), webView.getActivityContext(), webView.getAttributionInfo()));
							// Intent.setData clears any MIME type, so setDataAndType is needed to
							// keep the type; with the flag off the type is dropped on purpose.
							if (!TextUtils.isEmpty(intent.getType())) {
								if ((Boolean) FlagRegistry.INSTANCE.reader.get(ConfigKeys.keepIntentType)) {
									intent.setDataAndType(uri, intent.getType());
								} else {
									intent.setData(uri);
								}
							} else {
								intent.setData(uri);
							}
						}
					}
					FlagRegistry registry = FlagRegistry.INSTANCE;
					boolean asyncIntent = (Boolean) registry.reader.get(ConfigKeys.asyncIntent) && "intent_async".equalsIgnoreCase(action) && map.containsKey("event_id");
					// Schedules the delayed click ping at most once per tracker: the timestamp and
					// scheduled flag are set under the tracker's lock, and the task is scheduled
					// outside it after clickDelayMs.
					if ((Boolean) registry.reader.get(ConfigKeys.delayedClickPing)) {
						ClickTracker tracker = handler.clickTracker;
						if (tracker != null) {
							boolean schedule = false;
							int delayMs;
							synchronized (tracker.lock) {
								delayMs = tracker.settings.clickDelayMs;
								if (delayMs > 0 && !tracker.scheduled) {
									MessageBase clickEvent = tracker.event;
									long currentTimeMillis = System.currentTimeMillis();
									clickEvent.ensureMutable();
									((ClickEvent) clickEvent.message).setTimestamp(currentTimeMillis);
									tracker.scheduled = true;
									schedule = true;
								}
							}
							if (schedule) {
								tracker.scheduler.schedule(new TrackerTask(4, tracker), delayMs, TimeUnit.MILLISECONDS);
							}
						}
					}
					// Needs hf="2" and a target. With hsr or hseqp missing, it logs and falls
					// through to the normal open; otherwise it returns after the client call, even
					// when no client was found. Any Throwable is reported and the normal open
					// continues.
					if ((Boolean) registry.reader.get(ConfigKeys.hsdpOpen) && handler.hsdpService != null && map.get("hf") != null
						&& ((String) map.get("hf")).equals("2") && map.get("hstp") != null) {
						try {
							String target = (String) map.get("hstp");
							String request = (String) map.get("hsr");
							String extraParams = (String) map.get("hseqp");
							boolean autoTrigger = ((String) map.getOrDefault("hsat", "false")).equals("true");
							if (request == null || extraParams == null) {
								AdsLogger.debug("HSDP service parameters missing.");
							} else {
								Bundle extras = null;
								// An empty hseqp leaves extras null, and invalid JSON there is
								// logged and reported while the open still goes ahead without
								// extras.
								if (!TextUtils.isEmpty(extraParams)) {
									try {
										extras = BundleUtil.fromJson(new JSONObject(extraParams));
									} catch (JSONException e) {
										int level = AdsLogger.level;
										if (AdsLogger.isLoggable(4)) {
											Log.i("Ads", "Failed to parse extra query params", e);
										}
										AdRuntime.INSTANCE.errorReporter.report("OpenGmsgHandler.parseHsdpExtraQueryParams", e);
									}
								}
								HsdpService service = handler.hsdpService;
								Context context = ((AdWebView) host).getContext();
								HsdpCallback callback = new HsdpCallback(handler, adId);
								HsdpClient client = service.getClient(context);
								if (client != null) {
									client.open(new DynamicWrapper(context), target, request, extras, autoTrigger, callback);
								}
								return;
							}
						} catch (Throwable e) {
							if ((Boolean) FlagRegistry.INSTANCE.reader.get(ConfigKeys.hsdpUnsampled)) {
								ErrorReporters.forUnsampled(webView.getContext()).report("HsdpServiceUnsampled.invokeOpen", e);
							} else {
								ErrorReporters.forContext(webView.getContext()).report("HsdpService.invokeOpen", e);
							}
						}
					}
					HashMap results = new HashMap<>();
					// For async intents the click is reported through AsyncIntentListener, so
					// reportClick is cleared for the launch itself.
					if (asyncIntent) {
						handler.openListener = new AsyncIntentListener(handler, reportClick, host, results, map);
						reportClick = false;
					}
					if (intent != null) {
						if (attributionEnabled && handler.attributionManager != null && intent.getData() != null && handler.tryOpenWithAttribution(host, webView.getContext(), intent.getData().toString(), adId)) {
							// A successful attribution open never reaches the listener, so the
							// event id is sent back as true through "openIntentAsync" here.
							if (asyncIntent) {
								results.put((String) map.get("event_id"), Boolean.TRUE);
								((GmsgSender) host).send("openIntentAsync", results);
							}
						} else {
							webView.launch(new LaunchRequest(intent, handler.openListener), reportClick, ignoreClick, adId);
						}
					} else {
						// Without an intent, a non-empty URL is first turned into a click URL; the
						// launch request then takes the i, m, p, c, f and e parameters.
						if (!TextUtils.isEmpty(url)) {
							Uri uri = Uri.parse(url);
							url = OpenHandler.sanitizeUrl(OpenHandler.buildClickUrl(webView.getContext(), webView.getSignalsProvider(), uri, webView.getAdView(), webView.getActivityContext(), webView.getAttributionInfo())).toString();
						}
						if (attributionEnabled && handler.attributionManager != null && handler.tryOpenWithAttribution(host, webView.getContext(), url, adId)) {
							if (asyncIntent) {
								results.put((String) map.get("event_id"), Boolean.TRUE);
								((GmsgSender) host).send("openIntentAsync", results);
							}
						} else {
							webView.launch(new LaunchRequest((String) map.get("i"), url, (String) map.get("m"), (String) map.get("p"),
								(String) map.get("c"), (String) map.get("f"), (String) map.get("e"), handler.openListener), reportClick,
								ignoreClick, adId);
						}
					}
				}
				return;
			}
			case 13: {
				((GmsgHandler) this.fourth).handle((Map) event, (List) this.second, (String) this.first);
				return;
			}

			default: {
				AdSession session = (AdSession) this.fourth;
				ClientBuilder tracker = (ClientBuilder) this.first;
				// The tracker, if present, is finished with success only for SUCCESS; a null batch
				// sends its snapshot straight to the session's timing listener, otherwise it is
				// added to the batch and flushed.
				ResultStatus status = (ResultStatus) event;
				if (tracker != null) {
					tracker.finish(status == ResultStatus.SUCCESS);
					TimingBatch batch = (TimingBatch) this.second;
					if (batch == null) {
						TimingRecord record = tracker.snapshot();
						session.timingListener.onFinished(record);
					} else {
						batch.add(tracker);
						batch.flush();
					}
				}

				PaidEventHandler paidHandler = (PaidEventHandler) this.third;
				if (paidHandler != null) {
					String propJsonString = session.response.revenueJson;
					if (!TextUtils.isEmpty(propJsonString)) {
						try {
							JSONObject object = new JSONObject(propJsonString);
							// optString gives "" for a missing key, so the switches below take
							// their default branches instead of failing on null; a missing value
							// gives 0.
							String valueType = object.optString("type");
							String precisionType = object.optString("precision");
							String currencyCode = object.optString("currency");
							long revenueMicro = object.optLong("value", 0L);

							int type;
							switch (valueType) {
								case "ONE_PIXEL": {
									// ONE_PIXEL values are divided by 1000 and typed 3; for
									// example 5000000 becomes 5000. CPM is 1, CPC 2 and anything
									// else 0.
									revenueMicro = revenueMicro / 1000L;
									type = 3;
									break;
								}
								case "CPM": {
									type = 1;
									break;
								}
								case "CPC": {
									type = 2;
									break;
								}
								default: {
									type = 0;
									break;
								}
							}

							int precision;
							switch (precisionType) {
								case "PRECISE": {
									precision = 3;
									break;
								}
								case "ESTIMATED": {
									precision = 1;
									break;
								}
								case "PUBLISHER_PROVIDED": {
									precision = 2;
									break;
								}
								default: {
									precision = 0;
									break;
								}
							}

							PaidValue pingParam = new PaidValue(type, precision, revenueMicro,
								currencyCode);
							// The paid event is dispatched at most once per handler, guarded by
							// pinged, and only when the request's network type is not 1 and paid
							// events are enabled for the ad.
							if (NetworkTypes.getType((RequestParcel) paidHandler.adContext.config.request) != 1 && paidHandler.ad.paidEventsEnabled
								&& paidHandler.pinged.compareAndSet(false, true)) {
								paidHandler.dispatch(new WrappedValue(22, pingParam));
							}
							return;
						} catch (JSONException e) {
							AdRuntime.INSTANCE.errorReporter.report("UrlPinger.pingUrl", e);
						}
					}
				}
				return;
			}
		}
	}

	/**
	 * Works out the smallest format that still covers the viewport and marks tracks above that
	 * pixel count as outside the threshold; every track is still returned. The viewport comes from
	 * the Point in fourth when it is set, else from the selection parameters in second.
	 */
	@Override
	public TrackList chooseOutputSizes(int rendererIndex, TrackGroupInfo formats, int[] formatSupport) {
		Point maxVideoSizeGuide = (Point) this.fourth;
		int rendererType = ((int[]) this.third)[rendererIndex];
		SelectionParams defaultSelectionOverride = (SelectionParams) this.second;
		int viewportWidth = maxVideoSizeGuide != null ? maxVideoSizeGuide.x : defaultSelectionOverride.maxVideoWidth;
		int viewportHeight = maxVideoSizeGuide != null ? maxVideoSizeGuide.y : defaultSelectionOverride.maxVideoHeight;
		boolean orientationMayChange = defaultSelectionOverride.viewportOrientationMayChange;
		int maxPixelsToRetainForViewport;

		if ((viewportWidth != Integer.MAX_VALUE)
			&& (viewportHeight != Integer.MAX_VALUE)) {
			maxPixelsToRetainForViewport = Integer.MAX_VALUE;
			for (int i = 0; i < formats.length; ++i) {
				FormatInfo format = formats.formats[i];
				int formatWidth = format.width;
				if (formatWidth > 0) {
					int formatHeight = format.height;
					if (formatHeight > 0) {
						int targetWidth;
						int targetHeight;
						// When the orientation may change and the format's landscape or portrait
						// shape differs from the viewport's, width and height of the target are
						// swapped.
						if (orientationMayChange && (formatWidth > formatHeight) != (viewportWidth > viewportHeight)) {
							targetWidth = viewportHeight;
							targetHeight = viewportWidth;
						} else {
							targetHeight = viewportHeight;
							targetWidth = viewportWidth;
						}
						// Fits the format inside the target, keeping its aspect ratio, with
						// ceiling division (a + b - 1) / b. For a 1920x1080 target and a 1280x720
						// format both products are 1382400, so the fit is (1920, 1080).
						int scaledByHeight = formatWidth * targetHeight;
						int scaledByWidth = formatHeight * targetWidth;
						Point viewportConstraints;
						if (scaledByHeight >= scaledByWidth) {
							String deviceInfo = PlatformUtil.deviceInfo;
							int constrainedHeight = (scaledByWidth + formatWidth - 1) / formatWidth;
							viewportConstraints = new Point(targetWidth, constrainedHeight);
						} else {
							String deviceInfo = PlatformUtil.deviceInfo;
							int constrainedWidth = (scaledByHeight + formatHeight - 1) / formatHeight;
							viewportConstraints = new Point(constrainedWidth, targetHeight);
						}
						int maxPixelsFormat = formatWidth * formatHeight;
						// A format counts toward the limit only if it reaches 98 percent of the
						// fit on both sides. With a 1920x1080 viewport, 1280x720 fails because it
						// is under 1881 wide, 1920x1080 sets the limit to 2073600, and 3840x2160
						// at 8294400 pixels is then outside it.
						if (formatWidth >= (int) (viewportConstraints.x * 0.98F)
							&& formatHeight >= (int) (viewportConstraints.y * 0.98F)
							&& maxPixelsFormat < maxPixelsToRetainForViewport) {
							maxPixelsToRetainForViewport = maxPixelsFormat;
						}
					}
				}
			}
		} else {
			maxPixelsToRetainForViewport = Integer.MAX_VALUE;
		}
		SeqIterator selections = ArraySeq.EMPTY;
		ArgChecks.checkNonNegative(4, "initialCapacity");
		Object[] items = new Object[4];
		int trackIndex = 0;
		int count = 0;
		while (trackIndex < formats.length) {
			FormatInfo format = formats.formats[trackIndex];
			int w = format.width;
			int h;
			int pixelCount;
			// A format with unknown width or height gets -1 pixels and counts as within the
			// threshold only when no limit was found.
			if (w != -1 && (h = format.height) != -1) {
				pixelCount = w * h;
			} else {
				pixelCount = -1;
			}
			boolean withinThreshold =
				(maxPixelsToRetainForViewport == Integer.MAX_VALUE)
				|| ((pixelCount != -1)
				&& (pixelCount <= maxPixelsToRetainForViewport));

			String selectionOverrideKey = (String) this.first;
			int trackFormatSupport = formatSupport[trackIndex];
			VideoTrackInfo trackInfo = new VideoTrackInfo(rendererIndex, formats, trackIndex, defaultSelectionOverride, trackFormatSupport,
				selectionOverrideKey,
				withinThreshold);
			int length = items.length;
			int newCount = count + 1;
			// The array grows only when expandedCapacity returns more than the current length, and
			// the count passed on says how many slots are filled.
			int capacity = CapacityUtil.expandedCapacity(length, newCount);
			if (capacity > length) {
				items = Arrays.copyOf(items, capacity);
			}
			items[count] = trackInfo;
			trackIndex++;
			count = newCount;
		}

		return ArraySeq.fromArray(items, count);
	}

	/**
	 * Skips the null placeholders that removeActiveFragment leaves, so only live entries are
	 * returned.
	 */
	public ArrayList<FragmentStateHolder> getActiveFragments() {
		ArrayList<FragmentStateHolder> active = new ArrayList<>();
		for (FragmentStateHolder fragmentStateManager : (Collection<FragmentStateHolder>) ((HashMap) this.second).values()) {
			if (fragmentStateManager != null) {
				active.add(fragmentStateManager);
			}
		}
		return active;
	}

	/**
	 * Unlike getActiveFragments, keeps a null entry for each placeholder, so the list's size
	 * equals the number of keys.
	 */
	public ArrayList<FragmentNode> getFragmentList() {
		ArrayList<FragmentNode> fragments = new ArrayList<>();
		for (FragmentStateHolder fragmentStateManager : (Collection<FragmentStateHolder>) ((HashMap) this.second).values()) {
			if (fragmentStateManager != null) {
				fragments.add(fragmentStateManager.fragment);
			} else {
				fragments.add(null);
			}
		}
		return fragments;
	}

	public List<FragmentNode> getAddedFragments() {
		// Empty returns the shared immutable empty list; otherwise a copy is taken under the
		// list's lock so later adds do not change what the caller holds.
		if (((ArrayList<FragmentNode>) this.first).isEmpty()) {
			return Collections.emptyList();
		}
		synchronized (((ArrayList<FragmentNode>) this.first)) {
			return new ArrayList<>((ArrayList<FragmentNode>) this.first);
		}
	}

	/**
	 * Checks the permission once and caches the answer in third, so later calls return it without
	 * checking again; the missing-permission message is logged only at debug level.
	 */
	public boolean hasNetworkStatePermission(Context context) {
		if ((Boolean) this.third == null) {
			this.third = (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED);
		}
		if (!(Boolean) this.third && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
			Log.d(
				"FirebaseMessaging",
				"Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
		}
		return (Boolean) this.third;
	}

	/**
	 * Clears the view's animation and ends its pending transition in the container before
	 * signalling completion, so the container stops keeping the view for the cancelled animation.
	 */
	@Override
	public void onCancel() {
		View view = (View) this.first;
		view.clearAnimation();
		((ViewGroup) this.second).endViewTransition(view);
		((TransitionSignal) this.third).complete();
		if (FragmentRegistry.isLoggingEnabled(2)) {
			Log.v("FragmentManager",
				"Animation from operation " + ((TransitionOperation) this.fourth)
					+ " has been cancelled.");
		}
	}

	/**
	 * Same pattern as the network-state check, but the WAKE_LOCK answer is cached in second.
	 */
	public boolean hasWakeLockPermission(Context context) {
		if ((Boolean) this.second == null) {
			this.second = (context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED);
		}
		if (!(Boolean) this.second && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
			Log.d(
				"FirebaseMessaging",
				"Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
		}
		return (Boolean) this.second;
	}

	/**
	 * Both name and value are validated before the headers change, then any existing values for
	 * the name are removed, so the header ends with this single value.
	 */
	public void putTypedValue(String key, String value) {
		Objects.requireNonNull(value);
		HeadersBuilder headers = (HeadersBuilder) this.third;
		Objects.requireNonNull(headers);
		HeaderChecks.checkName(key);
		HeaderChecks.checkValue(value, key);
		headers.removeAll(key);
		HeaderChecks.addLenient(headers, key, value);
	}

	/**
	 * Does nothing if the fragment's who already has a non-null entry. A pending change of retain
	 * state is applied to the retained set and the change flag cleared, so it is applied once.
	 */
	public void addActiveFragment(FragmentStateHolder fragmentStateManager) {
		FragmentNode fragment = fragmentStateManager.fragment;
		String who = fragment.who;
		HashMap active = (HashMap) this.second;
		if (active.get(who) != null) {
			return;
		}
		active.put(fragment.who, fragmentStateManager);
		if (fragment.retainChanged) {
			RetainedState retained = (RetainedState) this.fourth;
			if (fragment.retainInstance) {
				retained.addRetained(fragment);
			} else {
				retained.removeRetained(fragment);
			}
			fragment.retainChanged = false;
		}
		if (FragmentRegistry.isLoggingEnabled(2)) {
			Log.v("FragmentManager", "Added fragment to active set " + fragment);
		}
	}

	public void removeActiveFragment(FragmentStateHolder fragmentStateManager) {
		FragmentNode f = fragmentStateManager.fragment;
		if (f.retainInstance) {
			((RetainedState) this.fourth).removeRetained(f);
		}
		// Stores a null placeholder instead of removing the key, and logs only when a live entry
		// was actually replaced.
		if ((FragmentStateHolder) ((HashMap) this.second).put(f.who, null) != null && FragmentRegistry.isLoggingEnabled(2)) {
			Log.v("FragmentManager", "Removed fragment from active set " + f);
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		// Kind 12 reports the attribution failure, kind 13 logs the URI whose params failed, and
		// other kinds finish the tracker as a failure and deliver its timing as onEvent does.
		switch (this.kind) {
			case 12: {
				AdRuntime.INSTANCE.errorReporter.report("OpenGmsgHandler.attributionReportingManager", throwable);
				return;
			}
			case 13: {
				String uri = String.valueOf((Uri) this.third);
				int level = AdsLogger.level;
				AdsLogger.warn("Failed to parse gmsg params for: ".concat(uri));
				return;
			}

			default: {
				ClientBuilder value = (ClientBuilder) this.first;
				if (value != null) {
					value.finish(false);
					TimingBatch callback = (TimingBatch) this.second;
					if (callback == null) {
						AdSession session = (AdSession) this.fourth;
						TimingRecord record = value.snapshot();
						session.timingListener.onFinished(record);
					} else {
						callback.add(value);
						callback.flush();
					}
				}
				return;
			}
		}
	}

	/**
	 * Accepts any non-empty method except those needing a body. For example "DELETE" or "GET" is
	 * stored in first, "POST" goes to illegalArgument, and an empty string goes to illegalState.
	 */
	public void setMethod(String method) {
		if (method.length() > 0) {
			if (!method.equals("POST") && !method.equals("PUT") && !method.equals("PATCH") && !method.equals("PROPPATCH")
				&& !method.equals("QUERY") && !method.equals("REPORT")) {
				this.first = method;
				return;
			}
			CoroutineErrors.illegalArgument(Concat.join("method ", method, " must have a request body."));
			return;
		}
		CoroutineErrors.illegalState("method.isEmpty() == true");
	}

	public boolean onActionItemClicked(CompatActionMode mode, MenuItem item) {
		// Wraps both mode and item so the platform callback gets platform types; the mode wrapper
		// is reused through getOrCreateDelegate.
		return ((ActionMode.Callback) this.first).onActionItemClicked(getOrCreateDelegate(mode), new MenuItemWrapper((Context) this.second, (CompatMenuItem) item));
	}

	public boolean onCreateActionMode(CompatActionMode mode, Menu menu) {
		ActionMode.Callback callback = (ActionMode.Callback) this.first;
		ActionModeWrapper wrapper = getOrCreateDelegate(mode);
		MenuCache menus = (MenuCache) this.fourth;
		// Each compat menu is wrapped once and cached, so later calls for the same menu pass the
		// same wrapper.
		Menu wrappedMenu = (Menu) menus.get(menu);
		if (wrappedMenu == null) {
			wrappedMenu = new MenuWrapper((Context) this.second, (CompatMenu) menu);
			menus.put(menu, wrappedMenu);
		}
		return callback.onCreateActionMode(wrapper, wrappedMenu);
	}

	/**
	 * The data URI carries the encoded id, so each id has its own PendingIntent even though the
	 * request code is always 0. Matching ignores extras, which is why the id must be in the data;
	 * for example id "a b" becomes "a%20b" in the URI.
	 */
	public PendingIntent buildPendingIntent(String id) {
		Context context = (Context) this.first;
		Intent intent = new Intent(context, NotificationReceiver.class).setAction("local")
			.setData(Uri.parse("vindecoded-notification:" + Uri.encode(id))).putExtra("id", id);
		PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Objects.requireNonNull(broadcast);
		return broadcast;
	}

	/**
	 * Returns "prompt" on newer platforms while the permission is missing and "asked" is false. It
	 * returns "granted" when the permission is held or not needed and notifications are enabled,
	 * and "denied" in every other case.
	 */
	public String getPermissionState() {
		// For API 33+, check POST_NOTIFICATIONS
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
			&& ReceiverRegistry.checkPermission((Context) (this.first), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
			if (!((SharedPreferences) this.second).getBoolean("asked", false)) {
				return "prompt"; // not asked yet
			}
		} else if (((NotificationManager) this.fourth).areNotificationsEnabled()) {
			// Otherwise, check if notifications are enabled for the app
			return "granted";
		}
		return "denied";
	}

	public void invokeRemote(String uri) {
		Bundle params = new Bundle();
		// Calls are serialised on the monitor in first, and a RemoteException is dropped, so the
		// caller gets no sign of failure.
		synchronized (this.first) {
			try {
				((RemoteCallbackStub) ((TabsService) this.second)).postMessage((TabsCallback) this.third, uri,
					params);
			} catch (RemoteException e) {
				return;
			}
		}
	}

}
