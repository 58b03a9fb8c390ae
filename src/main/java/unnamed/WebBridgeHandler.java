/*
 * Runs one web-bridge action per instance, chosen by the index fixed at construction, on a message
 * that `handle` casts to `BridgeMessage`. Actions cover analytics, ad loading and showing,
 * printing, CSV export, camera scanning, store and link opening, remote config and Facebook login.
 * Each action reads its inputs from the message JSON and works through the shared bridge: its
 * activity, ad tracker, coroutine scope and response store. Most actions write result fields into
 * the message and answer through the store with SUCCESS or FAIL. Others hand the message to a
 * launched job or an `EventDispatcher` that answers later, or send no answer from here at all. Any
 * throwable raised while handling, checked JSON ones included, leaves `handle` unchanged through
 * `sneakyThrow`.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.solritix.vindecodeandscan.ui.home.HomeActivity;
import com.solritix.vindecodeandscan.ui.scanner.VinScannerActivity;
import com.solritix.vindecoded.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebBridgeHandler implements MessageHandler {
   /**
    * Picks the branch of `handle`: 0 to 23 run inline, 24 to 28 call the private methods below,
    * and any other value returns device info.
    */
   public final int index;
   /**
    * Shared by every action: supplies the activity, ad tracker, response store, coroutine scope
    * and host used by the branches.
    */
   public final WebBridge bridge;

   public WebBridgeHandler(WebBridge bridge, int index) {
      this.index = index;
      this.bridge = bridge;
   }

   /**
    * A missing or non-string adType is swallowed and left null. Only "interstitial" and "rewarded"
    * prepare a format and answer SUCCESS. Any other value answers FAIL with an errorMessage that
    * quotes it, so a missing field reads "Unsupported adType: null".
    */
   private final Object prepareAd(Object message) {
      WebBridge bridge = this.bridge;
      ResponseStore store = bridge.store;
      AdSlotManager tracker = bridge.tracker;
      BridgeMessage request = (BridgeMessage) message;
      String adType = null;
      try {
         adType = request.json.getString("adType");
      } catch (Exception e) {
      }
      if (StringUtils.equalsSafe(adType, "interstitial")) {
         tracker.prepareFormat(AdFormat.INTERSTITIAL);
         store.respond("prepareAd", request, OutcomeStatus.SUCCESS);
      } else if (!StringUtils.equalsSafe(adType, "rewarded")) {
         request.put("Unsupported adType: " + adType, "errorMessage");
         store.respond("prepareAd", request, OutcomeStatus.FAIL);
      } else {
         tracker.prepareFormat(AdFormat.REWARDED);
         store.respond("prepareAd", request, OutcomeStatus.SUCCESS);
      }
      return Unit.INSTANCE;
   }

   /**
    * A request that `parseShowRequest` rejects answers FAIL under "adShow" with the exception code
    * as errorMessage. Otherwise the result goes through the dispatcher, built from the slot that
    * is already tracked under the request's slot key.
    */
   private final Object showAd(Object message) throws JSONException {
      WebBridge bridge = this.bridge;
      BridgeMessage request = (BridgeMessage) message;
      AdSlotRequest showRequest;
      try {
         // parseShowRequest throws AdException without declaring it
         if (false) {
            throw (AdException) null;
         }
         showRequest = AdParams.parseShowRequest(request.json);
      } catch (AdException e) {
         request.put(e.code, "errorMessage");
         bridge.store.respond("adShow", request, OutcomeStatus.FAIL);
         return Unit.INSTANCE;
      }
      AdSlotManager tracker = bridge.tracker;
      // Every branch below feeds this one dispatcher: directly with a `ShowOutcome`, or as the
      // callback handed to `showAd$default`.
      EventDispatcher dispatcher = new EventDispatcher(bridge, request, 4);
      Context appContext = tracker.context;
      RequestState slot = (RequestState) tracker.slots.get(showRequest.slotKey);
      AdFormat format;
      if (slot != null) {
         format = slot.format;
      } else {
         format = null;
      }
      int mapped;
      // An untracked slot key leaves format null and mapped at -1. So every branch that reads
      // `slot.key` runs only when the slot exists.
      if (format == null) {
         mapped = -1;
      } else {
         mapped = AdFormatSwitch.$SwitchMap$unnamed$AdFormat[format.ordinal()];
      }
      String notReady = "not_ready";
      if (mapped != -1) {
         // Mapped value 4 takes the native path through `showNativeAd`, 5 takes the banner path,
         // and any other mapped value goes to the generic `showAd$default` call.
         if (mapped != 4) {
            if (mapped != 5) {
               AdSlotManager.showAd$default(tracker, slot.key, showRequest.reward, null, null, null, dispatcher, 28);
            } else {
               tracker.attachBanner(slot.key);
               ShowOutcome outcome;
               // When the subscription flag is set, the banner path reports "suppressed" without
               // marking the banner as requested. Otherwise bannerRequested is set and visibility
               // recomputed first, and the outcome reports shown only if a banner had already
               // loaded.
               if (DebugPrefs.isSubscriptionVinDecoded(appContext)) {
                  outcome = new ShowOutcome(4, "suppressed", false);
               } else {
                  tracker.bannerRequested = true;
                  tracker.updateBannerVisibility();
                  outcome = tracker.bannerLoaded ? new ShowOutcome(6, null, true) : new ShowOutcome(4, "not_ready", false);
               }
               dispatcher.dispatch(outcome);
            }
         } else {
            // The pair carries the shown flag first and a failure text second, and both pass
            // straight into the outcome.
            ValuePair result = tracker.showNativeAd(slot.key, showRequest.rect, showRequest.theme, showRequest.timeout, false);
            boolean shown = (Boolean) result.first;
            String failure = (String) result.second;
            dispatcher.dispatch(new ShowOutcome(4, failure, shown));
         }
      } else {
         // With no tracked slot, the reason is "suppressed" when the subscription flag is set,
         // else "not_ready".
         dispatcher.dispatch(new ShowOutcome(4, DebugPrefs.isSubscriptionVinDecoded(appContext) ? "suppressed" : notReady, false));
      }
      return Unit.INSTANCE;
   }

   /**
    * Returns at once without answering. The fetch runs on the remote-config client's own executor
    * with an activation callback. Success is delivered on `DirectRunner` through a function
    * adapter to the dispatcher, and failure goes to the same dispatcher, which sends the answer.
    */
   private final Object fetchRemoteConfig(Object message) {
      BridgeMessage request = (BridgeMessage) message;
      EventDispatcher dispatcher = new EventDispatcher(request, this.bridge, 0);
      RemoteConfigClient remoteConfig = (RemoteConfigClient) ComponentRegistry.getInstance().get(RemoteConfigClient.class);
      PendingTask task = remoteConfig.fetchHandler.fetch(remoteConfig.executor, new ActivateCallback(remoteConfig));
      FunctionAdapter onFetched = new FunctionAdapter(4, dispatcher);
      ListenerAdapter successListener = new ListenerAdapter(14, onFetched);
      task.addOnSuccessListener(DirectRunner.INSTANCE, successListener);
      task.addOnFailureListener(new ListenerAdapter(15, dispatcher));
      return Unit.INSTANCE;
   }

   private final Object checkWebGeolocation(Object message) {
      BridgeMessage request = (BridgeMessage) message;
      // Always reports support and always answers SUCCESS.
      request.put(Boolean.TRUE, "supported");
      this.bridge.store.respond("supportsWebGeolocation", request, OutcomeStatus.SUCCESS);
      return Unit.INSTANCE;
   }

   /**
    * Starts a Facebook login for the home activity. It arms a two-minute timeout and installs a
    * result callback, then builds a login request with a fresh nonce and code verifier. It
    * launches `FacebookActivity` for a result. A placeholder app id skips all of that and reports
    * a configuration error through the login state.
    */
   private final Object loginWithFacebook(Object message) {
      WebBridge bridge = this.bridge;
      BridgeMessage request = (BridgeMessage) message;
      HomeActivity activity = bridge.activity;
      // Cancels any timeout left by an earlier call before a new one is armed, so at most one
      // pending timeout task is kept on the activity.
      activity.cancelScheduledTask();
      DelayedTask timeoutTask = activity.scheduledCancelTask = new DelayedTask(14, activity, request);
      // The delay is 120000 ms, two minutes. The task is stored in `scheduledCancelTask` so the
      // next call can cancel it.
      activity.mainHandler.postDelayed(timeoutTask, 120000L);
      LoginState state = activity.getStateHolder();
      ActivityCallback loginResultHandler = new ActivityCallback(26, activity, request);
      state.resultCallback = loginResultHandler;
      LoginState loginState = activity.getStateHolder();
      String appId = activity.getString(R.string.facebook_app_id);
      launch: {
         // An app id that begins with the "REPLACE_WITH" prefix breaks nothing here: it jumps past
         // the launch block to `reportError`.
         if (!TextChecks.startsWith(appId, "REPLACE_WITH", false)) {
            // The registered flag lets the login callback be put into the callback manager under
            // its request code only once per login state.
            if (!loginState.registered) {
               com.facebook.login.w registeringManager = com.facebook.login.w.b_2.c();
               com.facebook.internal.h callbackManager = loginState.callbackManager;
               LoginCallbackAdapter callback = new LoginCallbackAdapter(6, loginState);
               // A missing callback manager aborts through `Errors.fail` before anything is
               // registered.
               if (callbackManager == null) {
                  Errors.fail("Unexpected CallbackManager, please use the provided Factory.");
                  return null;
               }
               int requestCode = com.facebook.appevents.n.a(1);
               com.facebook.login.t loginCallback = new com.facebook.login.t(registeringManager, callback);
               Integer key = requestCode;
               callbackManager.a.put(key, loginCallback);
               loginState.registered = true;
            }
            com.facebook.login.w loginManager = com.facebook.login.w.b_2.c();
            Collection permissions = ArrayHelpers.asList(new String[]{"email", "public_profile"});
            // Both fixed permissions, "email" and "public_profile", are checked. Any permission
            // that `v.e` flags aborts the login through `Errors.fail`.
            for (String permission : (Collection<String>) permissions) {
               if (!com.facebook.login.v.e(permission)) {
                  continue;
               }
               Errors.fail(TextJoin.concat("Cannot pass a publish or manage permission (", permission,
                     ") to a request for read authorization"));
               return null;
            }
            String nonce = UUID.randomUUID().toString();
            // PKCE code verifier: 43 to 128 characters from the unreserved set
            IntSpan lengthRange = new IntSpan(43, 128, 1);
            int verifierLength;
            try {
               // The range is never empty here, so the first branch runs: nextInt(43, 129) has an
               // exclusive upper end, which gives a length from 43 to 128 inclusive. The other
               // branches only guard ranges that touch the int limits.
               if (!lengthRange.isEmpty()) {
                  int last = lengthRange.last;
                  int first = lengthRange.first;
                  if (last < Integer.MAX_VALUE) {
                     verifierLength = RandomSource.DEFAULT.nextInt(first, last + 1);
                  } else if (first > Integer.MIN_VALUE) {
                     verifierLength = RandomSource.DEFAULT.nextInt(first - 1, last) + 1;
                  } else {
                     verifierLength = RandomSource.DEFAULT.nextInt();
                  }
               } else {
                  RangeErrors.reportEmpty(lengthRange, "Cannot get random in empty range: ");
                  verifierLength = 0;
               }
            } catch (IllegalArgumentException e) {
               // A failure to draw a random length surfaces as `NoSuchElementException` carrying
               // the original message.
               String errorMessage = e.getMessage();
               throw new NoSuchElementException(errorMessage);
            }
            CharSpan lowercase = new CharSpan('a', 'z');
            CharSpan uppercase = new CharSpan('A', 'Z');
            ArrayList letters;
            // Both branches give the same 52 letters, a to z then A to Z, in that order.
            if ((Object) lowercase instanceof Collection) {
               letters = CollectionHelpers.plus((Collection) (Object) lowercase, uppercase);
            } else {
               letters = new ArrayList<>();
               CollectionHelpers.addAllTo(lowercase, letters);
               CollectionHelpers.addAllTo(uppercase, letters);
            }
            // Adds the ten digits and the four symbols - . _ ~ for a 66-character alphabet.
            ArrayList alphabet = CollectionHelpers.plusElement(CollectionHelpers.plusElement(CollectionHelpers.plusElement(
                  CollectionHelpers.plusElement(CollectionHelpers.plus(letters, new CharSpan('0', '9')), '-'), '.'), '_'), '~');
            SecureRandom secureRandom = new SecureRandom();
            ArrayList verifierChars = new ArrayList<>(verifierLength);
            // Each character is an independent uniform pick from the 66-entry alphabet by a
            // `SecureRandom` index, so a length of 43 makes 43 draws.
            for (int i = 0; i < verifierLength; i++) {
               if (alphabet.isEmpty()) {
                  throw new NoSuchElementException("Collection is empty.");
               }
               int size = alphabet.size();
               Character character = (Character) alphabet.get(secureRandom.nextInt(size));
               verifierChars.add(character);
            }
            // An empty separator joins the picked characters into one string of exactly
            // verifierLength characters.
            String codeVerifier = CollectionHelpers.joinToString(verifierChars, "", null, null, null, 62);
            com.facebook.login.f configuration = new com.facebook.login.f();
            // The expression yields 0, and so fails, when the nonce is empty or contains a space,
            // or when `g.i` rejects the verifier. A UUID string is never empty and has no spaces,
            // so only the verifier check can fail in practice.
            if ((nonce.length() == 0 ? 0 : (TextHelpers.indexOf(nonce, ' ', 0, 6) >= 0 ? 1 : 0) ^ 1) == 0
                  || !com.facebook.appevents.g.i(codeVerifier)) {
               Requirements.fail("Failed requirement.");
               throw null;
            }
            // "openid" is added to a copy of the read permissions, and the set is wrapped as
            // unmodifiable before it is stored in the configuration.
            HashSet permissionSet = new HashSet<>(permissions);
            permissionSet.add("openid");
            Set readOnlyPermissions = Collections.unmodifiableSet(permissionSet);
            configuration.a = readOnlyPermissions;
            configuration.b = nonce;
            configuration.c = codeVerifier;
            Log.w(com.facebook.login.w.d,
                  "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult().");
            String codeChallenge = (String) configuration.c;
            // The challenge starts as the raw verifier with method 2. It switches to the result of
            // `g.d` and method 1 only when that call returns without throwing `com.facebook.p`.
            int challengeMethod = 2;
            try {
               codeChallenge = com.facebook.appevents.g.d(codeChallenge);
               challengeMethod = 1;
            } catch (com.facebook.p e) {
            }
            Set requestPermissions = CollectionHelpers.toMutableSet((Set) configuration.a);
            String applicationId = com.facebook.t.b();
            String authId = UUID.randomUUID().toString();
            String configNonce = (String) configuration.b;
            String configVerifier = (String) configuration.c;
            com.facebook.login.o loginRequest = new com.facebook.login.o(requestPermissions, applicationId, authId, configNonce,
                  configVerifier, codeChallenge, challengeMethod);
            // The other flags on the request are cleared. With t0 false, the start event below is
            // named "fb_mobile_login_start".
            loginRequest.m0 = com.facebook.appevents.g.h();
            loginRequest.q0 = null;
            loginRequest.r0 = false;
            loginRequest.t0 = false;
            loginRequest.u0 = false;
            com.facebook.login.s logger = com.facebook.login.v.a.d(activity);
            // Logging is best effort. It is skipped when there is no logger or `CrashGuard` has
            // disabled it. A failure while building params or sending the event goes to
            // `CrashGuard.handleThrowable` instead of stopping the login.
            logStart: {
               if (logger != null) {
                  String eventName = loginRequest.t0 ? "foa_mobile_login_start" : "fb_mobile_login_start";
                  if (!CrashGuard.disabledObjects.contains(logger)) {
                     Throwable error;
                     logFailed: {
                        Bundle params;
                        try {
                           params = com.facebook.login.v.b(authId);
                           try {
                              JSONObject extras = new JSONObject();
                              extras.put("login_behavior", com.facebook.appevents.n.h(1));
                              extras.put("request_code", com.facebook.appevents.n.a(1));
                              extras.put("permissions", TextUtils.join(",", loginRequest.Y));
                              extras.put("default_audience", com.facebook.appevents.n.g(3));
                              extras.put("isReauthorize", loginRequest.m0);
                              String facebookVersion = logger.c;
                              if (facebookVersion != null) {
                                 extras.put("facebookVersion", facebookVersion);
                              }
                              extras.put("target_app", com.facebook.appevents.n.e(1));
                              // A `JSONException` while filling extras leaves the "6_extras" entry
                              // out, but the event is still sent with the remaining params.
                              params.putString("6_extras", extras.toString());
                           } catch (JSONException e) {
                           }
                        } catch (Throwable e) {
                           error = e;
                           break logFailed;
                        }
                        try {
                           logger.b.g(eventName, params);
                           break logStart;
                        } catch (Throwable e) {
                           error = e;
                        }
                     }
                     CrashGuard.handleThrowable(logger, error);
                  }
               }
            }
            // The activity-result callback goes into the shared static map under the class lock,
            // and only if no callback already holds that request code. The first one registered
            // stays.
            com.facebook.c registryLock = com.facebook.internal.h.b;
            int requestCode = com.facebook.appevents.n.a(1);
            com.facebook.login.u activityResultCallback = new com.facebook.login.u(loginManager);
            synchronized (registryLock) {
               HashMap callbacks = com.facebook.internal.h.c;
               if (!callbacks.containsKey(requestCode)) {
                  callbacks.put(requestCode, activityResultCallback);
               }
            }
            // The intent carries the login request in a bundle under the fragment key.
            // `resolveActivity` checks that `FacebookActivity` can be resolved before it is
            // started.
            Intent intent = new Intent();
            intent.setClass(com.facebook.t.a(), FacebookActivity.class);
            intent.setAction(com.facebook.appevents.n.h(loginRequest.X));
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", loginRequest);
            intent.putExtra("com.facebook.LoginFragment:Request", bundle);
            if (com.facebook.t.a().getPackageManager().resolveActivity(intent, 0) != null) {
               try {
                  activity.startActivityForResult(intent, com.facebook.appevents.n.a(1));
                  break launch;
               } catch (ActivityNotFoundException e) {
               }
            }
            // Reached when the activity cannot be resolved or the start throws
            // `ActivityNotFoundException`. The failure is reported through `w.a` with the request,
            // then thrown out of `handle`.
            com.facebook.p failure = new com.facebook.p("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
            com.facebook.login.w.a(activity, 3, null, failure, false, loginRequest);
            throw failure;
         }
         // Placeholder app id: no login UI starts, and the error goes through the login state.
         loginState.reportError("Facebook App ID is not configured in strings.xml");
      }
      return Unit.INSTANCE;
   }

   /**
    * The locals declared first are shared scratch for every case. value usually marks that an
    * optional JSON field was read, text holds a string read, reason starts as "error", and success
    * is the default status.
    */
   @Override
   public final Object handle(Object message) {
      try {
         int index = this.index;
         AdFormat appOpen = AdFormat.APP_OPEN;
         EnumEntryList formats = AdFormat.entries;
         String reason = "error";
         double fadeOutMs = 0.0;
         String textOrEmpty = "";
         OutcomeStatus success = OutcomeStatus.SUCCESS;
         RewardData reward = null;
         Double expiresIn = null;
         LaunchPlan plan = null;
         JSONObject rect = null;
         String text = null;
         Object value = null;
         WebBridge bridge = this.bridge;
         Unit unit = Unit.INSTANCE;
         switch (index) {
            case 0: {
               HomeActivity activity = bridge.activity;
               BridgeMessage request = (BridgeMessage) message;
               JSONObject json = request.json;
               String type = null;
               try {
                  try {
                     type = json.getString("type");
                  } catch (Exception e) {
                  }
                  if (type != null) {
                     // The type is switched on by hash, and each case confirms the match with
                     // `equals`, so an unknown type does nothing but still answers.
                     switch (type.hashCode()) {
                        case -1689322993: {
                           if (!type.equals("custom_purchase")) {
                              break;
                           }
                           // Revenue defaults to 0.0. When orderId is missing, value stays null
                           // and an empty order id is logged.
                           double revenue = json.optDouble("revenue", 0.0);
                           try {
                              text = json.getString("orderId");
                              value = text;
                           } catch (Exception e) {
                           }
                           Analytics.logPurchase(value != null ? text : textOrEmpty, revenue);
                           break;
                        }
                        case -135762164: {
                           if (!type.equals("identify") || !json.has("userId")) {
                              break;
                           }
                           Object userId = json.opt("userId");
                           // A JSON null userId leaves text null, so `setUserId` is called with
                           // null. A non-string value is ignored, and nothing is marked synced.
                           if (!json.isNull("userId")) {
                              if (!(userId instanceof String)) {
                                 break;
                              }
                              text = (String) userId;
                              value = text;
                           }
                           Analytics.setUserId(text);
                           request.put(Boolean.TRUE, "identitySynced");
                           break;
                        }
                        case 914844973: {
                           if (!type.equals("entitlement")) {
                              break;
                           }
                           // A missing entitlement changes nothing. A present one stores the
                           // subscription flag, mirrors it to the "has_subscription" property and
                           // refreshes ads before marking it synced.
                           Boolean entitlement = request.getEntitlement();
                           if (entitlement != null) {
                              boolean subscribed = entitlement;
                              DebugPrefs.setSubscriptionVinDecoded(activity, subscribed);
                              Analytics.setUserProperty("has_subscription", String.valueOf(subscribed));
                              activity.updateAds();
                              request.put(Boolean.TRUE, "entitlementSynced");
                           }
                           break;
                        }
                        case 1743324417:
                           if (!type.equals("purchase")) {
                              break;
                           }
                           Analytics.logPurchaseJson(PurchaseParser.parse(json));
                           break;
                        default:
                           break;
                     }
                  }
               } catch (Exception e) {
                  // Any failure in the analytics work is only logged, so this case always answers
                  // SUCCESS.
                  AppLog.INSTANCE.error(e, "Error processing analytics event");
               }
               bridge.store.respond("analytics", request, success);
               return unit;
            }
            case 1: {
               BridgeMessage request = (BridgeMessage) message;
               AdSlotManager tracker = bridge.tracker;
               try {
                  rect = request.json.getJSONObject("rect");
                  value = rect;
               } catch (Exception e) {
               }
               // Only the "decode_wait" native slot is moved. A bad rect, a missing presenter or a
               // missing slot skips the update, and the answer is still SUCCESS.
               NativeRect nativeRect = NativeRects.parseRect(rect);
               if (nativeRect != null) {
                  NativePresenter presenter = tracker.presenter;
                  if (presenter != null) {
                     NativeSlot slot = (NativeSlot) ((HashMap) presenter.slotViews).get("decode_wait");
                     if (slot != null) {
                        presenter.updateRect(slot.view, nativeRect);
                     }
                  }
               }
               bridge.store.respond("updateNativeAdSlot", request, success);
               return unit;
            }
            case 2: {
               BridgeMessage request = (BridgeMessage) message;
               // The launched job gets the message. No answer is sent from this case.
               CoroutineLauncher.launch(bridge.scope, null, null, new BridgeJob(1, null, request, bridge), 3);
               return unit;
            }
            case 3: {
               BridgeMessage request = (BridgeMessage) message;
               JSONObject json = request.json;
               String content = null;
               try {
                  content = json.getString("content");
               } catch (Exception e) {
               }
               // Missing content becomes an empty string, and a missing filename becomes
               // "inventory.csv".
               String csvContent = content == null ? "" : content;
               String filename = null;
               try {
                  filename = json.getString("filename");
               } catch (Exception e) {
               }
               String csvFilename = filename == null ? "inventory.csv" : filename;
               // The content is removed from the message JSON before the job starts, so the job
               // gets it only through csvContent.
               json.remove("content");
               WebBridge exportBridge = this.bridge;
               CoroutineLauncher.launch(exportBridge.scope, null, null, new CsvExportJob(exportBridge, request, csvFilename, csvContent, null), 3);
               return unit;
            }
            case 4: {
               BridgeMessage request = (BridgeMessage) message;
               Context activityContext = bridge.activity;
               String packageName = activityContext.getPackageName();
               // Tries the store app's market URI first. When no activity handles it, the Play
               // Store web page is opened for the same package. A failure there propagates out of
               // `handle`.
               try {
                  activityContext.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + packageName)));
               } catch (ActivityNotFoundException e) {
                  activityContext.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
               }
               bridge.store.respond("openAppStore", request, success);
               return unit;
            }
            case 5: {
               BridgeMessage request = (BridgeMessage) message;
               HomeActivity activity = bridge.activity;
               JSONObject json = request.json;
               // Same identity rule as the "identify" analytics event: a JSON null clears the user
               // id, a string sets it, and any other type is ignored.
               if (json.has("userId")) {
                  Object userId = json.opt("userId");
                  if (!json.isNull("userId")) {
                     if (userId instanceof String) {
                        text = (String) userId;
                        value = text;
                        Analytics.setUserId(text);
                        request.put(Boolean.TRUE, "identitySynced");
                     }
                  } else {
                     Analytics.setUserId(text);
                     request.put(Boolean.TRUE, "identitySynced");
                  }
               }
               Analytics.setUserProperty("type", "Android");
               Analytics.setUserProperty("app_flavor", "prod");
               // When the message carries no entitlement, the stored flag keeps its earlier value,
               // and that stored value is what "has_subscription" reports.
               Boolean entitlement = request.getEntitlement();
               if (entitlement != null) {
                  DebugPrefs.setSubscriptionVinDecoded(activity, entitlement);
               }
               Analytics.setUserProperty("has_subscription", String.valueOf(DebugPrefs.isSubscriptionVinDecoded(activity)));
               activity.updateAds();
               activity.fadeOutLoading();
               EventQueue queue = activity.getEventPusher();
               // Marks the queue ready, then drains pending events to the consumer in first-in,
               // first-out order. With no consumer the events stay queued.
               queue.ready = true;
               EventDeque pending = queue.pending;
               FunctionAdapter consumer = queue.consumer;
               if (consumer != null) {
                  while (!pending.isEmpty()) {
                     consumer.accept(pending.removeFirst());
                  }
               }
               // Handles any notification intent only after the page has loaded and queued events
               // were delivered, and answers after that.
               activity.handleNotificationIntent();
               bridge.store.respond("loadComplete", request, success);
               return unit;
            }
            case 6: {
               BridgeMessage request = (BridgeMessage) message;
               request.put(Boolean.TRUE, "supported");
               bridge.store.respond("supportsWebFileChooser", request, success);
               return unit;
            }
            case 7: {
               BridgeMessage request = (BridgeMessage) message;
               HomeActivity activity = bridge.activity;
               activity.getAnalytics();
               Analytics.logEvent("vin_scan_started", null);
               // Logs the scan start before any check. Without a camera, a dialog is shown and the
               // message goes to its OK listener.
               if (!activity.getPackageManager().hasSystemFeature("android.hardware.camera")) {
                  DialogBuilder builder = new DialogBuilder(activity);
                  DialogParams params = (DialogParams) builder.params;
                  params.title = params.context.getText(R.string.no_camera_title);
                  params.message = params.context.getText(R.string.no_camera_message);
                  NoCameraListener okListener = new NoCameraListener(activity, request);
                  params.positiveText = params.context.getText(android.R.string.ok);
                  params.positiveListener = okListener;
                  builder.create().show();
               } else if (Permissions.check(activity, "android.permission.CAMERA") == 0) {
                  activity.pendingBarcodeRequest = request;
                  activity.scannerLauncher.launch(new Intent(activity, VinScannerActivity.class), null);
               } else {
                  activity.pendingBarcodeRequest = request;
                  // When Android asks for a rationale, a proceed/cancel dialog is shown first.
                  // Otherwise the permission request starts directly.
                  if (activity.shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                     DialogBuilder builder = new DialogBuilder(activity);
                     DialogParams params = (DialogParams) builder.params;
                     params.title = params.context.getText(R.string.camera_permission_title);
                     params.message = params.context.getText(R.string.camera_permission_message);
                     PermissionDialogListener proceedListener = new PermissionDialogListener(0, activity);
                     params.positiveText = params.context.getText(R.string.camera_permission_proceed);
                     params.positiveListener = proceedListener;
                     PermissionDialogListener cancelListener = new PermissionDialogListener(1, activity);
                     params.negativeText = params.context.getText(R.string.camera_permission_cancel);
                     params.negativeListener = cancelListener;
                     builder.create().show();
                  } else {
                     activity.cameraPermissionLauncher.launch("android.permission.CAMERA", null);
                  }
               }
               return unit;
            }
            case 8: {
               BridgeMessage request = (BridgeMessage) message;
               AdSlotManager tracker = bridge.tracker;
               JSONObject json = request.json;
               Context appContext = tracker.context;
               // The plan's times are wall-clock milliseconds, and the same now is used as both
               // the base of expiry and setAtMs.
               long now = System.currentTimeMillis();
               parsed: {
                  // A missing or null appOpen means no plan, so value stays null and the stored
                  // plan is cleared below.
                  if (json.has("appOpen") && !json.isNull("appOpen")) {
                     JSONObject appOpenJson = json.optJSONObject("appOpen");
                     if (appOpenJson == null) {
                        throw new AdException("bad_request");
                     }
                     String adUnitId = appOpenJson.isNull("adUnitId") ? null : appOpenJson.optString("adUnitId");
                     AdUnitKey unitKey = AdParams.unitKeyFor(appOpen, adUnitId);
                     // maxWaitMs is required, and so is a positive expiresInMs. A zero or negative
                     // expiry leaves value null and ends in "bad_request".
                     Double maxWait = JsonNumbers.optDouble("maxWaitMs", appOpenJson);
                     if (maxWait == null) {
                        throw new AdException("bad_request");
                     }
                     double maxWaitMs = maxWait;
                     Double expiresInValue = JsonNumbers.optDouble("expiresInMs", appOpenJson);
                     if (expiresInValue != null) {
                        if (expiresInValue.doubleValue() > 0.0) {
                           expiresIn = expiresInValue;
                           value = expiresIn;
                        }
                        if (value != null) {
                           double expiresInMs = expiresIn;
                           long expiresInLong;
                           // maxWaitMs is clamped to 0 to 3000, and expiry is capped at 604800000
                           // ms, seven days. For example, maxWaitMs 5000 with expiresInMs 86400000
                           // gives maxWait 3000 and expiresAt now + 86400000.
                           plan = new LaunchPlan(unitKey, RangeUtils.clamp((long) maxWaitMs, 0L, 3000L),
                                 now
                                 + ((expiresInLong = (long) expiresInMs) > 604800000L ? 604800000L : expiresInLong),
                                 now);
                           value = plan;
                           break parsed;
                        }
                     }
                     throw new AdException("bad_request");
                  }
               }
               if (value == null) {
                  tracker.clearLaunchPlan();
               } else {
                  // With the subscription flag set, any stored plan is cleared and "suppressed" is
                  // thrown out of `handle`.
                  if (DebugPrefs.isSubscriptionVinDecoded(appContext)) {
                     tracker.clearLaunchPlan();
                     throw new AdException("suppressed");
                  }
                  // The plan is saved as a JSON string under "adLaunchPlan". `apply` writes
                  // asynchronously, and this case sends no answer.
                  SharedPreferences.Editor editor = DebugPrefs.getPrefs(appContext).edit();
                  JSONObject planJson = new JSONObject();
                  AdUnitKey planUnit = plan.unitKey;
                  String serialized = planJson.put("adUnitId", planUnit.adUnitId).put("unitKey", planUnit.unitKey).put("maxWaitMs", plan.maxWaitMs)
                        .put("expiresAtMs", plan.expiresAtMs).put("setAtMs", plan.setAtMs).toString();
                  editor.putString("adLaunchPlan", serialized).apply();
               }
               return unit;
            }
            case 9: {
               BridgeMessage request = (BridgeMessage) message;
               BridgeScope scope = bridge.scope;
               // Runs the job on the IO dispatcher. The job receives the message, and no answer is
               // sent here.
               CoroutineLauncher.launch(scope, IoDispatcher.INSTANCE, null, new IoBridgeJob(1, null, request, bridge), 2);
               return unit;
            }
            case 10: {
               BridgeMessage request = (BridgeMessage) message;
               try {
                  text = request.json.getString("url");
                  value = text;
               } catch (Exception e) {
               }
               // A missing url skips the launch. A launch failure is only logged, and either way
               // the answer is SUCCESS.
               if (value != null) {
                  try {
                     new TabIntentBuilder(0).build().launchUrl(bridge.activity, Uri.parse(text));
                  } catch (Exception e) {
                     AppLog.INSTANCE.error(e, "Failed to open link");
                  }
               }
               bridge.store.respond("openLink", request, success);
               return unit;
            }
            case 11: {
               BridgeMessage request = (BridgeMessage) message;
               JSONObject json = request.json;
               String jobName = null;
               try {
                  jobName = json.getString("jobName");
               } catch (Exception e) {
               }
               try {
                  value = json.getString("orientation");
               } catch (Exception e) {
               }
               if (jobName != null) {
                  textOrEmpty = jobName;
               }
               // Builds the print title: ISO control characters are dropped, then the text is
               // trimmed and cut to 80 characters. An empty result falls back to a fixed default
               // title. For example, "  Fleet\tList  " becomes "FleetList".
               StringBuilder builder = new StringBuilder();
               for (int position = 0; position < textOrEmpty.length(); position++) {
                  char ch = textOrEmpty.charAt(position);
                  if (!Character.isISOControl(ch)) {
                     builder.append(ch);
                  }
               }
               String title = TextHelpers.take(80, TextHelpers.trim(builder.toString()).toString());
               if (title.length() == 0) {
                  title = "VINDecoded";
               }
               // Only "landscape" sets US Letter landscape media. Any other orientation leaves the
               // print attributes at their defaults.
               boolean landscape = StringUtils.equalsSafe(value, "landscape");
               int printed;
               try {
                  HomeActivity activity = bridge.activity;
                  WebView webView = activity.webView;
                  if (webView != null) {
                     PrintManager printManager = activity.getSystemService(PrintManager.class);
                     if (printManager != null) {
                        PrintAttributes.Builder attributesBuilder = new PrintAttributes.Builder();
                        if (landscape) {
                           attributesBuilder.setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape());
                        }
                        PrintAttributes attributes = attributesBuilder.build();
                        printManager.print(title, webView.createPrintDocumentAdapter(title), attributes);
                        printed = 1;
                     } else {
                        printed = 0;
                     }
                  } else {
                     printed = 0;
                  }
               } catch (Exception e) {
                  AppLog.INSTANCE.warn(e, "printPage failed");
                  printed = 0;
               }
               // printed stays 0 when there is no web view or no print service, or when starting
               // the job throws. The answer is then FAIL with "print_unavailable".
               if (printed == 0) {
                  request.put("print_unavailable", "errorMessage");
               }
               bridge.store.respond("printPage", request, printed == 0 ? OutcomeStatus.FAIL : success);
               return unit;
            }
            case 12: {
               BridgeMessage request = (BridgeMessage) message;
               BridgeScope scope = bridge.scope;
               CoroutineLauncher.launch(scope, IoDispatcher.INSTANCE, null, new IoBridgeJob(0, null, request, bridge), 2);
               return unit;
            }
            case 13: {
               BridgeMessage request = (BridgeMessage) message;
               AdSlotManager tracker = bridge.tracker;
               JSONObject json = request.json;
               // Same rect update as case 1, but for the slot named in the message, and no answer
               // is sent.
               String slotKey = AdParams.slotKeyOf(json);
               try {
                  rect = json.getJSONObject("rect");
                  value = rect;
               } catch (Exception e) {
               }
               NativeRect nativeRect = NativeRects.parseRect(rect);
               if (nativeRect != null) {
                  NativePresenter presenter = tracker.presenter;
                  if (presenter != null) {
                     NativeSlot slot = (NativeSlot) ((HashMap) presenter.slotViews).get(slotKey);
                     if (slot != null) {
                        presenter.updateRect(slot.view, nativeRect);
                     }
                  }
               }
               return unit;
            }
            case 14: {
               BridgeMessage request = (BridgeMessage) message;
               HomeActivity activity = bridge.activity;
               // Launched in the activity's lifecycle scope rather than the bridge scope.
               CoroutineLauncher.launch(LifecycleScopes.of(activity), null, null, new ActivityJob(activity, request, null, 11), 3);
               return unit;
            }
            case 15: {
               BridgeMessage request = (BridgeMessage) message;
               AdSlotManager tracker = bridge.tracker;
               long now = ((Number) tracker.clock.now()).longValue();
               LinkedHashMap slots = tracker.slots;
               // Every slot is first expired against the tracker clock. The loop walks a copy of
               // the values, so `expireSlot` can change the map without disturbing the iteration.
               Collection states = slots.values();
               for (RequestState state : (List<RequestState>) CollectionHelpers.toList(states)) {
                  tracker.expireSlot(state, now);
               }
               JSONArray slotArray = new JSONArray();
               Iterator iterator = slots.values().iterator();
               long nonNegativeMs;
               while (true) {
                  boolean hasNext = iterator.hasNext();
                  // Reset to 0 for each slot, and left at 0 after the loop, where the launch-plan
                  // code reuses it as the floor.
                  nonNegativeMs = 0L;
                  if (!hasNext) {
                     break;
                  }
                  RequestState state = (RequestState) iterator.next();
                  AdFormat format = state.format;
                  JSONObject slotJson = new JSONObject();
                  slotJson.put("slot", state.key);
                  slotJson.put("format", format.wireName);
                  AdRequest lastRequest = state.request;
                  if (lastRequest != null) {
                     slotJson.put("adUnitId", lastRequest.unitKey.adUnitId);
                  }
                  slotJson.put("status", state.status().label);
                  Number age = state.ageMs(now);
                  if (age != null) {
                     slotJson.put("ageMs", age.longValue());
                  }
                  slotJson.put("attempts", state.attempts);
                  Number nextRetryAt = state.nextRetryAt;
                  if (nextRetryAt != null) {
                     // Time to the next retry is floored at 0, so a retry due 500 ms ago reports
                     // nextRetryMs 0.
                     long remaining = nextRetryAt.longValue() - now;
                     if (remaining >= 0L) {
                        nonNegativeMs = remaining;
                     }
                     slotJson.put("nextRetryMs", nonNegativeMs);
                  }
                  ErrorInfo lastError = state.lastError;
                  if (lastError != null) {
                     slotJson.put("lastError", new JSONObject().put("code", lastError.code).put("message", lastError.message));
                  }
                  Boolean hasVideo = state.hasVideo;
                  if (hasVideo != null) {
                     slotJson.put("hasVideo", hasVideo.booleanValue());
                  }
                  Number aspectRatio = state.mediaAspectRatio;
                  if (aspectRatio != null) {
                     slotJson.put("mediaAspectRatio", aspectRatio.doubleValue());
                  }
                  // Only banner slots carry "visible", taken from `canShowBanner`.
                  if (format == AdFormat.BANNER) {
                     slotJson.put("visible", tracker.canShowBanner());
                  }
                  slotArray.put(slotJson);
               }
               JSONObject result = new JSONObject().put("version", 1).put("sdkReady", tracker.sdkState.ready)
                     .put("adsSuppressed", DebugPrefs.isSubscriptionVinDecoded(tracker.context)).put("slots", slotArray);
               // The launch plan's remaining time uses the system clock, not the tracker clock,
               // and an expired plan reports expiresInMs 0. The snapshot is sent with
               // `respondWithJson` rather than through the store.
               LaunchPlan launchPlan = tracker.loadLaunchPlan();
               if (launchPlan != null) {
                  long currentTimeMillis = System.currentTimeMillis();
                  JSONObject planWrapper = new JSONObject();
                  JSONObject appOpenJson = new JSONObject().put("adUnitId", launchPlan.unitKey.adUnitId).put("maxWaitMs", launchPlan.maxWaitMs);
                  long remaining = launchPlan.expiresAtMs - currentTimeMillis;
                  JSONObject planJson = planWrapper.put("appOpen", appOpenJson.put("expiresInMs", remaining >= 0L ? remaining : nonNegativeMs));
                  result.put("launchPlan", planJson);
               }
               WebBridge.respondWithJson(request, result);
               return unit;
            }
            case 16: {
               BridgeMessage request = (BridgeMessage) message;
               AdSlotManager tracker = bridge.tracker;
               boolean sdkReady = tracker.sdkState.ready;
               boolean suppressed = DebugPrefs.isSubscriptionVinDecoded(tracker.context);
               JSONObject result = new JSONObject().put("version", 1);
               // Lists the wire name of every ad format in enum order, next to the fixed slot
               // limit of 6.
               ArrayList wireNames = new ArrayList<>(IterableHelpers.sizeOrDefault(formats, 10));
               Iterator iterator = formats.iterator();
               while (iterator.hasNext()) {
                  wireNames.add(((AdFormat) iterator.next()).wireName);
               }
               JSONObject capabilities = result.put("formats", new JSONArray(wireNames)).put("maxSlots", 6)
                     .put("sdkReady", sdkReady).put("adsSuppressed", suppressed);
               WebBridge.respondWithJson(request, capabilities);
               return unit;
            }
            case 17: {
               BridgeMessage request = (BridgeMessage) message;
               CoroutineLauncher.launch(bridge.scope, null, null, new BridgeJob(0, null, request, bridge), 3);
               return unit;
            }
            case 18: {
               BridgeMessage request = (BridgeMessage) message;
               AdSlotManager tracker = bridge.tracker;
               JSONObject json = request.json;
               if (json != null) {
                  fadeOutMs = json.optDouble("fadeOutMs", 0.0);
               }
               // A NaN, infinite, zero or negative fade means no fade, and longer fades are capped
               // at 2000 ms. For example, 3500 gives 2000 and 250.7 gives 250.
               tracker.fadeOutNativeAd("decode_wait",
                     !Double.isNaN(fadeOutMs) && !Double.isInfinite(fadeOutMs) && !(fadeOutMs <= 0.0)
                     ? (long) (!(fadeOutMs > 2000.0) ? fadeOutMs : 2000.0) : 0L);
               bridge.store.respond("hideNativeAdSlot", request, success);
               return unit;
            }
            case 19: {
               BridgeMessage request = (BridgeMessage) message;
               AdSlotManager tracker = bridge.tracker;
               try {
                  text = request.json.getString("adUnitId");
                  value = text;
               } catch (Exception e) {
               }
               EventDispatcher dispatcher = new EventDispatcher(bridge, request, 1);
               // Without a presenter the result is "error", and with the subscription flag set it
               // is "suppressed". Neither case starts a load.
               if (tracker.presenter == null) {
                  dispatcher.dispatch(new ShowResult(false, "error", null, null, 12));
               } else if (DebugPrefs.isSubscriptionVinDecoded(tracker.context)) {
                  dispatcher.dispatch(new ShowResult(false, "suppressed", null, null, 12));
               } else {
                  // Loads the "decode_wait" native slot with no retries. An `AdException` is
                  // reported as "no_unit" or "suppressed" when its code matches, otherwise as
                  // "error".
                  LoadState loadState;
                  try {
                     AdFormat nativeFormat;
                     loadState = tracker.loadAd(new AdRequest("decode_wait", nativeFormat = AdFormat.NATIVE, AdParams.unitKeyFor(nativeFormat, text),
                           AdParams.maxAgeFor(nativeFormat), RetryPolicy.NO_RETRY, false, false, 352));
                  } catch (AdException e) {
                     String code = e.code;
                     dispatcher.dispatch(new ShowResult(false,
                           code.equals("no_unit") ? "no_unit"
                           : code.equals("suppressed") ? "suppressed" : "error", null, null, 12));
                     return unit;
                  }
                  // When the slot is already ready, the result goes out at once, with hasVideo
                  // defaulting to false.
                  RequestState slot = (RequestState) tracker.slots.get("decode_wait");
                  if (loadState == LoadState.READY && slot != null) {
                     Boolean hasVideo;
                     dispatcher.dispatch(new ShowResult(true, null, (hasVideo = slot.hasVideo) != null ? hasVideo.booleanValue() : false, slot.mediaAspectRatio, 2));
                  } else {
                     // Otherwise the dispatcher is queued in a list for "decode_wait", created on
                     // first use, so the tracker can answer it when the load ends.
                     HashMap pending = tracker.pendingCallbacks;
                     Object callbacks = pending.get("decode_wait");
                     if (callbacks == null) {
                        callbacks = new ArrayList<>();
                        pending.put("decode_wait", callbacks);
                     }
                     ((Collection) callbacks).add(dispatcher);
                  }
               }
               return unit;
            }
            case 20: {
               BridgeMessage request = (BridgeMessage) message;
               request.put(Boolean.TRUE, "supported");
               bridge.store.respond("supportsRewardSsv", request, success);
               return unit;
            }
            case 21: {
               BridgeMessage request = (BridgeMessage) message;
               JSONObject json = request.json;
               String slotKey = AdParams.slotKeyOf(json);
               String formatName = json.optString("format", "");
               // Finds the first format whose wire name equals the requested one. A missing format
               // field is an empty string, matches nothing and throws "unsupported_format".
               Iterator iterator = formats.iterator();
               Object candidate;
               do {
                  if (!iterator.hasNext()) {
                     candidate = null;
                     break;
                  }
                  candidate = iterator.next();
               } while (!((AdFormat) candidate).wireName.equals(formatName));
               AdFormat format = (AdFormat) candidate;
               if (format == null) {
                  throw new AdException("unsupported_format");
               }
               JSONObject nativeJson = json.optJSONObject("native");
               AdUnitKey unitKey = AdParams.unitKeyFor(format, AdParams.optString("adUnitId", json));
               Double maxAge = AdParams.optDouble("maxAgeMs", json);
               Long maxAgeMs = AdParams.maxAgeFor(format);
               // Formats with no default max age keep none, and any requested maxAgeMs is ignored.
               // For the others, a positive finite request is clamped to 60000 up to 14400000 for
               // app open, or up to 3600000 otherwise. For example, 30000 gives 60000.
               if (maxAgeMs != null) {
                  if (maxAge != null) {
                     double maxAgeValue = maxAge.doubleValue();
                     maxAge = Double.isNaN(maxAgeValue) || Double.isInfinite(maxAgeValue) || !(maxAgeValue > 0.0)
                           ? null : maxAge;
                     if (maxAge != null) {
                        maxAgeMs = RangeUtils.clamp((long) maxAge.doubleValue(), 60000L, format == appOpen ? 14400000L : 3600000L);
                     }
                  }
               } else {
                  maxAgeMs = null;
               }
               // Without a retry object, the default policy is used. Otherwise each value that
               // `finiteOrNull` rejects takes its default: base 2000, max 64000, attempts 6.
               JSONObject retryJson = json.optJSONObject("retry");
               RetryPolicy retry;
               if (retryJson == null) {
                  retry = RetryPolicy.DEFAULT;
               } else {
                  Double base = AdParams.optDouble("baseMs", retryJson);
                  Double max = AdParams.optDouble("maxMs", retryJson);
                  Double attempts = AdParams.optDouble("maxAttempts", retryJson);
                  Double finiteBase = NumberGuards.finiteOrNull(base);
                  long baseMs = finiteBase != null ? RangeUtils.clamp((long) finiteBase.doubleValue(), 1000L, 60000L) : 2000L;
                  Double finiteMax = NumberGuards.finiteOrNull(max);
                  // maxMs is clamped between baseMs and 600000, and attempts are capped at 10. For
                  // example, baseMs 500 and maxMs 100 give base 1000 and max 1000.
                  long maxMs = RangeUtils.clamp(finiteMax != null ? (long) finiteMax.doubleValue() : 64000L, baseMs, 600000L);
                  Double finiteAttempts = NumberGuards.finiteOrNull(attempts);
                  int maxAttempts = finiteAttempts != null ? RangeUtils.clampMax((int) finiteAttempts.doubleValue(), 10) : 6;
                  retry = new RetryPolicy(maxAttempts, baseMs, maxMs);
               }
               AdRequest adRequest = new AdRequest(slotKey, format, unitKey, maxAgeMs, retry, json.optBoolean("replace", false),
                     StringUtils.equalsSafe(nativeJson != null ? nativeJson.optString("mediaAspect") : value, "landscape"), 384);
               // Only the load status label goes into the message. This case makes no store call.
               request.put(bridge.tracker.loadAd(adRequest).label, "status");
               return unit;
            }
            case 22: {
               BridgeMessage request = (BridgeMessage) message;
               JSONObject json = request.json;
               AdSlotManager tracker = bridge.tracker;
               JSONObject rectJson = null;
               try {
                  rectJson = json.getJSONObject("rect");
               } catch (Exception e) {
               }
               NativeRect nativeRect = NativeRects.parseRect(rectJson);
               String theme = null;
               try {
                  theme = json.getString("theme");
               } catch (Exception e) {
               }
               // Any theme other than "dark" uses the light theme, and the timeout comes from the
               // message JSON.
               ValuePair result = tracker.showNativeAd("decode_wait", nativeRect, StringUtils.equalsSafe(theme, "dark") ? NativeTheme.DARK : NativeTheme.LIGHT, NativeRects.parseTimeout(json), true);
               Boolean didShow = (Boolean) result.first;
               boolean shown = didShow;
               String failure = (String) result.second;
               // Failures are mapped by hash, then by `equals`: "suppressed" stays, "not_ready"
               // and "expired" both become "not_ready", and any other text keeps "error". No
               // failure means no reason.
               if (failure != null) {
                  int hashCode = failure.hashCode();
                  if (hashCode != -1309235419) {
                     if (hashCode == -540026348) {
                        if (failure.equals("suppressed")) {
                           reason = "suppressed";
                        }
                     } else if (hashCode == 1626291511 && failure.equals("not_ready")) {
                        reason = "not_ready";
                     }
                  } else if (failure.equals("expired")) {
                     reason = "not_ready";
                  }
               } else {
                  reason = null;
               }
               MapBuilder builder = MapBuilders.create();
               builder.put("didShow", didShow);
               // The reason is added only when nothing was shown. The built map is then copied
               // into the message, and the answer is SUCCESS either way.
               if (!shown && reason != null) {
                  builder.put("reason", reason);
               }
               Iterator iterator = builder.build().entrySet().iterator();
               while (iterator.hasNext()) {
                  Map.Entry entry = (Map.Entry) iterator.next();
                  String key = (String) entry.getKey();
                  request.put(entry.getValue(), key);
               }
               bridge.store.respond("showNativeAdSlot", request, success);
               return unit;
            }
            case 23: {
               BridgeMessage request = (BridgeMessage) message;
               JSONObject json = request.json;
               Analytics.logEvent("rewarded_ad_requested", null);
               String userId = null;
               try {
                  userId = json.getString("userId");
               } catch (Exception e) {
               }
               String rewardId = null;
               try {
                  rewardId = json.getString("rewardId");
               } catch (Exception e) {
               }
               // A reward is attached only when both userId and rewardId are present and not
               // blank. Otherwise the rewarded ad is shown with a null reward.
               if (userId != null && !TextHelpers.isBlank(userId) && rewardId != null && !TextHelpers.isBlank(rewardId)) {
                  reward = new RewardData(userId, rewardId);
                  value = reward;
               }
               AdSlotManager tracker = bridge.tracker;
               // Two dispatchers answer this message: one for the show result, one for completion.
               // Both go to the tracker for the "rewarded" slot.
               EventDispatcher resultDispatcher = new EventDispatcher(request, bridge, 2);
               EventDispatcher completionDispatcher = new EventDispatcher(request, bridge, 3);
               AdSlotManager.showAd$default(tracker, "rewarded", reward, AdFormat.REWARDED, null, resultDispatcher, completionDispatcher, 8);
               return unit;
            }
            case 24:
               return this.prepareAd(message);
            case 25:
               return this.showAd(message);
            case 26:
               return this.fetchRemoteConfig(message);
            case 27:
               return this.checkWebGeolocation(message);
            case 28:
               return this.loginWithFacebook(message);
            // Every value from the collector is copied into the message as a string under its own
            // key before "deviceInfo" is answered.
            default: {
               BridgeMessage request = (BridgeMessage) message;
               JSONObject info = DeviceInfoCollector.collect(bridge.activity, bridge.host.get());
               Iterator<String> keys = info.keys();
               while (keys.hasNext()) {
                  String key = keys.next();
                  String infoValue = info.optString(key);
                  request.put(infoValue, key);
               }
               bridge.store.respond("deviceInfo", request, success);
               return unit;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged instead of wrapping it, so callers see the
         // same exception type.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (such as JSONException) without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Type erasure makes this cast unchecked, so a checked exception leaves without being
      // declared. The method never returns normally, and its return type only lets callers write
      // throw.
      throw (T) thrown;
   }
}
