/*
 * Packs a head string and a body string into a byte frame made of length-prefixed chunks, and
 * reads such frames back into a b. The encoder optionally compresses the body. When the instance
 * was built with encrypt true, it also encrypts the body with sessionKey and inserts that key,
 * itself encrypted, as a middle chunk. It returns a d holding the effective compressed flag and
 * the frame. The decoder reads a head chunk and one following chunk, and undoes decryption and
 * then decompression using the same sessionKey and d's flag. Every chunk length is written by
 * a(int) and parsed by a(String) as five decimal digits.
 */
package com.alipay.sdk.m.p;

import com.alipay.sdk.m.u.n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public final class c {

    public boolean encrypt;
    public String sessionKey;

    public c(boolean encrypt) {
        this.encrypt = encrypt;
        // Set once per instance and shared by both directions, so a body is decrypted with the
        // same key this instance used for encryption.
        this.sessionKey = n.a(24);
    }

    public d a(b packet, boolean compressRequested, String keySuffix) {
        if (packet == null) return null;
        byte[] headBytes = packet.b().getBytes();
        byte[] bodyBytes = packet.a().getBytes();
        // The returned flag starts as requested and drops to false if compression throws, leaving
        // the body uncompressed; the decoder trusts this flag to decide whether to decompress.
        boolean compressed = compressRequested;
        if (compressRequested) {
            try {
                bodyBytes = com.alipay.sdk.m.n.b.a(bodyBytes);
            } catch (Exception ignore) {
                compressed = false;
            }
        }
        byte[] payload;
        if (encrypt) {
            byte[] encryptedKey = a(sessionKey, com.alipay.sdk.m.l.a.e);
            byte[] encryptedBody = b(sessionKey, bodyBytes, keySuffix);
            // Encrypted frames carry three chunks in this order: head, encrypted session key,
            // encrypted body.
            payload = a(headBytes, encryptedKey, encryptedBody);
        } else {
            payload = a(headBytes, bodyBytes);
        }
        return new d(compressed, payload);
    }

    public b a(d encoded, String keySuffix) {
        ByteArrayInputStream bis = null;
        String head = null;
        String body = null;
        try {
            bis = new ByteArrayInputStream(encoded.a());

            // Each chunk is preceded by exactly five ASCII digits, e.g. "00012" parses to a
            // 12-byte chunk.
            byte[] sizeHeader = new byte[5];
            bis.read(sizeHeader);
            int headLen = a(new String(sizeHeader));
            byte[] headBuf = new byte[headLen];
            bis.read(headBuf);
            head = new String(headBuf);

            byte[] bodySizeBuf = new byte[5];
            bis.read(bodySizeBuf);
            int bodyLen = a(new String(bodySizeBuf));
            // A zero body length leaves body null; if the head was also not read, the method
            // returns null.
            if (bodyLen > 0) {
                byte[] bodyBuf = new byte[bodyLen];
                bis.read(bodyBuf);
                byte[] plain = encrypt ? a(sessionKey, bodyBuf, keySuffix) : bodyBuf;
                // Decrypt first, then decompress, which reverses the encoder's
                // compress-then-encrypt order.
                byte[] decoded = encoded.b() ? com.alipay.sdk.m.n.b.b(plain) : plain;
                body = new String(decoded);
            }
        } catch (Exception e) {
            com.alipay.sdk.m.u.e.a(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignore) {
                }
            }
        }
        if (head == null && body == null) return null;
        return new b(head, body);
    }

    public static byte[] a(String text, String key) {
        return com.alipay.sdk.m.n.d.a(text, key);
    }

    public static byte[] a(String text, byte[] data, String keySuffix) {
        return com.alipay.sdk.m.n.e.a(text, data, keySuffix);
    }

    // Each chunk is written as its length (five digits) followed by its bytes.
    public static byte[] a(byte[]... items) {
        // A null or empty argument list returns null rather than an empty frame.
        if (items == null || items.length == 0) return null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        byte[] out = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            for (byte[] item : items) {
                // Each item must be non-null, since its length is read here.
                dos.write(a(item.length).getBytes());
                dos.write(item);
            }
            dos.flush();
            out = bos.toByteArray();
        } catch (Exception e) {
            com.alipay.sdk.m.u.e.a(e);
        } finally {
            if (bos != null) try { bos.close(); } catch (Exception ignore) {}
            if (dos != null) try { dos.close(); } catch (Exception ignore) {}
        }
        return out;
    }

    public static String a(int length) {
        // Zero-pads to five digits, e.g. 42 becomes "00042"; readers take exactly five bytes, so
        // chunk lengths must stay within 0..99999.
        return String.format(Locale.US, "%05d", length);
    }

    public static int a(String text) {
        return Integer.parseInt(text);
    }

    public static byte[] b(String text, byte[] data, String keySuffix) {
        return com.alipay.sdk.m.n.e.b(text, data, keySuffix);
    }
}
