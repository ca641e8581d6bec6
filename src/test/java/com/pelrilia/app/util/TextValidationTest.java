/*
 * Pins TextValidation's rules for login and form input in plain JUnit, with no Android runner. It
 * covers emptiness, sorting login input into mobile, email or user name, Persian digits and stray
 * spaces, numeric codes, passwords, and masked display names.
 */
package com.pelrilia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextValidationTest {

    @Test
    public void emptyCoversNullBlankAndNotSet() {
        assertFalse(TextValidation.isNotEmpty(null));
        assertFalse(TextValidation.isNotEmpty("   "));
        // "notSet", the text Preferences returns for a missing setting, also counts as empty.
        assertFalse(TextValidation.isNotEmpty("notSet"));
        assertTrue(TextValidation.isNotEmpty("x"));
    }

    @Test
    public void loginInputIsClassifiedAsMobileEmailOrUserName() {
        assertTrue(TextValidation.isMobile("09121234567"));
        // Persian digits are accepted like ASCII ones; the next line shows that ten digits are one
        // too few.
        assertTrue(TextValidation.isMobile("۰۹۱۲۱۲۳۴۵۶۷"));
        assertFalse(TextValidation.isMobile("0912123456"));
        assertTrue(TextValidation.isMobile("۰۹۱۲ ۰۰۰ ۰۰۰۲")); // pasted with spaces
        // normalize trims only the ends, whereas the mobile and code checks ignore inner spaces.
        assertEquals("سارا احمدی", TextValidation.normalize(" سارا احمدی ")); // a name keeps its space
        assertTrue(TextValidation.isEmail("sara@mail.example"));
        assertFalse(TextValidation.isEmail("sara@mail"));
        assertTrue(TextValidation.isUsername("sara_88"));
        // A user name may not start with a digit, and an email address is not a user name.
        assertFalse(TextValidation.isUsername("8sara"));
        assertFalse(TextValidation.isUsername("sara@mail.example"));
    }

    @Test
    public void codesAndPasswords() {
        assertTrue(TextValidation.isValidCode("12345"));
        // Codes also take Persian digits and inner spaces, but a single letter rejects them.
        assertTrue(TextValidation.isValidCode("۱۲ ۳۴۵"));
        assertFalse(TextValidation.isValidCode("12a45"));
        assertFalse(TextValidation.isValidPassword("12345"));
        assertTrue(TextValidation.isPasswordMatch("secret1", "secret1"));
        assertFalse(TextValidation.isPasswordMatch("secret1", "secret2"));
    }

    @Test
    public void displayNameHidesMobileAndEmail() {
        // A mobile number keeps its first four and last three digits around "***", an email shows
        // only its local part, and other text is just trimmed.
        assertEquals("0912***567", TextValidation.toDisplayName("09121234567"));
        assertEquals("sara", TextValidation.toDisplayName("sara@mail.example"));
        assertEquals("Sara", TextValidation.toDisplayName(" Sara "));
    }
}
