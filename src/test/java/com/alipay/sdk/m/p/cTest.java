/*
 * Robolectric tests that frame a head and a body with codec c and then read the bytes back with
 * the same instance. They cover plain and encrypted framing, each with and without compression,
 * and check that length fields use Latin digits under an Arabic default locale.
 */
package com.alipay.sdk.m.p;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class cTest {

    private static final String HEAD = "{\"head\":1}";
    private static final String BODY = "{\"body\":\"text\"}";

    /**
     * An encrypted request carries head, RSA-wrapped session key and body; the reply that the
     * same instance reads carries head and body under that session key, so the key chunk is cut.
     */
    private void roundTrip(boolean encrypt, boolean compress) {
        c codec = new c(encrypt);
        d framed = codec.a(new b(HEAD, BODY), compress, "");
        byte[] payload = framed.a();
        if (encrypt) {
            // The head's 5-char length field plus the 10-char head gives 15, where the key chunk's
            // own 5-char length field starts.
            int keyStart = 5 + HEAD.length();
            int keyLen = c.a(new String(payload, keyStart, 5));
            // The reply is the payload shortened by the key chunk, which is its 5-char length
            // field plus the keyLen bytes of key.
            byte[] reply = Arrays.copyOf(payload, payload.length - 5 - keyLen);
            // Shifts everything after the key chunk down to keyStart, so the head stays in place
            // and the body follows it directly.
            System.arraycopy(payload, keyStart + 5 + keyLen, reply, keyStart, reply.length - keyStart);
            payload = reply;
        }
        // Pairs framed.b() with the possibly cut payload, so the read sees exactly the bytes a
        // reply would carry.
        b read = codec.a(new d(framed.b(), payload), "");
        assertEquals(HEAD, read.b());
        assertEquals(BODY, read.a());
    }

    @Test
    public void framesAndReadsBackPlainAndEncrypted() {
        roundTrip(false, false);
        roundTrip(false, true);
        roundTrip(true, false);
        roundTrip(true, true);
    }

    @Test
    public void framesWithLatinDigitsUnderArabicLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            // The Arabic default locale has its own digits, so this pins c.a(int) to a
            // zero-padded, five-digit ASCII result.
            assertEquals("00042", c.a(42));
            roundTrip(false, false);
        } finally {
            // Restores the default locale, which is JVM-wide, so later tests do not run under
            // Arabic.
            Locale.setDefault(saved);
        }
    }
}
