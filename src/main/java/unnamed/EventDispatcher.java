/*
 * Turns asynchronous results into bridge messages. onResult picks a branch by kind, casts the
 * value to that branch's result type, writes fields into the shared JsonCommand through put(value,
 * key), and sends it on bridge.store under an action name with SUCCESS or FAIL. Branches that
 * build maps collect entries in a MapBuilder first and copy them across after build. The two
 * constructors differ only in parameter order. Any throwable, including checked JSON exceptions,
 * leaves onResult unchanged through rethrow.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class EventDispatcher implements MessageHandler {
   public final int kind;
   public final WebBridge bridge;
   public final JsonCommand callback;

   public EventDispatcher(WebBridge bridge, JsonCommand callback, int kind) {
      this.kind = kind;
      this.bridge = bridge;
      this.callback = callback;
   }

   public EventDispatcher(JsonCommand callback, WebBridge bridge, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.bridge = bridge;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   @Override
   public final Object onResult(Object value) {
      try {
         JsonCommand callback = this.callback;
         WebBridge bridge = this.bridge;
         switch (this.kind) {
         case 0: {
            ResponseStore store = bridge.store;
            ((TokenSource)value).getClass();
            // The token comes from a static call with null; the incoming value is only
            // null-checked by getClass.
            String token = TokenSource.fetchToken(null);
            if (token != null) {
               callback.put(token, "token");
               callback.put("play-integrity", "provider");
               store.send("appCheckToken", callback, OutcomeStatus.SUCCESS);
            } else {
               callback.put("token-unavailable", "errorMessage");
               store.send("appCheckToken", callback, OutcomeStatus.FAIL);
            }

            return Unit.INSTANCE;
         }
         case 1: {
            ShowResult result = (ShowResult)value;
            result.getClass();
            MapBuilder entries = MapFactory.newMap();
            entries.put("nativeAdSlot", Boolean.TRUE);
            // Only ready is always written; reason, hasVideo and mediaAspectRatio are added only
            // when they are non-null.
            entries.put("ready", result.ready);
            String reason = result.reason;
            if (reason != null) {
               entries.put("reason", reason);
            }

            Boolean hasVideo = result.hasVideo;
            if (hasVideo != null) {
               entries.put("hasVideo", hasVideo);
            }

            Number ratio = result.mediaAspectRatio;
            if (ratio != null) {
               // Only positive, finite ratios are reported.
               Number validRatio = null;
               double ratioValue = ratio.doubleValue();
               // For example, 1.78 is kept, while 0, -1.5 or NaN leave the key out.
               if (ratioValue > 0.0 && !Double.isNaN(ratioValue)) {
                  validRatio = ratio;
               }

               if (validRatio != null) {
                  entries.put("mediaAspectRatio", validRatio.doubleValue());
               }
            }

            Iterator iterator = entries.build().entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               callback.put(entry.getValue(), key);
            }

            bridge.store.send("prepareNativeAd", callback, OutcomeStatus.SUCCESS);
            return Unit.INSTANCE;
         }
         case 2: {
            RewardResult reward = (RewardResult)value;
            reward.getClass();
            int amount = reward.amount;
            // The amount is stored under the key addVINDecode, while the analytics bundle below
            // uses reward_amount.
            callback.put(amount, "addVINDecode");
            bridge.store.send("requestReward", callback, OutcomeStatus.SUCCESS);
            Bundle bundle = new Bundle();
            bundle.putInt("reward_amount", amount);
            Analytics.logEvent("rewarded_ad_completed", bundle);
            return Unit.INSTANCE;
         }
         case 3: {
            ResponseStore store = bridge.store;
            AdResult result = (AdResult)value;
            result.getClass();
            // A message is sent only when no reward is present, and with a reward this branch
            // returns without sending anything. dismissed chooses which error text and analytics
            // event go out.
            if (result.reward == null) {
               if (!result.dismissed) {
                  callback.put("Ad loading, please try again in a few seconds", "errorMessage");
                  store.send("requestReward", callback, OutcomeStatus.FAIL);
                  Analytics.logEvent("rewarded_ad_failed", (Bundle)null);
               } else {
                  callback.put("Ad was dismissed", "errorMessage");
                  store.send("requestReward", callback, OutcomeStatus.FAIL);
                  Analytics.logEvent("rewarded_ad_dismissed", (Bundle)null);
               }
            }

            return Unit.INSTANCE;
         }
         case 4: {
            AdResult result = (AdResult)value;
            result.getClass();
            MapBuilder entries = MapFactory.newMap();
            // The shown entry takes its value from result.dismissed.
            entries.put("shown", result.dismissed);
            String reason = result.reason;
            if (reason != null) {
               entries.put("reason", reason);
            }

            RewardResult reward = result.reward;
            if (reward != null) {
               // The reward is nested as its own JSON object holding amount and type.
               JSONObject rewardJson = (new JSONObject()).put("amount", reward.amount).put("type", reward.type);
               rewardJson.getClass();
               entries.put("reward", rewardJson);
            }

            Iterator iterator = entries.build().entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               callback.put(entry.getValue(), key);
            }

            bridge.store.send("adShow", callback, OutcomeStatus.SUCCESS);
            return Unit.INSTANCE;
         }
         default: {
            // Default branch: every top-level key of the JSONObject is copied into the callback
            // before notifications is sent.
            JSONObject object = (JSONObject)value;
            object.getClass();
            Iterator<String> keys = object.keys();
            keys.getClass();
            while (keys.hasNext()) {
               String name = keys.next();
               name.getClass();
               Object item = object.get(name);
               item.getClass();
               callback.put(item, name);
            }

            bridge.store.send("notifications", callback, OutcomeStatus.SUCCESS);
            return Unit.INSTANCE;
         }
         }
      } catch (Throwable error) {
         // rethrow always throws; the leading throw lets this path end without a return value.
         throw rethrow(error);
      }
   }
}
