/*
 * Adjusts the speed, pitch and sample rate of PCM audio by feeding it through a SonicStream.
 * configure records the formats and marks that a new stream is needed. flush then builds or resets
 * the stream when the processor is active, queueInput pushes bytes in and processes them, and
 * getOutput drains processed frames into a reusable direct buffer. queueEndOfStream pads the tail
 * with silence so the last input is pushed out, and the input and output byte counters let
 * getDurationAfterProcessing map media durations once enough output exists.
 */
package unnamed;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioSpeedProcessor implements AudioProcessor {
    public float speed;
    public float pitch;
    public AudioFormat inputFormat;
    public AudioFormat outputFormat;
    public AudioFormat activeInputFormat;
    public AudioFormat activeOutputFormat;
    public ByteBuffer scratchBuffer;
    public SonicStream sonicStream;
    /**
     * Set by configure so the next active flush builds a fresh stream for the new format instead
     * of clearing the old one.
     */
    public boolean needsNewStream;
    public ByteBuffer outputBuffer;
    /**
     * A value of -1 means the output keeps the input sample rate.
     */
    public int outputSampleRate;
    public boolean inputEnded;
    /**
     * Counts every byte handed to queueInput since the last flush and is paired with outputBytes
     * for the duration estimate.
     */
    public long inputBytes;
    public long outputBytes;

    @Override
    public final void queueEndOfStream() {
        SonicStream sonic = this.sonicStream;
        if (sonic != null) {
            int inputFrames = sonic.inputFrameCount;
            int remainingToCopy = sonic.remainingInputToCopyFrameCount;
            int outputFrames = sonic.outputFrameCount;
            float sonicSpeed = sonic.speed;
            float sonicPitch = sonic.pitch;
            // Predicts how many output frames the real input should yield, so frames made from the
            // padding can be cut off. Example: 1000 input frames, none left to copy, speed 2,
            // pitch 1, rate 1, and no error or pitch frames gives 1000 / 2 + 0.5, which truncates
            // to 500 frames on top of those already output.
            int expectedOutputFrames = outputFrames + (int) (((double) (inputFrames - remainingToCopy) / (sonicSpeed / sonicPitch)
                    + remainingToCopy + sonic.accumulatedSpeedAdjustmentError + sonic.pitchFrameCount) / (sonic.rate * sonicPitch) + 0.5);
            sonic.accumulatedSpeedAdjustmentError = 0.0;
            int maxRequired = sonic.maxRequiredFrameCount;
            // Twice the largest frame count the stream may need, so silence covers the processing
            // window after the last real frame.
            int silenceFrames = maxRequired + maxRequired;
            SampleBuffer samples = sonic.samples;
            // pad with silence so the remaining input gets flushed through
            samples.ensureCapacity(inputFrames + silenceFrames);
            samples.fillSilence(inputFrames * sonic.channelCount, silenceFrames);
            sonic.inputFrameCount += silenceFrames;
            sonic.process();
            // Drops output beyond the prediction, since that output comes from the silence, and
            // clamps at zero if the prediction is negative.
            if (sonic.outputFrameCount > expectedOutputFrames) {
                sonic.outputFrameCount = Math.max(expectedOutputFrames, 0);
            }
            // Clears input-side state so nothing left over is processed again; output frames stay
            // until getOutput drains them.
            sonic.inputFrameCount = 0;
            sonic.remainingInputToCopyFrameCount = 0;
            sonic.pitchFrameCount = 0;
        }
        this.inputEnded = true;
    }

    @Override
    public final ByteBuffer getOutput() {
        SonicStream sonic = this.sonicStream;
        if (sonic != null) {
            SampleBuffer samples = sonic.samples;
            int channels = sonic.channelCount;
            int frames = sonic.outputFrameCount;
            Checks.checkState(frames >= 0);
            int size = samples.bytesPerSample() * (sonic.outputFrameCount * channels);
            if (size > 0) {
                // The scratch buffer grows only when it is too small and is reused otherwise. Its
                // remaining space is then at least size, so every pending frame is copied below.
                if (this.scratchBuffer.capacity() < size) {
                    this.scratchBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
                } else {
                    this.scratchBuffer.clear();
                }
                ByteBuffer byteBuffer = this.scratchBuffer;
                Checks.checkState(sonic.outputFrameCount >= 0);
                int min = Math.min(byteBuffer.remaining() / (samples.bytesPerSample() * channels), sonic.outputFrameCount);
                samples.writeOutput(min, byteBuffer);
                sonic.outputFrameCount -= min;
                // Shifts any frames that were not copied to the front of the output array so the
                // next drain starts at index 0.
                System.arraycopy(samples.outputArray(), min * channels, samples.outputArray(), 0, sonic.outputFrameCount * channels);
                this.scratchBuffer.flip();
                this.outputBytes += (long) size;
                this.outputBuffer = this.scratchBuffer;
            }
        }
        ByteBuffer output = this.outputBuffer;
        // Each buffer is returned once; the next call returns the empty buffer unless more output
        // has been produced.
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return output;
    }

    @Override
    public final void flush(FlushInfo info) {
        // When inactive the stream is left untouched, but the output buffer, counters and end flag
        // are still cleared.
        if (isActive()) {
            AudioFormat format = this.inputFormat;
            this.activeInputFormat = format;
            this.activeOutputFormat = this.outputFormat;
            if (this.needsNewStream) {
                this.sonicStream = new SonicStream(format.sampleRate, format.channelCount, this.speed, this.pitch,
                        this.activeOutputFormat.sampleRate, format.encoding == 4);
            } else {
                SonicStream sonic = this.sonicStream;
                if (sonic != null) {
                    sonic.inputFrameCount = 0;
                    sonic.outputFrameCount = 0;
                    sonic.pitchFrameCount = 0;
                    sonic.oldRatePosition = 0;
                    sonic.newRatePosition = 0;
                    sonic.remainingInputToCopyFrameCount = 0;
                    sonic.prevPeriod = 0;
                    sonic.accumulatedSpeedAdjustmentError = 0.0d;
                    sonic.samples.clear();
                }
            }
        }
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputBytes = 0L;
        this.outputBytes = 0L;
        this.inputEnded = false;
    }

    @Override
    public final long getDurationAfterProcessing(long duration) {
        // Until 1024 output bytes exist, the estimate uses speed alone: a duration of 1,000,000 at
        // speed 2 gives 500,000.
        if (this.outputBytes >= 1024L) {
            long consumedBytes = this.inputBytes;
            SonicStream sonic = this.sonicStream;
            sonic.getClass();
            int pendingSamples = sonic.inputFrameCount * sonic.channelCount;
            // Input bytes still waiting in the stream are subtracted, so only bytes that have
            // actually been processed are counted.
            long processedBytes = consumedBytes - sonic.samples.bytesPerSample() * pendingSamples;
            int outputRate = this.activeOutputFormat.sampleRate;
            int inputRate = this.activeInputFormat.sampleRate;
            long producedBytes = this.outputBytes;
            if (outputRate == inputRate) {
                return MediaUtil.scaleLargeValue(duration, producedBytes, processedBytes, RoundingMode.DOWN);
            }
            // When the rates differ, each byte count is weighted by the other side's sample rate,
            // so the change from resampling is accounted for along with speed.
            return MediaUtil.scaleLargeValue(duration, producedBytes * inputRate, processedBytes * outputRate, RoundingMode.DOWN);
        }
        return (long) ((double) duration / this.speed);
    }

    @Override
    public final AudioFormat configure(AudioFormat format) throws UnhandledFormatException {
        // Only encodings 2 and 4 are accepted; any other encoding throws UnhandledFormatException.
        if (format.encoding == 2 || format.encoding == 4) {
            int sampleRate = this.outputSampleRate;
            if (sampleRate == -1) {
                sampleRate = format.sampleRate;
            }
            this.inputFormat = format;
            AudioFormat output = new AudioFormat(sampleRate, format.channelCount, format.encoding);
            this.outputFormat = output;
            this.needsNewStream = true;
            return output;
        }
        throw new UnhandledFormatException("Unhandled input format:", format);
    }

    @Override
    public final boolean isActive() {
        // Active only once an output rate is set and either speed or pitch is at least 0.0001 away
        // from 1 or the sample rate changes. For example, speed 1.00005 with equal rates counts as
        // inactive.
        return this.outputFormat.sampleRate != -1 && (!(Math.abs(this.speed - 1.0f) < 0.0001f) || !(Math.abs(this.pitch - 1.0f) < 0.0001f) || this.outputFormat.sampleRate != this.inputFormat.sampleRate);
    }

    @Override
    public final boolean isEnded() {
        // Reports ended only after queueEndOfStream has run and getOutput has drained every
        // pending output frame.
        if (this.inputEnded) {
            SonicStream sonic = this.sonicStream;
            if (sonic != null) {
                Checks.checkState(sonic.outputFrameCount >= 0);
                int pendingSamples = sonic.outputFrameCount * sonic.channelCount;
                if (sonic.samples.bytesPerSample() * pendingSamples != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer) {
        if (byteBuffer.hasRemaining()) {
            SonicStream sonic = this.sonicStream;
            // Throws NullPointerException if no stream has been built, so input must follow an
            // active flush.
            sonic.getClass();
            int remaining = byteBuffer.remaining();
            this.inputBytes += remaining;
            SampleBuffer samples = sonic.samples;
            int byteCount = byteBuffer.remaining();
            int channels = sonic.channelCount;
            // Counts whole frames only: 4096 bytes at 2 bytes per sample and 2 channels give 1024
            // frames.
            int frames = byteCount / (samples.bytesPerSample() * channels);
            samples.ensureCapacity(frames);
            samples.readInput(byteCount, byteBuffer);
            sonic.inputFrameCount += frames;
            sonic.process();
        }
    }

    @Override
    public final void reset() {
        // Speed and pitch return to 1 and the output rate to -1, so a later configure keeps the
        // input rate unless a new rate is set first.
        this.speed = 1.0f;
        this.pitch = 1.0f;
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.inputFormat = notSet;
        this.outputFormat = notSet;
        this.activeInputFormat = notSet;
        this.activeOutputFormat = notSet;
        ByteBuffer empty = AudioProcessor.EMPTY_BUFFER;
        this.outputBuffer = empty;
        this.scratchBuffer = empty;
        this.outputSampleRate = -1;
        this.needsNewStream = false;
        this.sonicStream = null;
        this.inputBytes = 0L;
        this.outputBytes = 0L;
        this.inputEnded = false;
    }
}
