// Stand-in for the audio mixer library's AudioInput: decoded 16-bit PCM samples played at a volume.
package zeroonezero.android.audio_mixer.input;

public abstract class AudioInput {
    protected int sampleRate;
    protected int channelCount;
    /** Interleaved frames. */
    protected short[] samples;
    private float volume = 1f;

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getFrameCount() {
        return samples.length / channelCount;
    }

    /**
     * The value at a fractional frame position, linearly interpolated and scaled by the volume; 0
     * past the end. A mono input gives the same value on every channel.
     */
    public double valueAt(double position, int channel) {
        int frame = (int) position;
        int frames = getFrameCount();
        if (frame >= frames) {
            return 0;
        }
        int c = Math.min(channel, channelCount - 1);
        double a = samples[frame * channelCount + c];
        double b = frame + 1 < frames ? samples[(frame + 1) * channelCount + c] : a;
        return (a + (b - a) * (position - frame)) * volume;
    }
}
