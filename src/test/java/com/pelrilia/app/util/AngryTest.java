/*
 * Checks Angry's encrypt and decrypt round trip under Robolectric. Text sealed with a key from
 * keyPart decrypts back only with that same key. Equal keyPart arguments give an equal key, and
 * malformed input raises IOException.
 */
package com.pelrilia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AngryTest {

    @Test
    public void encryptedTextDecryptsWithTheSameKeyOnly() throws Exception {
        Angry angry = new Angry();
        // keyPart is called again at the end with the same arguments to show the key is
        // reproducible, so it never has to be kept between encrypt and decrypt.
        String key = Angry.keyPart(40, 7);
        String sealed = angry.encrypt("https://localhost/", key);
        assertNotEquals("https://localhost/", sealed);
        assertEquals("https://localhost/", angry.decrypt(sealed, key));
        assertEquals(key, Angry.keyPart(40, 7));
        // A wrong key is only required to give different text here, not to throw.
        assertNotEquals("https://localhost/", angry.decrypt(sealed, Angry.keyPart(40, 8)));
    }

    @Test
    public void ciphertextOfAnotherKeyGivesEmptyAndOtherTextThrows() throws Exception {
        Angry angry = new Angry();
        // A fixed ciphertext pins the format, so changing the cipher or key derivation fails here
        // even if the round trip still works.
        String sealed = "BxGp7yN3/sX2qc7J52EScvtWQMTFxHPI+VPwYrrOiZZQ16AhvGFRenCaQIfa3PGk"; // made with keyPart(12, 16)
        assertEquals("0123456789abcdef0123456789", angry.decrypt(sealed, Angry.keyPart(12, 16)));
        // With a wrong key this ciphertext decrypts to an empty string rather than throwing.
        assertEquals("", angry.decrypt(sealed, Angry.keyPart(12, 17)));
        // Both a one-character input and a short encoded input must raise IOException instead of
        // returning text.
        assertThrows(IOException.class, () -> angry.decrypt("g", Angry.keyPart(24, 16)));
        assertThrows(IOException.class, () -> angry.decrypt("c2hvcnQ=", Angry.keyPart(24, 16)));
    }
}
