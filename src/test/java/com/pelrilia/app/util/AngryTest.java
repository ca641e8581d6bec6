package com.pelrilia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AngryTest {

    @Test
    public void encryptedTextDecryptsWithTheSameKeyOnly() throws Exception {
        Angry angry = new Angry();
        String key = Angry.keyPart(40, 7);
        String sealed = angry.encrypt("https://localhost/", key);
        assertNotEquals("https://localhost/", sealed);
        assertEquals("https://localhost/", angry.decrypt(sealed, key));
        assertEquals(key, Angry.keyPart(40, 7));
        assertNotEquals("https://localhost/", angry.decrypt(sealed, Angry.keyPart(40, 8)));
    }

    @Test
    public void textItCannotReadGivesEmpty() throws Exception {
        assertEquals("", new Angry().decrypt("not base64 at all!", Angry.keyPart(12, 16)));
        assertEquals("", new Angry().decrypt("c2hvcnQ=", Angry.keyPart(12, 16)));
    }
}
