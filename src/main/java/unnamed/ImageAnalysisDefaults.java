/*
 * Builds one default analysis configuration when the class loads. It fills the mutable options of
 * a fresh AnalysisBuilder with a 640x480 default resolution, occupancy priority, target aspect
 * ratio and a resolution selector, then adds the SDR dynamic range. The result is wrapped as an
 * OptionBundle inside DEFAULT_CONFIG.
 */
package unnamed;

import android.util.Size;

/**
 * Default settings for image analysis use cases.
 */
public final class ImageAnalysisDefaults {

    public static final AnalysisConfig DEFAULT_CONFIG;

    static {
        Size defaultResolution = new Size(640, 480);

        RatioStrategy ratioStrategy = RatioStrategy.FOUR_BY_THREE_AUTO;
        Size boundSize = Resolutions.VGA;
        SizeStrategy sizeStrategy = new SizeStrategy();
        sizeStrategy.boundSize = boundSize;
        sizeStrategy.fallbackRule = 1;
        // The selector pairs the 4:3 automatic ratio strategy with a size strategy bounded by VGA.
        SizeSelector defaultTarget = new SizeSelector(ratioStrategy, sizeStrategy);

        MutableOptions value = (MutableOptions) new AnalysisBuilder(7).options;
        value.insert(OutputOptionKeys.DEFAULT_RESOLUTION, defaultResolution);
        value.insert(UseCaseOptionKeys.OCCUPANCY_PRIORITY, 1);
        value.insert(OutputOptionKeys.TARGET_ASPECT_RATIO, 0);
        value.insert(OutputOptionKeys.RESOLUTION_SELECTOR, defaultTarget);
        ColorRange range = ColorRange.SDR;
        if (!range.equals(range)) {
            throw new UnsupportedOperationException("ImageAnalysis currently only supports SDR");
        }
        value.insert(InputOptionKeys.DYNAMIC_RANGE, range);
        DEFAULT_CONFIG = new AnalysisConfig(OptionBundle.from(value));
    }
}
