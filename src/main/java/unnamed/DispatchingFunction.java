/*
 * A single MessageHandler whose invoke behaviour is chosen by kind, with target holding the object
 * that the chosen branch casts and works on. Each case casts target and arg to its own types and
 * does one small job: completing a future, posting a result to an executor, storing a referrer,
 * evaluating script, matching capture results, creating a camera graph or disposing a list. Most
 * cases return Unit.INSTANCE. Kinds that have no case, for example 23, fall through to the
 * activity code at the end, which returns a string as the activity's OK result and finishes the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CaptureResult;
import android.util.Log;
import android.webkit.WebView;

import com.solritix.vindecodeandscan.ui.home.HomeActivity;
import com.solritix.vindecodeandscan.ui.scanner.VinScannerActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

public final class DispatchingFunction implements MessageHandler {
    public DispatchingFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds the kind 11 handler, whose invoke calls release on the mutex.
     */
    public DispatchingFunction(Mutex target, MutexToken token) {
        this(11, target);
    }

    /**
     * Builds the kind 6 handler. The referrer string becomes target and is written into the editor
     * passed to invoke.
     */
    public DispatchingFunction(ReferrerStore referrerStore, String referrer) {
        this(6, referrer);
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                // Formats one element for a collection's string form. An element that is the
                // collection itself is printed as a placeholder, which avoids recursing into the
                // collection.
                return arg == ((ObjectCollection)target) ? "(this Collection)" : String.valueOf(arg);
            }

            case 1: {
                ResultCompleter completer = (ResultCompleter)target;
                Throwable t = (Throwable)arg;
                // A null throwable means normal completion and succeeds with null. A
                // CancellationException cancels the completer, and any other throwable fails it.
                if (t != null) {
                    if (t instanceof CancellationException) {
                        completer.cancel();
                    } else {
                        completer.fail(t);
                    }
                } else {
                    completer.succeed(null);
                }
                return Unit.INSTANCE;
            }

            case 2: {
                ExecutorHolder target_ = (ExecutorHolder) target;
                Result result_ = (Result) arg;
                // getClass() serves as a null check: it throws NullPointerException before
                // anything is scheduled.
                result_.getClass();
                // The result is handed to the holder's executor inside a RunnableTask with kind 1,
                // so invoke returns without waiting for it to run.
                target_.getExecutor().execute(new RunnableTask(target_, result_, 1));
                return Unit.INSTANCE;
            }

            case 3: {
                ExecutorHolder2 target_ = (ExecutorHolder2)target;
                Result result_ = (Result)arg;
                result_.getClass();
                // Works like kind 2, but with ExecutorHolder2 and a RunnableTask2 of kind 2.
                target_.getExecutor().execute(new RunnableTask2(target_, result_, 2));
                return Unit.INSTANCE;
            }

            case 4: {
                EventDispatcher target_ = (EventDispatcher)target;
                Token token = (Token)arg;

                BridgeMessage callback = target_.callback;

                BillingResultCallback resultCallback = target_.bridge.resultCallback;

                // A null return from TokenChecker.check selects the success report; any non-null
                // value selects the failure report. Both outcomes report under the name
                // "appCheckToken".
                Object error = TokenChecker.check(token.value);

                if (error == null) {
                    callback.put(token.value, "token");
                    callback.put("play-integrity", "provider");
                    resultCallback.report("appCheckToken", callback, OutcomeStatus.SUCCESS);
                } else {
                    callback.put("token-unavailable", "errorMessage");
                    resultCallback.report("appCheckToken", callback, OutcomeStatus.FAIL);
                }

                return Unit.INSTANCE;
            }

            case 5: {
                SessionStoreHolder target_ = (SessionStoreHolder) target;
                CorruptionException exception_ = (CorruptionException) arg;

                exception_.getClass();

                // Corrupt stored session data is logged as a warning, and replacement SessionData
                // built from a newly created session is returned in its place.
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception_);
                Object companion = SessionData.Companion;
                Session session = target_.sessionFactory.create(null);
                return new SessionData(session, null, null);
            }

            case 6: {
                String target_ = (String)target;
                PrefsEditor editor = (PrefsEditor)arg;
                // The referrer is put under ReferrerStore.KEY, and then ReferrerStore.store
                // receives the same editor and value. This kind returns null rather than Unit.
                editor.put(ReferrerStore.KEY, target_);
                ReferrerStore.store(editor, target_);
                return null;
            }

            case 7: {
                WebView target_ = (WebView) target;
                String arg_ = (String) arg;
                int DEFAULT_ZERO = HomeActivity.DEFAULT_ZERO;

                // The script is null-checked before evaluateJavascript runs. With a null result
                // callback, the script's return value is discarded.
                arg_.getClass();
                target_.evaluateJavascript(arg_, null);
                return Unit.INSTANCE;
            }

            case 8: {
                BuildContext target_ = (BuildContext) target;
                ReferrerResult result = (ReferrerResult) arg;
                result.getClass();

                // The connected flag is cleared first, whatever the outcome.
                target_.connected = false;

                if (result instanceof ReferrerSuccess) {
                    ReferrerSuccess result_ = (ReferrerSuccess) result;
                    // On success the status is set to an empty string, and the referrer and its
                    // click and install-begin times are stored in a single apply.
                    target_.prefs.edit()
                            .putString("install_referrer_status", "")
                            .putString("install_referrer", result_.referrer)
                            .putLong("install_referrer_click_at", result_.clickAt)
                            .putLong("install_referrer_install_begin_at", result_.installBeginAt)
                            .apply();
                    Logger4.INSTANCE.log("Install referrer captured");
                } else if (result.equals(ReferrerUnsupported.UNSUPPORTED)) {
                    target_.prefs.edit()
                            .putString("install_referrer_status", "unsupported")
                            .apply();
                } else if (result instanceof ReferrerError) {
                    Logger4.INSTANCE.log("Install referrer transient failure: %s", ((ReferrerError) result).reason);
                } else {
                    // Any other result type goes to Unreachable.fail. The null return after it
                    // runs only if that call returns.
                    Unreachable.fail();
                    return null;
                }

                return Unit.INSTANCE;
            }

            case 9: {
                ValueHolder target_ = (ValueHolder) target;
                Void arg_ = (Void) arg;
                // The Void argument is ignored, and the holder's sentinel is returned.
                return target_.sentinel;
            }

            case 10: {
                IntMapper target_ = (IntMapper)target;
                // Delegates to IntMapper.map, with arg cast to Integer.
                return target_.map((Integer) arg);
            }

            case 11: {
                Mutex target_ = (Mutex) target;
                Throwable t = (Throwable) arg;
                // release is called with null, whatever throwable arrives.
                target_.release(null);
                return Unit.INSTANCE;
            }

            case 12: {
                EnumDescriptor target_ = (EnumDescriptor)target;
                int arg_ = (Integer) arg;
                // Builds a label from the names entry and the field at the same index. For
                // example, arg 2 gives names[2] + ": " + getField(2).name(). arg has to be a valid
                // index into names.
                return target_.names[arg_] + ": " + target_.getField(arg_).name();
            }

            case 13: {
                DispatchHolder target_ = (DispatchHolder)target;
                ((LongList) target_.queue).addLast(arg);
                return Unit.INSTANCE;
            }

            case 14: {
                Deferred2 target_ = (Deferred2)target;
                Throwable t = (Throwable) arg;
                Unit unit = Unit.INSTANCE;
                // Kinds 14 and 15 both resume their waiter with Unit, whatever throwable arrives.
                target_.resume(unit);
                return unit;
            }

            case 15: {
                Waiter target_ = (Waiter)target;
                Throwable t = (Throwable) arg;
                target_.job.resume(Unit.INSTANCE);
                return Unit.INSTANCE;
            }


            case 16: {
                EventSource target_ = (EventSource) target;
                Message arg_ = (Message) arg;
                arg_.getClass();
                ((Sender)target_.channel.sink).send(new MessageWrapper(arg_));
                return Unit.INSTANCE;
            }

            case 17: {
                Channel target_ = (Channel) target;
                ((LongList) target_.queue).addLast(arg);
                return Unit.INSTANCE;
            }

            case 18: {
                Map predicate = (Map) target;
                CaptureState captureState = (CaptureState) arg;
                captureState.getClass();
                // Returns true only when every key in the map has an equal list in the capture
                // state's results, so an empty map matches any state. For example, one key whose
                // list is [1] against a state result of [2] stops the loop at that key and returns
                // false.
                boolean result = true;

                for (Map.Entry entry : ((Set<Map.Entry>) predicate.entrySet())) {
                    CaptureResult.Key key = (CaptureResult.Key) entry.getKey();
                    List value = (List) entry.getValue();
                    key.getClass();
                    if (!ListUtils.equalLists(value, captureState.results.get(key))) {
                        result = false;
                        break;
                    }
                }

                return result;
            }

            case 19: {
                Provider target_ = (Provider) target;
                arg.getClass();
                // arg is only null-checked; the returned value comes from the provider.
                return target_.get();
            }

            case 20: {
                Holder target_ = (Holder)target;
                Throwable th = (Throwable)arg;
                // The callback reference is dropped on completion, whatever the throwable.
                target_.callback = null;
                return Unit.INSTANCE;
            }

            case 21: {
                CameraHolder holder = (CameraHolder) target;
                GraphConfig config = (GraphConfig) arg;
                config.getClass();

                // The closed check and the graph creation both happen under the context lock. Code
                // that closes the context under the same lock therefore cannot have a graph
                // created after it.
                synchronized (holder.context.lock) {
                    if (holder.context.closed)
                        throw new IllegalStateException("Check failed.");

                    StringBuilder sb = new StringBuilder("CameraGraph-");

                    NextId nextId = GraphIds.NEXT;
                    nextId.getClass();

                    // Each graph's id comes from a shared atomic counter; for example, a counter
                    // value of 3 gives CameraGraph-3.
                    sb.append(NextId.COUNTER.incrementAndGet(nextId));
                    String id = sb.toString(); // name of CameraGraph

                    GraphIds ids = new GraphIds(id);

                    return holder.context.createGraph(config, ids);
                }
            }

            case 22: {
                List target_ = (List)target;
                Throwable th = (Throwable)arg;
                // Disposes the elements in list order. An exception from one dispose call stops
                // the rest.
                Iterator iterator = target_.iterator();

                while (iterator.hasNext()) {
                    Disposable df = (Disposable) iterator.next();
                    df.dispose();
                }

                return Unit.INSTANCE;
            }
        }

        // Kinds with no case end here. The string arg goes back as the activity's RESULT_OK data,
        // and the activity finishes.
        Activity target_ = (VinScannerActivity) target;
        String arg_ = (String) arg;

        String[] CAMERA_PERMISSIONS = VinScannerActivity.CAMERA_PERMISSIONS;
        arg_.getClass();
        Intent intent = new Intent();
        intent.putExtra("", arg_);
        target_.setResult(Activity.RESULT_OK, intent);

        target_.finish();

        return Unit.INSTANCE;
    }

    /**
     * kind picks the branch in invoke, and target is cast to that branch's type, so the two have
     * to match.
     */
    public final int kind;
    public final Object target;
}
