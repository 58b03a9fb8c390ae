/*
 * Loading lifecycle states, each carrying a lowercase string label matching its name.
 */
package unnamed;

public enum LoadState {
    IDLE("idle"),
    LOADING("loading"),
    READY("ready"),
    SHOWING("showing"),
    FAILED("failed");

    public final String label;

    LoadState(String label) {
        this.label = label;
    }
}
