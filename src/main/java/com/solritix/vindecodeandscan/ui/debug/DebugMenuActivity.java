package com.solritix.vindecodeandscan.ui.debug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solritix.vindecoded.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.ActivityHost;
import unnamed.ActivityInitializer;
import unnamed.ActivityScope;
import unnamed.ButtonClickListener;
import unnamed.ComponentManager;
import unnamed.ConnectionCheckTask;
import unnamed.CoroutineLauncher;
import unnamed.CrashClickListener;
import unnamed.DebugMenuBinding;
import unnamed.DebugPrefs;
import unnamed.DebugUrls;
import unnamed.DispatcherContext;
import unnamed.EmptyContext;
import unnamed.IoDispatcher;
import unnamed.IteratorAdapter;
import unnamed.IteratorSequence;
import unnamed.LifecycleScopes;
import unnamed.ListUtils;
import unnamed.LoadGate;
import unnamed.OverrideClickListener;
import unnamed.SequenceUtils;
import unnamed.SettingsStore;
import unnamed.StringEquality;
import unnamed.StringUtils;
import unnamed.StringsUtil;
import unnamed.Unreachable;
import unnamed.UrlTextWatcher;
import unnamed.UrlTypeCheckListener;
import unnamed.ValueSource;
import unnamed.ViewFinder;

/**
 * Debug screen for choosing which base URL the app uses (debug, local, web or a custom one),
 * keeping a history of custom URLs and listing app settings overrides. Choices are persisted
 * through DebugPrefs and take effect only after a restart.
 */
public final class DebugMenuActivity extends ActivityHost implements ValueSource {
    public static final int DEBUG_MENU_CONSTANT = 0;

    /**
     * Volatile so the double-checked lock in componentManager() never hands out a partly built
     * manager to another thread.
     */
    public volatile ComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean restartPending = false;
    public DebugMenuBinding binding;
    public SettingsStore settingsStore;
    public DebugUrls debugUrls;
    public RadioGroup urlTypeGroup;
    public RadioButton debugUrlButton;
    public RadioButton localUrlButton;
    public RadioButton webUrlButton;
    public RadioButton customUrlButton;
    public EditText customUrlEdit;
    public TextView currentUrlView;
    public TextView statusView;
    public LinearLayout urlHistorySection;
    public LinearLayout urlHistoryList;
    public LinearLayout appSettingsOverridesList;
    public EditText overrideKeyEdit;
    public EditText overrideValueEdit;
    /**
     * True only while onCreate restores the saved selection, so code reached from the check and
     * text listeners during that restore can tell it apart from a user change.
     */
    public boolean restoringUrlType;

    public DebugMenuActivity() {
        addContextListener(new ActivityInitializer(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final void saveUrlSelection() {
        int checkedRadioButtonId;
        String str2;
        RadioGroup radioGroup = urlTypeGroup;
        EditText editText;
        String string;
        String oldValue;
        TextView textView;
        TextView textView2;
        if (radioGroup == null) {
            StringUtils.throwUninitialized("rgUrlType");
            throw null;
        }
        checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        // Maps the checked radio button to the stored type key. These strings must match the cases
        // restored in onCreate.
        if (checkedRadioButtonId == R.id.rb_debug_url) {
            str2 = "debug";
        } else if (checkedRadioButtonId == R.id.rb_local_url) {
            str2 = "local";
        } else if (checkedRadioButtonId == R.id.rb_web_url) {
            str2 = "web";
        } else {
            // With nothing checked, getCheckedRadioButtonId() returns -1, so this falls back to
            // "web", like any other unknown ID.
            str2 = (checkedRadioButtonId == R.id.rb_custom_url) ? "custom" : "web";
        }
        if (str2.equals("custom")) {
            editText = customUrlEdit;
            if (editText == null) {
                StringUtils.throwUninitialized("etCustomUrl");
                throw null;
            }
            string = editText.getText().toString();
            oldValue = StringsUtil.trim(string).toString();

            if (oldValue.length() == 0) {
                textView = statusView;
                if (textView == null) {
                    StringUtils.throwUninitialized("tvStatus");
                    throw null;
                }
                textView.setText("⚠ Enter a custom URL to apply");
                textView2 = statusView;
                if (textView2 == null) {
                    StringUtils.throwUninitialized("tvStatus");
                    throw null;
                }
                textView2.setTextColor(-26624);
                textView = statusView;
                if (textView == null) {
                    StringUtils.throwUninitialized("tvStatus");
                    throw null;
                }
                textView.setVisibility(0);
                // The type is saved even though no URL was stored, so the radio selection survives
                // a restart while the last valid custom URL stays as it was.
                DebugPrefs.setUrlType(this, str2);
                return;
            }
            // Only the scheme prefix is checked here. The rest of the URL is stored as typed.
            if (StringEquality.startsWith(oldValue, "http://", false) || StringEquality.startsWith(oldValue, "https://", false)) {
                editText = customUrlEdit;
                if (editText == null) {
                    StringUtils.throwUninitialized("etCustomUrl");
                    throw null;
                }
                // Clears any error left on the field by an earlier invalid attempt.
                editText.setError(null);
                DebugPrefs.setCustomUrl(this, oldValue);
                DebugPrefs.addToUrlHistory(this, oldValue);
                // Rebuilt immediately so the new entry appears and is highlighted as the one
                // matching the field.
                renderUrlHistory();
            } else {
                textView = statusView;
                if (textView == null) {
                    StringUtils.throwUninitialized("tvStatus");
                    throw null;
                }
                textView.setText("⚠ URL must start with http:// or https://");
                textView2 = statusView;
                if (textView2 == null) {
                    StringUtils.throwUninitialized("tvStatus");
                    throw null;
                }
                textView2.setTextColor(-26624);
                textView = statusView;
                if (textView == null) {
                    StringUtils.throwUninitialized("tvStatus");
                    throw null;
                }
                textView.setVisibility(0);
                editText = customUrlEdit;
                if (editText == null) {
                    StringUtils.throwUninitialized("etCustomUrl");
                    throw null;
                }
                editText.setError("URL must start with http:// or https://");
                // As with a blank URL, the type is stored, but the previous custom URL is left in
                // place.
                DebugPrefs.setUrlType(this, str2);
                return;
            }
        }
        DebugPrefs.setUrlType(this, str2);
        textView = statusView;
        if (textView == null) {
            StringUtils.throwUninitialized("tvStatus");
            throw null;
        }
        textView.setText("✓ Saved — restart app to apply");
        textView2 = statusView;
        if (textView2 == null) {
            StringUtils.throwUninitialized("tvStatus");
            throw null;
        }
        textView2.setTextColor(-11751600);
        textView = statusView;
        if (textView == null) {
            StringUtils.throwUninitialized("tvStatus");
            throw null;
        }
        textView.setVisibility(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run first: it calls super.onCreate and initializes the component manager before any
        // view work or injected state is used.
        initComponent(savedInstanceState);
        View requiredViewById = getLayoutInflater().inflate(R.layout.activity_debug_menu, null, false);
        // Set before each lookup, so when the labeled block is left early it holds the ID of the
        // view that was missing. A new lookup must update it in the same way.
        int missingId = R.id.btn_apply_restart;
        // Each required child view is looked up in turn; the first missing one is reported below.
        lookup: {
            Button applyRestartButton = (Button) ViewFinder.findChildViewById(requiredViewById, R.id.btn_apply_restart);
            if (applyRestartButton == null) {
                break lookup;
            }
            missingId = R.id.btn_force_crash;
            Button forceCrashButton = (Button) ViewFinder.findChildViewById(requiredViewById, R.id.btn_force_crash);
            if (forceCrashButton == null) {
                break lookup;
            }
            missingId = R.id.btn_obd_tester;
            Button obdTesterButton = (Button) ViewFinder.findChildViewById(requiredViewById, R.id.btn_obd_tester);
            if (obdTesterButton == null) {
                break lookup;
            }
            missingId = R.id.btn_override_add;
            Button overrideAddButton = (Button) ViewFinder.findChildViewById(requiredViewById, R.id.btn_override_add);
            if (overrideAddButton == null) {
                break lookup;
            }
            missingId = R.id.btn_override_clear;
            Button overrideClearButton = (Button) ViewFinder.findChildViewById(requiredViewById, R.id.btn_override_clear);
            if (overrideClearButton == null) {
                break lookup;
            }
            missingId = R.id.et_custom_url;
            EditText customUrlInput = (EditText) ViewFinder.findChildViewById(requiredViewById, R.id.et_custom_url);
            if (customUrlInput == null) {
                break lookup;
            }
            missingId = R.id.et_override_key;
            EditText overrideKeyInput = (EditText) ViewFinder.findChildViewById(requiredViewById, R.id.et_override_key);
            if (overrideKeyInput == null) {
                break lookup;
            }
            missingId = R.id.et_override_value;
            EditText overrideValueInput = (EditText) ViewFinder.findChildViewById(requiredViewById, R.id.et_override_value);
            if (overrideValueInput == null) {
                break lookup;
            }
            missingId = R.id.ll_app_settings_overrides_list;
            LinearLayout overridesLayout = (LinearLayout) ViewFinder.findChildViewById(requiredViewById, R.id.ll_app_settings_overrides_list);
            if (overridesLayout == null) {
                break lookup;
            }
            missingId = R.id.ll_url_history_list;
            LinearLayout historyListLayout = (LinearLayout) ViewFinder.findChildViewById(requiredViewById, R.id.ll_url_history_list);
            if (historyListLayout == null) {
                break lookup;
            }
            missingId = R.id.ll_url_history_section;
            LinearLayout historySectionLayout = (LinearLayout) ViewFinder.findChildViewById(requiredViewById, R.id.ll_url_history_section);
            if (historySectionLayout == null) {
                break lookup;
            }
            missingId = R.id.rb_custom_url;
            RadioButton customButton = (RadioButton) ViewFinder.findChildViewById(requiredViewById, R.id.rb_custom_url);
            if (customButton == null) {
                break lookup;
            }
            missingId = R.id.rb_debug_url;
            RadioButton debugButton = (RadioButton) ViewFinder.findChildViewById(requiredViewById, R.id.rb_debug_url);
            if (debugButton == null) {
                break lookup;
            }
            missingId = R.id.rb_local_url;
            RadioButton localButton = (RadioButton) ViewFinder.findChildViewById(requiredViewById, R.id.rb_local_url);
            if (localButton == null) {
                break lookup;
            }
            missingId = R.id.rb_web_url;
            RadioButton webButton = (RadioButton) ViewFinder.findChildViewById(requiredViewById, R.id.rb_web_url);
            if (webButton == null) {
                break lookup;
            }
            missingId = R.id.rg_url_type;
            RadioGroup radioGroup = (RadioGroup) ViewFinder.findChildViewById(requiredViewById, R.id.rg_url_type);
            if (radioGroup == null) {
                break lookup;
            }
            missingId = R.id.tv_current_url;
            TextView currentUrlText = (TextView) ViewFinder.findChildViewById(requiredViewById, R.id.tv_current_url);
            if (currentUrlText == null) {
                break lookup;
            }
            missingId = R.id.tv_status;
            TextView statusText = (TextView) ViewFinder.findChildViewById(requiredViewById, R.id.tv_status);
            if (statusText == null) {
                break lookup;
            }
            // The layout root is assumed to be a ScrollView. Any other root type fails this cast.
            ScrollView rootView = (ScrollView) requiredViewById;
            binding = new DebugMenuBinding(rootView, applyRestartButton, forceCrashButton, obdTesterButton,
                    overrideAddButton, overrideClearButton, customUrlInput, overrideKeyInput, overrideValueInput,
                    overridesLayout, historyListLayout, historySectionLayout, customButton, debugButton, localButton,
                    webButton, radioGroup, currentUrlText, statusText);
            setContentView(rootView);
            DebugMenuBinding views = binding;
            RadioGroup selectedGroup = urlTypeGroup = views.urlTypeGroup;
            debugUrlButton = views.debugUrlButton;
            localUrlButton = views.localUrlButton;
            webUrlButton = views.webUrlButton;
            customUrlButton = views.customUrlButton;
            customUrlEdit = views.customUrlEdit;
            currentUrlView = views.currentUrlView;
            statusView = views.statusView;
            urlHistorySection = views.urlHistorySection;
            urlHistoryList = views.urlHistoryList;
            appSettingsOverridesList = views.appSettingsOverridesList;
            overrideKeyEdit = views.overrideKeyEdit;
            overrideValueEdit = views.overrideValueEdit;
            // Listeners are attached before the saved state is restored, so the setChecked and
            // setText calls below already reach them. That is why restoringUrlType brackets the
            // restore.
            selectedGroup.setOnCheckedChangeListener(new UrlTypeCheckListener(this));
            customUrlEdit.addTextChangedListener(new UrlTextWatcher(this));

            binding.applyRestartButton.setOnClickListener(new ButtonClickListener(this, 0));
            binding.overrideAddButton.setOnClickListener(new ButtonClickListener(this, 1));
            binding.overrideClearButton.setOnClickListener(new ButtonClickListener(this, 2));
            binding.forceCrashButton.setOnClickListener(new CrashClickListener());

            // The tester activity is looked up by class name. Its button gets a click handler and
            // is made visible only if the package manager resolves that activity. Otherwise the
            // button keeps whatever visibility the layout gives it.
            Intent launchIntent = new Intent().setClassName(this, "com.solritix.vindecodeandscan.obd.ObdTesterActivity");
            if (getPackageManager().resolveActivity(launchIntent, 0) != null) {
                DebugMenuBinding requiredView = binding;
                if (requiredView == null) {
                    StringUtils.throwUninitialized("binding");
                    throw null;
                }
                requiredView.obdTesterButton.setVisibility(View.VISIBLE);
                requiredView = binding;
                if (requiredView == null) {
                    StringUtils.throwUninitialized("binding");
                    throw null;
                }
                requiredView.obdTesterButton.setOnClickListener(new ActionClickListener(this, launchIntent, 2));
            }

            // Stays true across the setText and setChecked calls below and is reset once the
            // selection has been restored.
            restoringUrlType = true;
            SharedPreferences restoreUrlTypePrefs = DebugPrefs.getPrefs(this);
            // A missing key yields null, which falls through to the web fallback after the switch.
            String savedUrlType = restoreUrlTypePrefs.getString("debugUrlType", null);
            restoreUrlTypePrefs = DebugPrefs.getPrefs(this);
            String savedCustomUrl = restoreUrlTypePrefs.getString("debugCustomUrl", "");
            // Normalized so setText always receives a non-null string.
            if (savedCustomUrl == null) {
                savedCustomUrl = "";
            }
            EditText customUrlField = customUrlEdit;
            if (customUrlField == null) {
                StringUtils.throwUninitialized("etCustomUrl");
                throw null;
            }
            customUrlField.setText(savedCustomUrl);
            restore: {
                // Each case must match a type string written by saveUrlSelection.
                if (savedUrlType != null) {
                    switch (savedUrlType) {
                        case "custom": {
                            RadioButton selectedButton = customUrlButton;
                            if (selectedButton == null) {
                                StringUtils.throwUninitialized("rbCustomUrl");
                                throw null;
                            }
                            selectedButton.setChecked(true);
                            customUrlField = customUrlEdit;
                            if (customUrlField == null) {
                                StringUtils.throwUninitialized("etCustomUrl");
                                throw null;
                            }
                            // Only the custom choice shows the URL field and its history here. The
                            // other cases leave the field's visibility as it already is.
                            customUrlField.setVisibility(View.VISIBLE);
                            renderUrlHistory();
                            break restore;
                        }
                        case "web": {
                            RadioButton selectedButton = webUrlButton;
                            if (selectedButton == null) {
                                StringUtils.throwUninitialized("rbWebUrl");
                                throw null;
                            }
                            selectedButton.setChecked(true);
                            break restore;
                        }
                        case "debug": {
                            RadioButton selectedButton = debugUrlButton;
                            if (selectedButton == null) {
                                StringUtils.throwUninitialized("rbDebugUrl");
                                throw null;
                            }
                            selectedButton.setChecked(true);
                            break restore;
                        }
                        case "local": {
                            RadioButton selectedButton = localUrlButton;
                            if (selectedButton == null) {
                                StringUtils.throwUninitialized("rbLocalUrl");
                                throw null;
                            }
                            selectedButton.setChecked(true);
                            break restore;
                        }
                        default:
                            break;
                    }
                }
                // Unknown or missing type falls back to the web URL.
                RadioButton fallbackButton = webUrlButton;
                if (fallbackButton == null) {
                    StringUtils.throwUninitialized("rbWebUrl");
                    throw null;
                }
                fallbackButton.setChecked(true);
            }
            restoringUrlType = false;
            // Runs after the restore, so the label reflects the restored selection. debugUrls is
            // not set in this class, so debug and local may still show "(loading…)".
            updateActiveUrlLabel();
            renderAppSettingsOverrides();
            ActivityScope lifecycleScope = LifecycleScopes.scopeOf(this);
            DispatcherContext coroutineContext = IoDispatcher.dispatcher;
            // The task is tied to this activity's lifecycle scope.
            CoroutineLauncher.launch(lifecycleScope, EmptyContext.INSTANCE, null, new ConnectionCheckTask(this, null, 6), 2);
            return;
        }
        // Reached only when one of the lookups above found no view. The message names the resource
        // for missingId.
        Unreachable.fail("Missing required view with ID: ".concat(requiredViewById.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        LoadGate loadGate;
        super.onDestroy();
        ComponentManager componentManager = componentManager();
        loadGate = componentManager.loadGate;
        if (loadGate != null) {
            // Drops the gate's reference to this host once the activity is destroyed.
            loadGate.host = null;
        }
    }

    /**
     * Lazily creates the single ComponentManager for this activity. The second null check inside
     * the lock stops two threads from both creating one.
     */
    public final ComponentManager componentManager() {
        Object lock;
        if (componentManager == null) {
            lock = componentLock;
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    /**
     * Converts dp to pixels for the current display density, truncating toward zero. For example,
     * dpToPx(4) is 8 at density 2.0, and dpToPx(3) is 4 at density 1.5 (4.5 truncated).
     */
    public final int dpToPx(int n) {
        Resources res = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n,
                res.getDisplayMetrics());
    }

    public final void initComponent(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentManager componentManager = componentManager();
        componentManager.init();
    }

    /**
     * Rebuilds the overrides list from the "appSettingsOverrides" JSON object. Missing, blank or
     * unparseable JSON is treated as empty, and then a single "(none)" hint is shown.
     */
    public final void renderAppSettingsOverrides() {
        ViewGroup overridesList = appSettingsOverridesList;
        JSONObject overrides;
        if (overridesList == null) {
            StringUtils.throwUninitialized("llAppSettingsOverridesList");
            throw null;
        }
        // Cleared first so repeated calls, for example after an entry is added or removed, never
        // duplicate rows.
        overridesList.removeAllViews();
        SharedPreferences prefs = DebugPrefs.getPrefs(this);
        String json = prefs.getString("appSettingsOverrides", null);
        if (json != null && !StringsUtil.isBlank(json)) {
            try {
                overrides = new JSONObject(json);
            } catch (Exception ignored) {
                overrides = new JSONObject();
            }
        } else {
            overrides = new JSONObject();
        }
        if (overrides.length() == 0) {
            TextView emptyHint = new TextView(this);
            emptyHint.setText("(none)");
            emptyHint.setTextSize(2, 13.0f);
            emptyHint.setTextColor(-6710887);
            emptyHint.setPadding(0, dpToPx(4), 0, dpToPx(4));
            ViewGroup list = appSettingsOverridesList;
            if (list == null) {
                StringUtils.throwUninitialized("llAppSettingsOverridesList");
                throw null;
            }
            list.addView(emptyHint);
            return;
        }
        Iterator<String> keys = overrides.keys();
        IteratorAdapter adapter = new IteratorAdapter(1, keys);
        // Keys are sorted, so rows appear in a stable order instead of the JSON object's iteration
        // order.
        List<String> sortedKeys = (List<String>) ListUtils.sorted(SequenceUtils.toSequence(new IteratorSequence(adapter)));
        for (String key : sortedKeys) {
            Object opt = overrides.opt(key);

            LinearLayout entryRow = new LinearLayout(this);
            entryRow.setOrientation(0);
            entryRow.setGravity(16);
            LinearLayout.LayoutParams entryParams = new LinearLayout.LayoutParams(-1, -2);
            entryParams.bottomMargin = dpToPx(2);
            entryRow.setLayoutParams(entryParams);
            entryRow.setPadding(dpToPx(8), dpToPx(6), dpToPx(4), dpToPx(6));
            entryRow.setBackgroundResource(android.R.drawable.list_selector_background);

            String valueText = "null";
            // An absent value and an explicit JSON null are both shown as "null".
            boolean valueMissing = opt == null || opt.equals(JSONObject.NULL);
            if (!valueMissing) {
                if (opt instanceof String) {
                    valueText = (String) opt;
                } else if ((opt instanceof JSONObject) || (opt instanceof JSONArray)) {
                    valueText = opt.toString();
                } else {
                    valueText = opt.toString();
                }
            }

            TextView entryLabel = new TextView(this);
            entryLabel.setText(key + " = " + valueText);
            entryLabel.setTextSize(2, 13.0f);
            entryLabel.setTextColor(-13421773);
            // Zero width with weight 1 lets the label take the remaining width, so the remove
            // control stays visible at the row's end.
            entryLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            // Long values, such as nested objects or arrays, are cut to two lines ending in an
            // ellipsis.
            entryLabel.setMaxLines(2);
            entryLabel.setEllipsize(TextUtils.TruncateAt.END);

            TextView removeLabel = new TextView(this);
            removeLabel.setText("✕");
            removeLabel.setTextSize(2, 14.0f);
            removeLabel.setTextColor(-6710887);
            removeLabel.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            // The listener is bound to this row's key, so each remove control acts on its own
            // entry.
            removeLabel.setOnClickListener(new OverrideClickListener(this, key, 0));

            entryRow.addView(entryLabel);
            entryRow.addView(removeLabel);
            ViewGroup container = appSettingsOverridesList;
            if (container == null) {
                StringUtils.throwUninitialized("llAppSettingsOverridesList");
                throw null;
            }
            container.addView(entryRow);
        }
    }

    /**
     * Rebuilds the custom URL history rows. The whole section is hidden when the history is empty.
     * An entry is highlighted only when it exactly equals the trimmed text in the custom URL
     * field.
     */
    public final void renderUrlHistory() {
        ViewGroup historyList = urlHistoryList;
        if (historyList == null) {
            StringUtils.throwUninitialized("llUrlHistoryList");
            throw null;
        }
        historyList.removeAllViews();
        ArrayList history = DebugPrefs.getUrlHistory(this);
        EditText customEdit = customUrlEdit;
        if (customEdit == null) {
            StringUtils.throwUninitialized("etCustomUrl");
            throw null;
        }
        String currentValue = customEdit.getText().toString();
        // Trimmed, so the entry just saved by saveUrlSelection matches even if the field has
        // surrounding spaces.
        String currentTrimmed = (StringsUtil.trim(currentValue)).toString();

        if (history.isEmpty()) {
            LinearLayout historySection = urlHistorySection;
            if (historySection == null) {
                StringUtils.throwUninitialized("llUrlHistorySection");
                throw null;
            }
            historySection.setVisibility(View.GONE);
            return;
        }

        LinearLayout historySection = urlHistorySection;
        if (historySection == null) {
            StringUtils.throwUninitialized("llUrlHistorySection");
            throw null;
        }
        historySection.setVisibility(View.VISIBLE);
        Iterator entries = history.iterator();
        while (entries.hasNext()) {
            Object entry = entries.next();
            // Every history element is expected to be a String. Any other type fails this cast.
            String entryUrl = (String) entry;

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(0);
            row.setGravity(16);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.bottomMargin = dpToPx(2);
            row.setLayoutParams(rowParams);
            row.setPadding(dpToPx(8), dpToPx(6), dpToPx(4), dpToPx(6));
            row.setBackgroundResource(android.R.drawable.list_selector_background);

            boolean isActive = StringUtils.areEqual(entryUrl, currentTrimmed);

            TextView urlLabel = new TextView(this);
            urlLabel.setText(entryUrl);
            urlLabel.setTextSize(2, 13.0f);
            urlLabel.setTextColor(isActive ? -15108398 : -13421773);
            if (isActive) {
                // Style 1 is Typeface.BOLD, which marks the active entry.
                urlLabel.setTypeface(null, 1);
            }
            urlLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            urlLabel.setMaxLines(1);
            // Middle ellipsis keeps both the scheme and the end of a long URL visible on one line.
            urlLabel.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            TextView deleteLabel = new TextView(this);
            deleteLabel.setText("✕");
            deleteLabel.setTextSize(2, 14.0f);
            deleteLabel.setTextColor(-6710887);
            deleteLabel.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            // The delete control has its own click listener, so a tap on it is handled by the
            // control and not by the row's listener.
            deleteLabel.setOnClickListener(new OverrideClickListener(this, entryUrl, 1));

            row.addView(urlLabel);
            row.addView(deleteLabel);
            row.setOnClickListener(new OverrideClickListener(this, entryUrl, 2));

            ViewGroup historyParent = urlHistoryList;
            if (historyParent == null) {
                StringUtils.throwUninitialized("llUrlHistoryList");
                throw null;
            }
            historyParent.addView(row);
        }
    }

    /**
     * Shows the URL implied by the checked radio button. Debug and local read from debugUrls and
     * show "(loading…)" while it is null. Web reads the "home_url" preference with a built-in
     * default.
     */
    public final void updateActiveUrlLabel() {
        DebugUrls urls = debugUrls;
        RadioGroup radioGroupRef = urlTypeGroup;
        if (radioGroupRef == null) {
            StringUtils.throwUninitialized("rgUrlType");
            throw null;
        }
        String label;
        int checkedId = radioGroupRef.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_debug_url) {
            String debugUrlDefault = "(loading…)";
            if (urls != null) {
                debugUrlDefault = urls.debugUrl;
            }
            label = "Active: ".concat(debugUrlDefault);
        } else if (checkedId == R.id.rb_local_url) {
            String localUrlDefault = "(loading…)";
            if (urls != null) {
                localUrlDefault = urls.localUrl;
            }
            label = "Active: ".concat(localUrlDefault);
        } else if (checkedId == R.id.rb_web_url) {
            SharedPreferences webPrefs = DebugPrefs.getPrefs(this);
            String webUrl = webPrefs.getString("home_url", "https://app-home.example/");
            if (webUrl == null) {
                webUrl = "https://app-home.example/";
            }
            label = "Active: ".concat(webUrl);
        } else if (checkedId == R.id.rb_custom_url) {
            EditText customInput = customUrlEdit;
            if (customInput == null) {
                StringUtils.throwUninitialized("etCustomUrl");
                throw null;
            }
            // The raw, untrimmed field text is shown, so the label follows edits before they are
            // saved.
            String customText = customInput.getText().toString();
            String customFallback = "(not set)";
            if (customText.length() == 0) {
                customText = customFallback;
            }
            label = "Active: ".concat(customText);
        } else {
            // Reached when no radio button is checked.
            label = "Not configured";
        }
        TextView currentView = currentUrlView;
        if (currentView == null) {
            StringUtils.throwUninitialized("tvCurrentUrl");
            throw null;
        }
        currentView.setText(label);
    }
}
