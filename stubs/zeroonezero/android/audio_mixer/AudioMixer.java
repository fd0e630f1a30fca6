// Stand-in for the audio mixer library's AudioMixer: mixes 16-bit PCM WAV inputs into one WAV file.
package zeroonezero.android.audio_mixer;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import zeroonezero.android.audio_mixer.input.AudioInput;

public class AudioMixer {
    private static final String TAG = "AudioMixer";
    private static final int BLOCK_FRAMES = 8192;

    public enum MixingType {
        PARALLEL
    }

    public interface ProcessingListener {
        void onProgress(double progress);

        void onEnd();
    }

    private final String outputPath;
    private final List<AudioInput> inputs = new ArrayList<>();
    private ProcessingListener listener;
    private int sampleRate;
    private int channelCount;
    private long frameCount;
    private OutputStream output;
    private Thread thread;
    private volatile boolean stopped;

    public AudioMixer(String outputPath) {
        this.outputPath = outputPath;
    }

    public void addDataSource(AudioInput input) {
        inputs.add(input);
    }

    /** PARALLEL is the only type: every input starts at 0 and the output lasts as long as the longest. */
    public void setMixingType(MixingType mixingType) {
    }

    public void setProcessingListener(ProcessingListener listener) {
        this.listener = listener;
    }

    /** Takes the highest sample rate and channel count of the inputs and opens the output file. */
    public void start() throws IOException {
        for (AudioInput input : inputs) {
            sampleRate = Math.max(sampleRate, input.getSampleRate());
            channelCount = Math.max(channelCount, input.getChannelCount());
        }
        for (AudioInput input : inputs) {
            frameCount = Math.max(frameCount,
                    (long) Math.ceil((double) input.getFrameCount() * sampleRate / input.getSampleRate()));
        }
        // The mix is written as uncompressed 16-bit PCM WAV, whereas the library encodes its
        // output with Android's media codecs at a bit rate that can be set.
        output = new BufferedOutputStream(new FileOutputStream(outputPath));
        output.write(header((int) (frameCount * channelCount * 2)));
    }

    /** Mixes on a worker thread, reporting progress from 0 to 1 and then onEnd. */
    public void processAsync() {
        thread = new Thread(() -> {
            try {
                boolean finished = process();
                closeOutput();
                if (!finished) {
                    new File(outputPath).delete();
                } else if (listener != null) {
                    listener.onEnd();
                }
            } catch (IOException e) {
                Log.e(TAG, "mixing failed", e);
                closeOutput();
            }
        });
        thread.start();
    }

    /** Returns false when stopped before the end. */
    private boolean process() throws IOException {
        ByteBuffer block = ByteBuffer.allocate(BLOCK_FRAMES * channelCount * 2).order(ByteOrder.LITTLE_ENDIAN);
        long frame = 0;
        while (frame < frameCount && !stopped) {
            block.clear();
            for (long end = Math.min(frameCount, frame + BLOCK_FRAMES); frame < end; frame++) {
                for (int channel = 0; channel < channelCount; channel++) {
                    double sum = 0;
                    for (AudioInput input : inputs) {
                        sum += input.valueAt((double) frame * input.getSampleRate() / sampleRate, channel);
                    }
                    block.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sum))));
                }
            }
            output.write(block.array(), 0, block.position());
            if (listener != null) {
                listener.onProgress((double) frame / frameCount);
            }
        }
        return frame == frameCount;
    }

    private byte[] header(int dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channelCount).putInt(sampleRate)
                .putInt(sampleRate * channelCount * 2).putShort((short) (channelCount * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return header.array();
    }

    private synchronized void closeOutput() {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "closing output failed", e);
        }
        output = null;
    }

    /** Stops a running mix; its unfinished output file is deleted. */
    public void stop() {
        stopped = true;
    }

    public void release() {
        stop();
        if (thread == null) {
            closeOutput();
        }
    }
}
