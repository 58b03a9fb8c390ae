/*
 * Receives push messages and token events, shows a reminder notification for messages carrying a
 * notificationId, and reports each event as JSON through an injected event bridge. onCreate must
 * run before d or e, because it fills the events field from the lazily built component; d and e
 * throw if events is still null. The component manager is created at most once, under
 * componentLock.
 */
package com.solritix.vindecodeandscan.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppComponent2;
import unnamed.ComponentManager;
import unnamed.EntryPoint;
import unnamed.EventBridge;
import unnamed.StringUtils;
import unnamed.TaggedHolder;
import unnamed.ValueSource;
import unnamed.b22;

public final class NotificationMessagingService extends FirebaseMessagingService implements ValueSource {
    public volatile ComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public EventBridge events;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check under componentLock keeps two threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void d(final b22 message) {
        try {
            String deliveryId = (String) message.b().get("notificationId");
            // A message without a notificationId shows nothing and emits no event.
            if (deliveryId == null) return;
            TaggedHolder notifications = new TaggedHolder(this);
            String title = (String) message.b().get("title");
            // A missing title or body falls back to fixed reminder text, so a message with only an
            // id still shows a full notification.
            if (title == null) title = "Your vehicle reminder";
            String body = (String) message.b().get("body");
            if (body == null) body = "A date you saved is coming up or recently due.";
            notifications.showReminderNotification(deliveryId, title, body, null);
            EventBridge eb = this.events;
            if (eb == null) {
                StringUtils.throwUninitialized("events");
                throw null;
            }
            eb.emit("vindecodedNotification", new JSONObject().put("type", "received"));
        } catch (JSONException e) {
            // The JSONException from put is rethrown unchecked, so it leaves this override without
            // a throws clause.
            throw rethrow(e);
        }
    }

    @Override
    public final void e(final String s) {
        try {
            EventBridge eb = this.events;
            if (eb == null) {
                StringUtils.throwUninitialized("events");
                throw null;
            }
            eb.emit("vindecodedNotification", new JSONObject().put("type", "registration"));
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    public final void onCreate() {
        // The injected flag limits the field injection to the first onCreate call.
        if (!this.injected) {
            this.injected = true;
            this.events = (EventBridge) ((AppComponent2) (EntryPoint) generatedComponent()).singletonComponent.eventBridgeProvider.get();
        }
        super.onCreate();
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
