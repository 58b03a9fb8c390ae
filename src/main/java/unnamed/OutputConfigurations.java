/*
 * Value holder for four output collections: the full list, a deferred map, an optional postview
 * output and a surface map, with field-by-field equality, hashing and text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class OutputConfigurations {
    public final ArrayList all;
    public final LinkedHashMap deferred;
    public final LinkedHashMap outputSurfaceMap;
    public final OutputSurface postviewOutput;

    /**
     * The third argument is the postview output and the fourth is the surface map, an order that
     * differs from the field order.
     */
    public OutputConfigurations(ArrayList all, LinkedHashMap deferred, OutputSurface outputSurface, LinkedHashMap outputSurfaceMap) {
        this.all = all;
        this.deferred = deferred;
        this.postviewOutput = outputSurface;
        this.outputSurfaceMap = outputSurfaceMap;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OutputConfigurations) {
            OutputConfigurations outputConfigurations = (OutputConfigurations) obj;
            // All four fields must match; the postview output is compared through
            // StringUtils.equals, and the others through their own equals.
            if (this.all.equals(outputConfigurations.all) && this.deferred.equals(outputConfigurations.deferred) && StringUtils.equals(this.postviewOutput, outputConfigurations.postviewOutput) && this.outputSurfaceMap.equals(outputConfigurations.outputSurfaceMap)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hash is ((all·31 + deferred)·31 + postview)·31 + surfaceMap, with a null postview
        // counted as 0; for example, hashes 1, 2, null and 3 give 31, 1023, 31713 and then 31716.
        int hashCode = this.all.hashCode() * 31;
        int hashCode2 = (this.deferred.hashCode() + hashCode) * 31;
        OutputSurface outputSurface = this.postviewOutput;
        int hashCode3 = (hashCode2 + (outputSurface == null ? 0 : outputSurface.hashCode())) * 31;
        return this.outputSurfaceMap.hashCode() + hashCode3;
    }

    @Override
    public final String toString() {
        return "OutputConfigurations(all=" + this.all + ", deferred=" + this.deferred + ", postviewOutput=" + this.postviewOutput + ", outputSurfaceMap=" + this.outputSurfaceMap
                + ")";
    }
}
