/*
 * Recognizes and reads one image container, chosen by variant: variant 1 is set up for image/webp
 * and variant 0 for image/avif. sniff checks the start of the input through a four-byte
 * ScratchBuffer and accepts only when two successive four-byte values both match that format's
 * constants. seek, init and read forward to the FormatReader built in the constructor, so the
 * parsing itself happens there.
 */
package unnamed;

import java.io.IOException;

public final class ImageFormatSniffer implements Sniffer {
    public final int variant;
    public final ScratchBuffer scratch;
    public final FormatReader reader;

    public ImageFormatSniffer(int variant) {
        this.variant = variant;
        // Both branches create a four-byte ScratchBuffer and differ only in the MIME type passed
        // to FormatReader.
        switch (variant) {
            case 1:
                this.scratch = new ScratchBuffer(4);
                this.reader = new FormatReader(-1, "image/webp", -1);
                break;
            default:
                this.scratch = new ScratchBuffer(4);
                this.reader = new FormatReader(-1, "image/avif", -1);
                break;
        }
    }

    @Override
    public final boolean sniff(zb3 input) throws IOException {
        ScratchBuffer scratchBuffer = this.scratch;
        switch (this.variant) {
            // The AVIF branch calls source.a(4, false) before its first N call, while the WebP
            // branch below calls it between its two N calls. In both branches the second value is
            // read and compared only after the first one matched, so any other leading value
            // returns false after a single comparison.
            case 0: {
                eb3 source = (eb3) input;
                source.a(4, false);
                scratchBuffer.reset(4);
                source.N(scratchBuffer.data, 0, 4, false);
                // "ftyp"
                if (scratchBuffer.readUnsignedInt() == 1718909296L) {
                    scratchBuffer.reset(4);
                    source.N(scratchBuffer.data, 0, 4, false);
                    // "avif"
                    return scratchBuffer.readUnsignedInt() == 1635150182L;
                }
                return false;
            }
            default: {
                scratchBuffer.reset(4);
                eb3 source = (eb3) input;
                source.N(scratchBuffer.data, 0, 4, false);
                // "RIFF"
                if (scratchBuffer.readUnsignedInt() == 1380533830L) {
                    source.a(4, false);
                    scratchBuffer.reset(4);
                    source.N(scratchBuffer.data, 0, 4, false);
                    // "WEBP"
                    return scratchBuffer.readUnsignedInt() == 1464156752L;
                }
                return false;
            }
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        // seek, like init and read below, passes its arguments straight to the reader built for
        // this variant.
        switch (this.variant) {
            case 0:
                this.reader.seek(position, timeUs);
                break;
            default:
                this.reader.seek(position, timeUs);
                break;
        }
    }

    private final void resetState() {
    }

    @Override
    public final void init(bc3 output) {
        switch (this.variant) {
            case 0:
                this.reader.init(output);
                break;
            default:
                this.reader.init(output);
                break;
        }
    }

    @Override
    public final int read(zb3 input, gc3 positionHolder) throws IOException {
        switch (this.variant) {
            case 0:
                return this.reader.read(input, positionHolder);
            default:
                return this.reader.read(input, positionHolder);
        }
    }

    private final void releaseResources() {
    }
}
