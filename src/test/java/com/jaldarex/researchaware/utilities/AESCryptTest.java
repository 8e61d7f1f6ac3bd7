package com.jaldarex.researchaware.utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * The names the user-info page stores must decrypt with the same key on the phone, and a wrong key
 * or damaged text must fail rather than give a wrong name.
 */
@RunWith(RobolectricTestRunner.class)
public class AESCryptTest {

    /** "Ada" encrypted with "study-key": Base64 of IV and cipher text. */
    private static final String STORED = "0Uv1AHsFYjXvCRUKExDuu9S2VnEYt79ef5QAXu/QtqA=";

    @Test
    public void roundTripsAndReadsStoredText() throws Exception {
        String first = AESCrypt.encrypt("study-key", "Zoë Smith");
        assertNotEquals(first, AESCrypt.encrypt("study-key", "Zoë Smith"));
        assertEquals("Zoë Smith", AESCrypt.decrypt("study-key", first));
        assertEquals("Ada", AESCrypt.decrypt("study-key", STORED));
    }

    @Test(expected = GeneralSecurityException.class)
    public void wrongPasswordThrows() throws Exception {
        AESCrypt.decrypt("other-key", STORED);
    }

    @Test
    public void damagedTextThrowsAndTheWrapperGivesNull() {
        assertNull(Cryptography.decrypt("study-key", "not base64 !"));
        assertNull(Cryptography.decrypt("study-key", "c2hvcnQ="));
    }
}
