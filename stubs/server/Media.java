// Part of the server stand-in: the files its data points at. Images (files/img/*.png) are plain
// one-colour placeholders and videos (files/video/*.mp4) a few bytes of empty MP4, both made here;
// uploads (files/upload/*) are served back as stored.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

    static final Map<String, byte[]> uploads = new HashMap<>();

    private Media() {
    }

    /** {content type, bytes} of a file under files/, or null. */
    static Object[] file(String path) throws IOException {
        if (path.startsWith("img/") && path.endsWith(".png")) {
            return new Object[]{"image/png", png(160, 90, 0xFF000000 | path.hashCode() & 0x7F7F7F | 0x404040)};
        }
        if (path.startsWith("video/") && path.endsWith(".mp4")) {
            return new Object[]{"video/mp4", mp4()};
        }
        byte[] upload = path.startsWith("upload/") ? uploads.get(path.substring(7)) : null;
        return upload == null ? null : new Object[]{path.endsWith(".png") ? "image/png" : "image/jpeg", upload};
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** An "ftyp" box and an empty "free" box. */
    static byte[] mp4() {
        byte[] b = new byte[32];
        byte[] text = "\0\0\0\u0018ftypisom\0\0\u0002\0isommp41\0\0\0\u0008free".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(text, 0, b, 0, text.length);
        return b;
    }
}
