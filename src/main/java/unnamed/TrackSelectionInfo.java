package unnamed;

public final class TrackSelectionInfo {

    /**
     * Indicates that no data is available for the track selection information.
     */
    public static final TrackSelectionInfo DEFAULT;

    /**
     * Track groups for which information is available.
     */
    public final FixedList trackGroups;

    static {
        FixedListIterator emptyIterator = FixedList.EMPTY_ITERATOR;
        DEFAULT = new TrackSelectionInfo(ArrayFixedList.EMPTY);
        String device = MediaUtil.DEVICE;
        Integer.toString(0, 36);
    }

    /**
     * @param trackGroups Track groups for which information is available.
     */
    public TrackSelectionInfo(ArrayFixedList trackGroups) {
        this.trackGroups = FixedList.copyOf(trackGroups);
    }

    /**
     * Returns whether a group of the given {@code trackType} has at least one selected track.
     *
     * @param trackType The track type.
     */
    public boolean hasTrackOfType(int trackType) {
        for (int i = 0; i < this.trackGroups.size(); ++i) {
            TrackGroupEntry trackGroupInfo = (TrackGroupEntry) this.trackGroups.get(i);
            boolean[] selected = trackGroupInfo.trackSelected;
            int length = selected.length;
            for (int j = 0; j < length; ++j) {
                if (selected[j]) {
                    if (trackGroupInfo.trackGroup.type == trackType) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackSelectionInfo other = (TrackSelectionInfo) obj;
        return this.trackGroups.equals(other.trackGroups);
    }

    @Override
    public int hashCode() {
        return this.trackGroups.hashCode();
    }
}
