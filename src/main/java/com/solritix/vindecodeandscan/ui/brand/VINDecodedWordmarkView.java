/*
 * Horizontal two-label wordmark. Both labels share one text size and a brand font, but differ in
 * letter spacing and colour. The constructor reads size and style from XML attributes, builds both
 * labels and sets their colours. updateColors picks the first label's colour from the style and,
 * for the automatic style, from the night-mode bit. onConfigurationChanged reruns it, so a theme
 * switch recolours the view without recreating it. The view carries the app name as its
 * accessibility description, and both labels are hidden from accessibility so the name is read
 * once.
 */
package com.solritix.vindecodeandscan.ui.brand;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solritix.vindecoded.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.FontLoader2;
import unnamed.Unreachable;
import unnamed.WordmarkAttrs;
import unnamed.WordmarkLabel;
import unnamed.WordmarkStyle;

public final class VINDecodedWordmarkView extends LinearLayout {
    public final WordmarkLabel vinLabel;
    public final WordmarkLabel decodedLabel;
    public WordmarkStyle wordmarkStyle;

    public VINDecodedWordmarkView(final Context context, final AttributeSet attrs) {
        // Mask 4 keeps the given attrs and forces the style attribute to 0.
        this(context, attrs, 0, 4, null);
    }

    public VINDecodedWordmarkView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defaultsMask, final DefaultConstructorMarker marker) {
        // Bit 2 of defaultsMask drops attrs and bit 4 zeroes defStyleAttr; for example, 6 from the
        // context-only constructor gives null attrs and style 0.
        this(context, (defaultsMask & 0x2) != 0x0 ? (null) : attrs, (defaultsMask & 0x4) != 0x0 ? 0 : defStyleAttr);
    }

    public VINDecodedWordmarkView(final Context context) {
        this(context, null, 0, 6, null);
    }

    public VINDecodedWordmarkView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.wordmarkStyle = WordmarkStyle.AUTO;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBaselineAligned(true);
        this.setContentDescription(context.getString(R.string.app_name));
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Index 0 is the size and index 1 the style value, in the order of WordmarkAttrs.ATTRS. A
        // missing size falls back to the standard wordmark dimension resource.
        final TypedArray a = context.obtainStyledAttributes(attrs, WordmarkAttrs.ATTRS, defStyleAttr, 0);
        float wordmarkSize = a.getDimension(0, this.getResources().getDimension(R.dimen.brand_wordmark_size_standard));
        WordmarkStyle wordmarkStyle2 = WordmarkStyle.AUTO;
        WordmarkStyle.Companion.getClass();
        // Values 0, 1 and 2 map to AUTO, ON_LIGHT and ON_DARK; any other value keeps AUTO.
        switch (a.getInt(1, 0)) {
            case 0: {
                wordmarkStyle2 = WordmarkStyle.AUTO;
                break;
            }
            case 1:
                wordmarkStyle2 = WordmarkStyle.ON_LIGHT;
                break;
            case 2:
                wordmarkStyle2 = WordmarkStyle.ON_DARK;
                break;
        }
        this.wordmarkStyle = wordmarkStyle2;
        // Recycled after both values are read; the TypedArray must not be touched after this.
        a.recycle();
        Typeface brandFont = null;
        // In a restricted context no font is loaded, and both labels keep their default typeface.
        if (!context.isRestricted()) {
            brandFont = FontLoader2.loadFont(context, R.font.inter_extra_bold, new TypedValue(), 0, null, false);
        }
        final WordmarkLabel vinLabel = new WordmarkLabel(context, (AttributeSet)null);
        vinLabel.setText(context.getString(R.string.brand_wordmark_vin));
        // Pixels, matching the value getDimension returns.
        vinLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordmarkSize);
        // Letter spacing is in ems: the first label is spread by 0.08 em, while the second is
        // tightened by 0.015 em.
        vinLabel.setLetterSpacing(0.08f);
        vinLabel.setIncludeFontPadding(false);
        vinLabel.setSingleLine(true);
        vinLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (brandFont != null) {
            vinLabel.setTypeface(brandFont);
        }
        this.vinLabel = vinLabel;
        final WordmarkLabel decodedLabel = new WordmarkLabel(context, (AttributeSet)null);
        decodedLabel.setText(context.getString(R.string.brand_wordmark_decoded));
        decodedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordmarkSize);
        decodedLabel.setLetterSpacing(-0.015f);
        decodedLabel.setIncludeFontPadding(false);
        decodedLabel.setSingleLine(true);
        decodedLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (brandFont != null) {
            decodedLabel.setTypeface(brandFont);
        }
        this.decodedLabel = decodedLabel;
        this.addView(this.vinLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(this.decodedLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Colours are set once from the current configuration; later changes arrive through
        // onConfigurationChanged.
        final Configuration configuration = this.getResources().getConfiguration();
        configuration.getClass();
        this.updateColors(configuration);
    }

    public final void updateColors(final Configuration configuration) {
        // Only the night bits of uiMode count, so an undefined night mode is treated as day.
        final boolean isNight = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        final Context context = this.getContext();
        final WordmarkStyle wordmarkStyle = this.wordmarkStyle;
        // Ordinal 0 follows night mode, using the vin_dark colour at night and vin_light
        // otherwise. Ordinal 1 always uses vin_light and ordinal 2 vin_dark. Any other ordinal
        // goes to Unreachable.fail.
        final int n = wordmarkStyle.ordinal();
        int vinResId;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    Unreachable.fail();
                    return;
                }
                vinResId = R.color.brand_wordmark_vin_dark;
            }
            else {
                vinResId = R.color.brand_wordmark_vin_light;
            }
        }
        else if (isNight) {
            vinResId = R.color.brand_wordmark_vin_dark;
        }
        else {
            vinResId = R.color.brand_wordmark_vin_light;
        }
        this.vinLabel.setTextColor(context.getColor(vinResId));
        // The second label's colour depends on neither the style nor night mode.
        this.decodedLabel.setTextColor(this.getContext().getColor(R.color.brand_wordmark_decoded));
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        // getClass() throws on a null configuration before the superclass or updateColors sees it.
        newConfig.getClass();
        super.onConfigurationChanged(newConfig);
        this.updateColors(newConfig);
    }
}
