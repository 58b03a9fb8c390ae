/*
 * Tracks state for the current sample while a byte stream is scanned, and sends sample metadata to
 * a SampleOutput when a frame ends.
 */
package unnamed;

public final class NalSampleScanner {
    public int nalType;
    public final SampleOutput output;
    public int scanOffset;
    public long currentTimestamp;
    public long previousTimestamp;
    public boolean searchingForStart;
    public boolean nalRefIdcIsZero;
    public boolean hasFrameStart;

    public NalSampleScanner(SampleOutput output) {
        this.output = output;
    }

    /**
     * While searching, works out where the header byte falls in this chunk. If that is before
     * startOffset, it records whether the byte's top two bits (mask 192, shift 6) are zero and
     * stops searching. Otherwise it moves scanOffset on by the bytes scanned here.
     */
    public final void scanForNalHeader(byte[] data, int position, int startOffset) {
        if (this.searchingForStart) {
            int offset = (position + 1) - this.scanOffset;
            if (offset < startOffset) {
                this.nalRefIdcIsZero = ((data[offset] & 192) >> 6) == 0;
                this.searchingForStart = false;
            } else {
                this.scanOffset += startOffset - position;
            }
        }
    }

    /**
     * checkState fails while currentTimestamp still holds -9223372036854775807.
     */
    public final void onFrameEnd(int size, long timeUs, boolean isKeyFrame) {
        Preconditions.checkState(this.currentTimestamp != -9223372036854775807L);
        // Metadata is sent only for nalType 182 on a key frame after a frame start. The flag is 1
        // when the top bits were zero, and the third value is timeUs minus the previous timestamp.
        if (this.nalType == 182 && isKeyFrame && this.hasFrameStart) {
            this.output.sampleMetadata(this.currentTimestamp, this.nalRefIdcIsZero ? 1 : 0, (int) (timeUs - this.previousTimestamp), size, null);
        }
        // previousTimestamp moves forward for every nalType except 179.
        if (this.nalType != 179) {
            this.previousTimestamp = timeUs;
        }
    }
}
