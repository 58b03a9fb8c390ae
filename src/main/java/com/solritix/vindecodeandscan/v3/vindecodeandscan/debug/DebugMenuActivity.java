/*
 * Builds the debug menu in onCreate, which looks up every required view, stores them in fields,
 * attaches listeners, restores the saved URL type and custom URL from preferences, and then starts
 * a background task that fills in the debug and local URLs. The radio group and custom-URL
 * listeners redraw the "Active:" label and the history list as the user changes the choice. The
 * apply button goes through saveUrlSelection before the app is restarted. App settings overrides
 * are kept as one JSON object string under "appSettingsOverrides". readOverrides and
 * writeOverrides read and write that string, and renderAppSettingsOverrides redraws the list after
 * each change. The view fields are assigned only in onCreate, so the "is not initialized" checks
 * throw if a method runs before the views are bound.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.debug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.solritix.vindecodeandscan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solritix.vindecodeandscan.utilities.SharedPreferencesUtil;
import com.solritix.vindecodeandscan.v3.vindecodeandscan.core.BaseActivity;
import com.solritix.vindecodeandscan.v3.vindecodeandscan.home.HomeActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Debug screen for choosing which base URL the app uses (debug, local, web or a custom one),
 * keeping a history of custom URLs and listing app settings overrides. Choices are persisted
 * through SharedPreferencesUtil and take effect only after a restart.
 */
public final class DebugMenuActivity extends BaseActivity {
    public static final int DEBUG_MENU_CONSTANT = 0;

    /**
     * Set to true only in the apply path, just before the restart intent is sent.
     */
    public boolean restartPending = false;
    /**
     * Stays null until ConnectionCheckTask posts its result to the UI thread; updateActiveUrlLabel
     * treats null as still loading.
     */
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
     * True only while onCreate restores saved state. The listeners check it so that events fired
     * by setChecked and setText during the restore leave the status line alone.
     */
    public boolean restoringUrlType;

    /**
     * Returns false when the custom URL is refused: nothing is applied then.
     */
    public final boolean saveUrlSelection() {
        String urlType;
        if (urlTypeGroup == null) {
            throw new IllegalStateException("rgUrlType is not initialized");
        }
        // getCheckedRadioButtonId returns -1 when no button is checked; that id matches none of
        // the branches below.
        int checkedRadioButtonId = urlTypeGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_debug_url) {
            urlType = "debug";
        } else if (checkedRadioButtonId == R.id.rb_local_url) {
            urlType = "local";
        } else if (checkedRadioButtonId == R.id.rb_web_url) {
            urlType = "web";
        } else {
            // Any id other than the four buttons, for example -1, is saved as "web".
            urlType = (checkedRadioButtonId == R.id.rb_custom_url) ? "custom" : "web";
        }
        if (urlType.equals("custom")) {
            if (customUrlEdit == null) {
                throw new IllegalStateException("etCustomUrl is not initialized");
            }
            String customUrl = customUrlEdit.getText().toString().trim();

            // A blank or whitespace-only field trims to length 0 and is refused here.
            if (customUrl.length() == 0) {
                if (statusView == null) {
                    throw new IllegalStateException("tvStatus is not initialized");
                }
                statusView.setText("⚠ Enter a custom URL to apply");
                statusView.setTextColor(-26624);
                statusView.setVisibility(View.VISIBLE);
                SharedPreferencesUtil.setUrlType(this, urlType);
                return false;
            }
            if (customUrl.startsWith("http://") || customUrl.startsWith("https://")) {
                // Clears any error left on the field by an earlier refused attempt.
                customUrlEdit.setError(null);
                SharedPreferencesUtil.setCustomUrl(this, customUrl);
                // The history is re-rendered right after adding, so the new entry appears and is
                // shown bold as the active one.
                SharedPreferencesUtil.addCustomUrlToHistory(this, customUrl);
                renderUrlHistory();
            } else {
                if (statusView == null) {
                    throw new IllegalStateException("tvStatus is not initialized");
                }
                statusView.setText("⚠ URL must start with http:// or https://");
                statusView.setTextColor(-26624);
                statusView.setVisibility(View.VISIBLE);
                customUrlEdit.setError("URL must start with http:// or https://");
                SharedPreferencesUtil.setUrlType(this, urlType);
                return false;
            }
        }
        // Reached for the debug, local and web types and for an accepted custom URL.
        SharedPreferencesUtil.setUrlType(this, urlType);
        if (statusView == null) {
            throw new IllegalStateException("tvStatus is not initialized");
        }
        statusView.setText("✓ Saved — restart app to apply");
        statusView.setTextColor(-11751600);
        statusView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run first, before any view work.
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.activity_debug_menu, null, false);
        // Holds the id being looked up at each step, so the error below names the first view that
        // was not found.
        int missingId = R.id.btn_apply_restart;
        // Each required child view is looked up in turn; the first missing one is reported below.
        lookup: {
            Button applyRestartButton = layout.findViewById(R.id.btn_apply_restart);
            if (applyRestartButton == null) {
                break lookup;
            }
            missingId = R.id.btn_force_crash;
            Button forceCrashButton = layout.findViewById(R.id.btn_force_crash);
            if (forceCrashButton == null) {
                break lookup;
            }
            missingId = R.id.btn_obd_tester;
            Button obdTesterButton = layout.findViewById(R.id.btn_obd_tester);
            if (obdTesterButton == null) {
                break lookup;
            }
            missingId = R.id.btn_override_add;
            Button overrideAddButton = layout.findViewById(R.id.btn_override_add);
            if (overrideAddButton == null) {
                break lookup;
            }
            missingId = R.id.btn_override_clear;
            Button overrideClearButton = layout.findViewById(R.id.btn_override_clear);
            if (overrideClearButton == null) {
                break lookup;
            }
            missingId = R.id.et_custom_url;
            EditText customUrlInput = layout.findViewById(R.id.et_custom_url);
            if (customUrlInput == null) {
                break lookup;
            }
            missingId = R.id.et_override_key;
            EditText overrideKeyInput = layout.findViewById(R.id.et_override_key);
            if (overrideKeyInput == null) {
                break lookup;
            }
            missingId = R.id.et_override_value;
            EditText overrideValueInput = layout.findViewById(R.id.et_override_value);
            if (overrideValueInput == null) {
                break lookup;
            }
            missingId = R.id.ll_app_settings_overrides_list;
            LinearLayout overridesLayout = layout.findViewById(R.id.ll_app_settings_overrides_list);
            if (overridesLayout == null) {
                break lookup;
            }
            missingId = R.id.ll_url_history_list;
            LinearLayout historyListLayout = layout.findViewById(R.id.ll_url_history_list);
            if (historyListLayout == null) {
                break lookup;
            }
            missingId = R.id.ll_url_history_section;
            LinearLayout historySectionLayout = layout.findViewById(R.id.ll_url_history_section);
            if (historySectionLayout == null) {
                break lookup;
            }
            missingId = R.id.rb_custom_url;
            RadioButton customButton = layout.findViewById(R.id.rb_custom_url);
            if (customButton == null) {
                break lookup;
            }
            missingId = R.id.rb_debug_url;
            RadioButton debugButton = layout.findViewById(R.id.rb_debug_url);
            if (debugButton == null) {
                break lookup;
            }
            missingId = R.id.rb_local_url;
            RadioButton localButton = layout.findViewById(R.id.rb_local_url);
            if (localButton == null) {
                break lookup;
            }
            missingId = R.id.rb_web_url;
            RadioButton webButton = layout.findViewById(R.id.rb_web_url);
            if (webButton == null) {
                break lookup;
            }
            missingId = R.id.rg_url_type;
            RadioGroup radioGroup = layout.findViewById(R.id.rg_url_type);
            if (radioGroup == null) {
                break lookup;
            }
            missingId = R.id.tv_current_url;
            TextView currentUrlText = layout.findViewById(R.id.tv_current_url);
            if (currentUrlText == null) {
                break lookup;
            }
            missingId = R.id.tv_status;
            TextView statusText = layout.findViewById(R.id.tv_status);
            if (statusText == null) {
                break lookup;
            }
            // Fields and listeners are set only after every lookup has succeeded.
            ScrollView rootView = (ScrollView) layout;
            setContentView(rootView);
            urlTypeGroup = radioGroup;
            debugUrlButton = debugButton;
            localUrlButton = localButton;
            webUrlButton = webButton;
            customUrlButton = customButton;
            customUrlEdit = customUrlInput;
            currentUrlView = currentUrlText;
            statusView = statusText;
            urlHistorySection = historySectionLayout;
            urlHistoryList = historyListLayout;
            appSettingsOverridesList = overridesLayout;
            overrideKeyEdit = overrideKeyInput;
            overrideValueEdit = overrideValueInput;
            // Listeners are attached before the restore below, so the setText and setChecked calls
            // there already fire them.
            urlTypeGroup.setOnCheckedChangeListener(new UrlTypeCheckListener(this));
            customUrlEdit.addTextChangedListener(new UrlTextWatcher(this));

            // The integer selects the action inside ButtonClickListener: 0 applies and restarts, 1
            // adds an override, 2 clears all overrides.
            applyRestartButton.setOnClickListener(new ButtonClickListener(this, 0));
            overrideAddButton.setOnClickListener(new ButtonClickListener(this, 1));
            overrideClearButton.setOnClickListener(new ButtonClickListener(this, 2));
            forceCrashButton.setOnClickListener(new CrashClickListener());

            // The target is named by string. The button is made visible and wired only when the
            // package manager resolves that activity; otherwise its visibility stays as the layout
            // sets it.
            Intent launchIntent = new Intent().setClassName(this, "com.solritix.vindecodeandscan.obd.ObdTesterActivity");
            if (getPackageManager().resolveActivity(launchIntent, 0) != null) {
                obdTesterButton.setVisibility(View.VISIBLE);
                obdTesterButton.setOnClickListener(view -> startActivity(launchIntent));
            }

            // Cleared again after the restore, so only the user's later changes hide the status
            // line.
            restoringUrlType = true;
            SharedPreferences prefs = SharedPreferencesUtil.getSharedPref(this);
            // Null when no type has been saved, which leads to the web fallback below.
            String savedUrlType = prefs.getString("debugUrlType", null);
            String savedCustomUrl = prefs.getString("debugCustomUrl", "");
            // Guards against a stored null, so the field is never given null text.
            if (savedCustomUrl == null) {
                savedCustomUrl = "";
            }
            EditText customUrlField = customUrlEdit;
            if (customUrlField == null) {
                throw new IllegalStateException("etCustomUrl is not initialized");
            }
            // This fires UrlTextWatcher, which updates the label and renders the history list from
            // the saved text.
            customUrlField.setText(savedCustomUrl);
            restore: {
                if (savedUrlType != null) {
                    // Each known type checks its button and exits the labelled block. Only an
                    // unknown or missing value reaches the fallback after the switch.
                    switch (savedUrlType) {
                        case "custom": {
                            RadioButton selectedButton = customUrlButton;
                            if (selectedButton == null) {
                                throw new IllegalStateException("rbCustomUrl is not initialized");
                            }
                            selectedButton.setChecked(true);
                            customUrlField = customUrlEdit;
                            if (customUrlField == null) {
                                throw new IllegalStateException("etCustomUrl is not initialized");
                            }
                            // Shown here directly as well as by the check listener, so the field
                            // and its history appear for a restored custom choice.
                            customUrlField.setVisibility(View.VISIBLE);
                            renderUrlHistory();
                            break restore;
                        }
                        case "web": {
                            RadioButton selectedButton = webUrlButton;
                            if (selectedButton == null) {
                                throw new IllegalStateException("rbWebUrl is not initialized");
                            }
                            selectedButton.setChecked(true);
                            break restore;
                        }
                        case "debug": {
                            RadioButton selectedButton = debugUrlButton;
                            if (selectedButton == null) {
                                throw new IllegalStateException("rbDebugUrl is not initialized");
                            }
                            selectedButton.setChecked(true);
                            break restore;
                        }
                        case "local": {
                            RadioButton selectedButton = localUrlButton;
                            if (selectedButton == null) {
                                throw new IllegalStateException("rbLocalUrl is not initialized");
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
                    throw new IllegalStateException("rbWebUrl is not initialized");
                }
                fallbackButton.setChecked(true);
            }
            restoringUrlType = false;
            // Runs after the restore, so the label reflects the restored selection. debugUrls is
            // set by ConnectionCheckTask, so until it has run debug and local show "(loading…)".
            updateActiveUrlLabel();
            renderAppSettingsOverrides();
            // Runs ConnectionCheckTask on the IO dispatcher in the activity's lifecycle scope, so
            // the task is cancelled if the activity is destroyed before it runs.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new ConnectionCheckTask(this));
            return;
        }
        // If for example rb_local_url is absent, the message names that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(layout.getResources().getResourceName(missingId)));
    }

    /**
     * The result is truncated by the int cast. For example, 3 dp at density 1.5 gives 4.5, which
     * becomes 4 px; 4 dp at density 2.0 gives 8 px.
     */
    public final int dpToPx(int n) {
        Resources res = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n,
                res.getDisplayMetrics());
    }

    public final void renderAppSettingsOverrides() {
        ViewGroup overridesList = appSettingsOverridesList;
        JSONObject overrides;
        if (overridesList == null) {
            throw new IllegalStateException("llAppSettingsOverridesList is not initialized");
        }
        // Cleared first so that repeated calls replace the rows instead of adding duplicates.
        overridesList.removeAllViews();
        SharedPreferences prefs = SharedPreferencesUtil.getSharedPref(this);
        String json = prefs.getString("appSettingsOverrides", null);
        // A missing, blank or unparseable stored value is treated as an empty object, so it shows
        // "(none)" rather than an error.
        if (json != null && !json.trim().isEmpty()) {
            try {
                overrides = new JSONObject(json);
            } catch (Exception ignored) {
                overrides = new JSONObject();
            }
        } else {
            overrides = new JSONObject();
        }
        // With no keys, a single "(none)" row is shown and no entry rows are built.
        if (overrides.length() == 0) {
            TextView emptyHint = new TextView(this);
            emptyHint.setText("(none)");
            emptyHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            emptyHint.setTextColor(-6710887);
            emptyHint.setPadding(0, dpToPx(4), 0, dpToPx(4));
            ViewGroup list = appSettingsOverridesList;
            if (list == null) {
                throw new IllegalStateException("llAppSettingsOverridesList is not initialized");
            }
            list.addView(emptyHint);
            return;
        }
        Iterator<String> keys = overrides.keys();
        List<String> sortedKeys = new ArrayList<>();
        while (keys.hasNext()) {
            sortedKeys.add(keys.next());
        }
        // Keys are sorted by natural String order, which is case-sensitive. {"b":1,"a":"x","B":2}
        // lists B, a, b.
        Collections.sort(sortedKeys);
        for (String key : sortedKeys) {
            Object opt = overrides.opt(key);

            LinearLayout entryRow = new LinearLayout(this);
            entryRow.setOrientation(LinearLayout.HORIZONTAL);
            entryRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams entryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            entryParams.bottomMargin = dpToPx(2);
            entryRow.setLayoutParams(entryParams);
            entryRow.setPadding(dpToPx(8), dpToPx(6), dpToPx(4), dpToPx(6));
            entryRow.setBackgroundResource(android.R.drawable.list_selector_background);

            String valueText = "null";
            // A JSON null, or a key with no value, is shown as the text "null".
            boolean valueMissing = opt == null || opt.equals(JSONObject.NULL);
            if (!valueMissing) {
                // Strings are shown without quotes. Nested objects and arrays are shown as their
                // JSON text, and numbers and booleans through toString. For example, "a":"x" shows
                // as a = x and "b":1 shows as b = 1.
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
            entryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            entryLabel.setTextColor(-13421773);
            // Zero width with weight 1 lets the label take the remaining space, so the ✕ stays at
            // the right edge.
            entryLabel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            entryLabel.setMaxLines(2);
            entryLabel.setEllipsize(TextUtils.TruncateAt.END);

            TextView removeLabel = new TextView(this);
            removeLabel.setText("✕");
            removeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            removeLabel.setTextColor(-6710887);
            removeLabel.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            // Type 0 removes this key from the stored overrides and redraws the list.
            removeLabel.setOnClickListener(new OverrideClickListener(this, key, 0));

            entryRow.addView(entryLabel);
            entryRow.addView(removeLabel);
            ViewGroup container = appSettingsOverridesList;
            if (container == null) {
                throw new IllegalStateException("llAppSettingsOverridesList is not initialized");
            }
            container.addView(entryRow);
        }
    }

    public final void renderUrlHistory() {
        ViewGroup historyList = urlHistoryList;
        if (historyList == null) {
            throw new IllegalStateException("llUrlHistoryList is not initialized");
        }
        historyList.removeAllViews();
        List<String> history = SharedPreferencesUtil.getCustomUrlHistory(this);
        EditText customEdit = customUrlEdit;
        if (customEdit == null) {
            throw new IllegalStateException("etCustomUrl is not initialized");
        }
        String currentValue = customEdit.getText().toString();
        String currentTrimmed = currentValue.trim();

        // With no saved URLs, the whole history section is hidden and no rows are built.
        if (history.isEmpty()) {
            LinearLayout historySection = urlHistorySection;
            if (historySection == null) {
                throw new IllegalStateException("llUrlHistorySection is not initialized");
            }
            historySection.setVisibility(View.GONE);
            return;
        }

        // Entries are listed in the order getCustomUrlHistory returns them.
        LinearLayout historySection = urlHistorySection;
        if (historySection == null) {
            throw new IllegalStateException("llUrlHistorySection is not initialized");
        }
        historySection.setVisibility(View.VISIBLE);
        Iterator<String> entries = history.iterator();
        while (entries.hasNext()) {
            String entryUrl = entries.next();

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = dpToPx(2);
            row.setLayoutParams(rowParams);
            row.setPadding(dpToPx(8), dpToPx(6), dpToPx(4), dpToPx(6));
            row.setBackgroundResource(android.R.drawable.list_selector_background);

            // Exact, case-sensitive match against the trimmed field text; at most the equal
            // entries are highlighted.
            boolean isActive = TextUtils.equals(entryUrl, currentTrimmed);

            TextView urlLabel = new TextView(this);
            urlLabel.setText(entryUrl);
            urlLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            urlLabel.setTextColor(isActive ? -15108398 : -13421773);
            if (isActive) {
                // Bold marks the active entry.
                urlLabel.setTypeface(null, Typeface.BOLD);
            }
            urlLabel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            urlLabel.setMaxLines(1);
            // Ellipsizing in the middle keeps both the scheme and the end of a long URL visible on
            // one line.
            urlLabel.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            TextView deleteLabel = new TextView(this);
            deleteLabel.setText("✕");
            deleteLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            deleteLabel.setTextColor(-6710887);
            deleteLabel.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            // Tapping the ✕ removes the URL from history (type 1) and does not select it, because
            // the ✕ view handles its own click.
            deleteLabel.setOnClickListener(new OverrideClickListener(this, entryUrl, 1));

            row.addView(urlLabel);
            row.addView(deleteLabel);
            // Tapping anywhere else on the row puts the URL into the custom field (type 2), which
            // then redraws the list with that row highlighted.
            row.setOnClickListener(new OverrideClickListener(this, entryUrl, 2));

            ViewGroup historyParent = urlHistoryList;
            if (historyParent == null) {
                throw new IllegalStateException("llUrlHistoryList is not initialized");
            }
            historyParent.addView(row);
        }
    }

    /**
     * Shows the URL implied by the checked radio button. Debug and local read from debugUrls and
     * show "(loading…)" while it is null. Web reads the "home_url" preference, by default the web
     * URL that HomeActivity loads.
     */
    public final void updateActiveUrlLabel() {
        DebugUrls urls = debugUrls;
        RadioGroup radioGroupRef = urlTypeGroup;
        if (radioGroupRef == null) {
            throw new IllegalStateException("rgUrlType is not initialized");
        }
        String label;
        // Reads the button that is checked now, so the label follows each check change and text
        // edit that calls this method.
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
            SharedPreferences webPrefs = SharedPreferencesUtil.getSharedPref(this);
            // The web URL is used when "home_url" has never been stored.
            String webUrl = webPrefs.getString("home_url", HomeActivity.UrlType.WebUrl.INSTANCE.getUrl());
            // Covers a stored null so that concat never receives null.
            if (webUrl == null) {
                webUrl = HomeActivity.UrlType.WebUrl.INSTANCE.getUrl();
            }
            label = "Active: ".concat(webUrl);
        } else if (checkedId == R.id.rb_custom_url) {
            EditText customInput = customUrlEdit;
            if (customInput == null) {
                throw new IllegalStateException("etCustomUrl is not initialized");
            }
            // Shown as typed, without trimming. An empty field shows "(not set)".
            String customText = customInput.getText().toString();
            String customFallback = "(not set)";
            if (customText.length() == 0) {
                customText = customFallback;
            }
            label = "Active: ".concat(customText);
        } else {
            // Reached when no button is checked, for example while the custom text is being
            // restored before any radio is set.
            label = "Not configured";
        }
        TextView currentView = currentUrlView;
        if (currentView == null) {
            throw new IllegalStateException("tvCurrentUrl is not initialized");
        }
        currentView.setText(label);
    }

    /**
     * The debug and local URLs, as HomeActivity.UrlType gives them.
     */
    public static final class DebugUrls {
        /**
         * Both values are read when the object is constructed; ConnectionCheckTask constructs it
         * on an IO thread.
         */
        public final String debugUrl = HomeActivity.UrlType.DebugUrl.INSTANCE.getUrl();
        public final String localUrl = HomeActivity.UrlType.LocalUrl.INSTANCE.getUrl();
    }

    /**
     * Runs off the main thread: resolves the debug and local URLs, then shows them in place of
     * "(loading…)".
     */
    public static final class ConnectionCheckTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        private final DebugMenuActivity activity;

        ConnectionCheckTask(DebugMenuActivity activity) {
            this.activity = activity;
        }

        @Override
        public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            // Built on the IO dispatcher thread, off the main thread.
            DebugUrls urls = new DebugUrls();
            // Views may only be touched on the main thread, so the field assignment and the label
            // update are posted there together.
            activity.runOnUiThread(() -> {
                activity.debugUrls = urls;
                activity.updateActiveUrlLabel();
            });
            // Completes in one step without suspending, so the continuation is never used.
            return Unit.INSTANCE;
        }
    }

    /**
     * Shows the custom URL field and its history only for the custom choice, and the URL the
     * choice stands for. A user's change hides the last status, which no longer applies.
     */
    public static final class UrlTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
        private final DebugMenuActivity activity;

        UrlTypeCheckListener(DebugMenuActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            boolean custom = checkedId == R.id.rb_custom_url;
            // The custom field is shown only while the custom choice is checked.
            activity.customUrlEdit.setVisibility(custom ? View.VISIBLE : View.GONE);
            if (custom) {
                // For custom, renderUrlHistory decides the section's visibility, so it stays
                // hidden if the history is empty.
                activity.renderUrlHistory();
            } else {
                activity.urlHistorySection.setVisibility(View.GONE);
            }
            // A status such as "Saved" or a warning refers to the previous choice, so it is hidden
            // once the user changes the selection.
            if (!activity.restoringUrlType) {
                activity.statusView.setVisibility(View.GONE);
            }
            activity.updateActiveUrlLabel();
        }
    }

    /**
     * Follows edits of the custom URL: the label and the highlighted history entry.
     */
    public static final class UrlTextWatcher implements TextWatcher {
        private final DebugMenuActivity activity;

        UrlTextWatcher(DebugMenuActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // During the restore in onCreate the flag is set, so setting the saved text does not
            // hide the status.
            if (!activity.restoringUrlType) {
                activity.statusView.setVisibility(View.GONE);
            }
            activity.updateActiveUrlLabel();
            // Redrawn on each edit so the bold highlight follows the text, for example when it
            // becomes equal to a saved entry.
            activity.renderUrlHistory();
        }
    }

    /**
     * 0: apply and restart, 1: add the override key and value, 2: clear all overrides.
     */
    public static final class ButtonClickListener implements View.OnClickListener {
        private final DebugMenuActivity activity;
        private final int type;

        ButtonClickListener(DebugMenuActivity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            if (type == 0) {
                // A refused custom URL returns here. The warning set by saveUrlSelection stays on
                // screen and no restart happens.
                if (!activity.saveUrlSelection()) {
                    return;
                }
                activity.restartPending = true;
                // The app starts again from its launcher, so HomeActivity reads the new choice.
                Intent restart = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                // NEW_TASK with CLEAR_TASK removes the existing task's activities before the
                // launcher activity starts.
                restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(restart);
                // Finishes this activity and the activities below it with the same affinity in the
                // current task.
                activity.finishAffinity();
                return;
            }
            // Type 1 starts from the stored overrides; type 2 starts from an empty object, which
            // writeOverrides turns into removing the stored key.
            JSONObject overrides = type == 1 ? readOverrides(activity) : new JSONObject();
            if (type == 1) {
                // The key is trimmed but the value is stored exactly as typed, and an empty value
                // is allowed.
                String key = activity.overrideKeyEdit.getText().toString().trim();
                // An empty key sets an error on the field and writes nothing.
                if (key.isEmpty()) {
                    activity.overrideKeyEdit.setError("Enter a key");
                    return;
                }
                try {
                    // put replaces an existing key. Adding "a" = "2" over "a" = "1" leaves one
                    // entry, "a" = "2", and the value is always stored as a string.
                    overrides.put(key, activity.overrideValueEdit.getText().toString());
                } catch (Exception ignored) {
                }
                // Both inputs are cleared so the next entry starts empty.
                activity.overrideKeyEdit.setText("");
                activity.overrideValueEdit.setText("");
            }
            // The list is redrawn after the write, so it is read back from the stored preference
            // value.
            writeOverrides(activity, overrides);
            activity.renderAppSettingsOverrides();
        }
    }

    /**
     * 0: remove an override key, 1: remove a history URL, 2: select a history URL.
     */
    public static final class OverrideClickListener implements View.OnClickListener {
        private final DebugMenuActivity activity;
        private final String value;
        private final int type;

        OverrideClickListener(DebugMenuActivity activity, String value, int type) {
            this.activity = activity;
            this.value = value;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            if (type == 0) {
                // A removal that leaves the object empty makes writeOverrides delete the
                // preference, and the list then shows "(none)".
                JSONObject overrides = readOverrides(activity);
                overrides.remove(value);
                writeOverrides(activity, overrides);
                activity.renderAppSettingsOverrides();
            } else if (type == 1) {
                // The list is redrawn from storage, so the section is hidden if this was the last
                // entry.
                SharedPreferencesUtil.removeCustomUrlFromHistory(activity, value);
                activity.renderUrlHistory();
            } else {
                // setText fires UrlTextWatcher, which updates the label and the highlight. The
                // selection then puts the cursor at the end of the URL.
                activity.customUrlEdit.setText(value);
                activity.customUrlEdit.setSelection(value.length());
            }
        }
    }

    /**
     * Crashes the app on purpose, to try crash reporting.
     */
    public static final class CrashClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Thrown on the main thread from a click handler and not caught here, so it ends the
            // process like any uncaught exception.
            throw new RuntimeException("Forced crash from the debug menu");
        }
    }

    /**
     * Returns an empty object when the preference is absent or cannot be parsed, so callers can
     * always add to or remove from the result.
     */
    static JSONObject readOverrides(Context context) {
        String json = SharedPreferencesUtil.getSharedPref(context).getString("appSettingsOverrides", null);
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static void writeOverrides(Context context, JSONObject overrides) {
        SharedPreferences.Editor editor = SharedPreferencesUtil.getSharedPref(context).edit();
        // An empty object deletes the preference instead of storing "{}".
        if (overrides.length() == 0) {
            editor.remove("appSettingsOverrides");
        } else {
            editor.putString("appSettingsOverrides", overrides.toString());
        }
        // commit writes the change synchronously, so the value is stored before the caller redraws
        // the list.
        editor.commit();
    }
}
