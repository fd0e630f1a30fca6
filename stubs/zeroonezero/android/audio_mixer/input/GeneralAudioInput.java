// Stand-in for the audio mixer library's GeneralAudioInput: reads a 16-bit PCM WAV file (mono or stereo).
package zeroonezero.android.audio_mixer.input;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class GeneralAudioInput extends AudioInput {

    public GeneralAudioInput(String path) throws IOException {
        byte[] bytes;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            bytes = new byte[(int) file.length()];
            file.readFully(bytes);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || !"RIFF".equals(chunkId(bytes, 0)) || !"WAVE".equals(chunkId(bytes, 8))) {
            throw new IOException("Not a WAV file: " + path);
        }
        int format = 0;
        int bits = 0;
        for (long pos = 12; pos + 8 <= bytes.length && samples == null; ) {
            String id = chunkId(bytes, (int) pos);
            int body = (int) pos + 8;
            long size = buffer.getInt((int) pos + 4) & 0xffffffffL;
            if ("fmt ".equals(id) && body + 16 <= bytes.length) {
                format = buffer.getShort(body);
                channelCount = buffer.getShort(body + 2);
                sampleRate = buffer.getInt(body + 4);
                bits = buffer.getShort(body + 14);
            } else if ("data".equals(id) && format == 1 && bits == 16 && sampleRate > 0
                    && (channelCount == 1 || channelCount == 2)) {
                // A data size past the end of the file (as left by a writer that never finished) is cut.
                int length = (int) Math.min(size, bytes.length - body);
                samples = new short[length / 2 / channelCount * channelCount];
                ByteBuffer.wrap(bytes, body, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN)
                        .asShortBuffer().get(samples);
            }
            pos = body + size + (size & 1);
        }
        // Any other format ends with an IOException here, whereas the library's GeneralAudioInput
        // decodes compressed files such as MP3 or AAC through Android's media decoders.
        if (samples == null) {
            throw new IOException("Not a 16-bit mono or stereo PCM WAV file: " + path);
        }
    }

    private static String chunkId(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }
}
