/*
 * Wraps the app's default SharedPreferences so that most string settings are kept encrypted under
 * short opaque keys and decrypted on read, while booleans and a few ints are stored as plain
 * values. All readers use the one SharedPreferences and all writers the one Editor made in the
 * constructor; string writers pass the value through encrypt, and readers reverse it through
 * decrypt, both calling Angry with the same key-part argument. A missing or undecryptable string
 * comes back as the sentinel "notSet", and most methods print and swallow exceptions, returning a
 * default instead. Launch counting, session checks and the two LinkConfig getters are built from
 * these stored values, and the named accessors near the end map readable names onto the numbered
 * methods or onto the generic readKey/writeKey/readFlag/writeFlag helpers.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelrilia.app.model.movie.LinkConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Preferences {

    /**
     * Kept only so clearPreferences can open its own editor on the same default preferences.
     */
    private Context mContext;
    /**
     * Every read goes through this instance, so a value a writer has applied is visible to the
     * next read in the same process, before it reaches disk.
     */
    private SharedPreferences sharedPref;
    /**
     * Cipher helper shared by encrypt and decrypt; both pass the same Angry.keyPart(40, 7)
     * argument, which is what lets readers reverse what writers stored.
     */
    private Angry angry;
    /**
     * A single editor shared by every writer; each writer puts and then applies or commits at
     * once, so a put from one method stays pending only until that same call finishes, or until
     * commitChanges for anything put without either.
     */
    private SharedPreferences.Editor editor;

    /**
     * If anything here throws, the exception is printed and the later fields stay null; most
     * methods that use them then fail inside their own catch and return their default, such as
     * "notSet", -1 or the flag's default.
     */
    public Preferences(Context mContext) {
        try {
            this.mContext = mContext;
            sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            angry = new Angry();
            // Must follow the sharedPref assignment, since the editor is taken from it.
            editor = sharedPref.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns recordLaunch into a code: 0 when this call recorded the very first launch (a3 was
     * unset), 1 otherwise. recordLaunch catches its own exceptions and returns false, so a failure
     * there also yields 1. Each call increments both launch counters, so calling it twice during
     * one launch counts two launches.
     */
    public int checkLaunchState() {
        try {
            if (recordLaunch()) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Only input that TextValidation.j accepts reaches Angry; anything else, and any
     * GeneralSecurityException or IOException from Angry, yields "notSet", the same sentinel the
     * readers return for an absent key, so a caller cannot tell a failed decryption from a value
     * never stored. Other runtime exceptions are not caught here and reach the calling reader's
     * catch.
     */
    public String decrypt(String encryptedString){
        if (TextValidation.j(encryptedString)) {
            try {
                // the same key that encrypt uses
                return angry.decrypt(encryptedString, Angry.keyPart(40, 7));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                return "notSet";
            } catch (IOException e) {
                e.printStackTrace();
                return "notSet";
            }
        }
        return "notSet";
    }

    /**
     * Returns Angry's ciphertext, or null when any of the listed checked exceptions is thrown
     * (printed and swallowed). SharedPreferences.Editor.putString treats a null value as a
     * removal, so a writer whose encryption fails erases the key instead of keeping the old value.
     */
    public String encrypt(String plainString) {
        try {
            return angry.encrypt(plainString, Angry.keyPart(40, 7));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wipes every key and then restores a4, the value readText22 and getUsername return. The value
     * has to be read and decrypted before clear(), or it would be gone; it is re-encrypted through
     * writeText27. If a4 was unset, readText22 returns "notSet", that literal is stored encrypted,
     * and readText22 still decrypts it to "notSet" afterwards.
     */
    public void clearPreferences() {
        // A separate editor from the shared field; the clear runs through this one and the restore
        // through the field editor.
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(mContext).edit();

        // the "a4" value survives the clear
        String cString = readText22();

        editor.clear();
        // apply() updates the in-memory map straight away, so the writeText27 that follows lands
        // after the clear and is not wiped by it.
        editor.apply();

        writeText27(cString);
    }

    /**
     * Persists whatever is pending on the shared editor, synchronously on the calling thread;
     * commit() returns a success flag that is discarded here, so a failed disk write goes
     * unreported.
     */
    public void commitChanges(){
        try {
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A session counts as valid when the decrypted access token (s3, through readText18) is
     * exactly 32 characters and the decrypted refresh token (r8, through readText27) is longer
     * than 32. Unset or undecryptable tokens read as "notSet", six characters long, so on a fresh
     * install the check is 6 == 32 and fails. Only lengths are compared, never content.
     */
    public boolean hasValidSession(){
        String xRef = readText27();
        String aRef = readText18();

        return aRef.length() == 32 && xRef.length() > 32;
    }

    /**
     * Needs a valid session and a non-negative f13 value. readInt01 gives -1 when f13 is unset or
     * unparseable, while 0 passes, so a stored "0" is authenticated here but fails isSubscribed's
     * > 0 test. Any exception gives false.
     */
    public boolean isAuthenticated(){
        try {
            int id = readInt01();
            return hasValidSession() && id >= 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the LinkConfig JSON that writeText43 (setPlayDownloadSwitch) stores encrypted under
     * g1. An unset key gives a fresh default LinkConfig, and any exception while decrypting or
     * parsing falls back to a default LinkConfig as well.
     */
    public LinkConfig getLinkConfig() {
        try {
            String encLC = sharedPref.getString("g1", "notSet");
            if (encLC.equalsIgnoreCase("notSet")) {
                return new LinkConfig();
            } else {
                Gson gson = new Gson();
                String decLocLc = decrypt(encLC);
                // The anonymous TypeToken subclass is how Gson is given LinkConfig as a reflective
                // Type.
                Type linkType = new TypeToken<LinkConfig>() {
                }.getType();
                return gson.fromJson(decLocLc, linkType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkConfig();
        }
    }

    /**
     * Same decoding as getLinkConfig, but for the JSON that writeText19 stores under f111; the two
     * configs are stored and read independently, and neither falls back to the other.
     */
    public LinkConfig getSecondLinkConfig() {
        try {
            String encLC = sharedPref.getString("f111", "notSet");
            if (encLC.equalsIgnoreCase("notSet")) {
                return new LinkConfig();
            } else {
                Gson gson = new Gson();
                String decLocLc = decrypt(encLC);
                Type linkType = new TypeToken<LinkConfig>() {
                }.getType();
                return gson.fromJson(decLocLc, linkType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkConfig();
        }
    }

    /**
     * Keeps two launch counters, "99" and "a3", each set to 1 when it reads -1 (never written) and
     * incremented otherwise; only a3 decides the result. First launch: both read -1, both become
     * 1, returns true. Second launch: a3 goes from 1 to 2 and the method returns false. Because
     * apply updates memory at once, a second call in the same process sees the increments.
     */
    private boolean recordLaunch() {
        try {
            int savedLC_Num = readInt02();
            int savedCCLC = readInt03();
            if (savedCCLC == -1) {
                // looks default value was set so set integer to 1
                writeInt03(1);
            } else {
                // set integer to num + 1
                writeInt03(savedCCLC + 1);
            }
            // At Integer.MAX_VALUE the +1 wraps to Integer.MIN_VALUE; counting then runs up
            // through the negatives, and when the stored value reaches -1 the next call treats it
            // as unset, writes 1 and returns true again.
            if (savedLC_Num == -1) {
                // looks default value was set so set integer to 1
                writeInt02(1);
                return true;
            } else {
                // set integer to num + 1
                writeInt02(savedLC_Num + 1);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores q7 as an unencrypted int under f109.
     */
    public void writeInt01(int q7) {
        try {

            editor.putInt("f109", q7);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the string under f13 (written by writeText51) and parses it as a decimal int. An
     * unset key gives -1; a failed decryption yields "notSet", whose parse throws
     * NumberFormatException and also ends in -1, so a stored "-1" cannot be told apart from no
     * value.
     */
    public int readInt01() {
        try {
            String q7 = sharedPref.getString("f13", "notSet");
            int id = -1;
            if (!q7.equalsIgnoreCase("notSet")) {
                // Integer.parseInt accepts a leading sign, so a stored "-5" parses to -5 and then
                // fails isAuthenticated's id >= 0 check.
                id = Integer.parseInt(decrypt(q7));
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Stores i unencrypted under q7 with a synchronous commit, then has saveExpiry record the
     * matching moment under a8 with apply. An exception before saveExpiry skips the expiry
     * entirely.
     */
    public void writeIntAndExpire(int i) {
        try {

            editor.putInt("q7", i);
            editor.commit();
            saveExpiry(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain boolean under f112, the key readFlag12 reads; setShowEpisodeDate writes through here.
     */
    public void writeFlag01(boolean f112) {
        try {

            editor.putBoolean("f112", f112);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads f96, which writeFlag02 writes, defaulting to true. getBoolean throws
     * ClassCastException when a key holds a non-boolean, which lands in the catch; here that catch
     * returns the same true.
     */
    public boolean readFlag01() {
        try {

            return sharedPref.getBoolean("f96", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Writes f96, the key readFlag01 and isBypassCheckInternet read.
     */
    public void writeFlag02(boolean f96) {
        try {

            editor.putBoolean("f96", f96);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads f97 (written by writeFlag04): false when unset, but true if the read throws.
     */
    public boolean readFlag02() {
        try {
            return sharedPref.getBoolean("f97", false);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Writes f113, the key readFlag13 and isFirstRun read.
     */
    public void writeFlag03(boolean f113) {
        try {

            editor.putBoolean("f113", f113);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads g15, which writeFlag05 writes; false when unset or on error, and backs
     * isGestureDisabled.
     */
    public boolean readFlag03() {
        try {

            return sharedPref.getBoolean("g15", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes f97, the key readFlag02 reads.
     */
    public void writeFlag04(boolean f101) {
        try {

            editor.putBoolean("f97", f101);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the key "f", which writeFlag07 (setForceUpdate) writes; false when unset, and backs
     * isForceUpdate.
     */
    public boolean readFlag04() {
        try {

            return sharedPref.getBoolean("f", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes g15, the key readFlag03 reads.
     */
    public void writeFlag05(boolean f97) {
        try {

            editor.putBoolean("g15", f97);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads g9, written by writeFlag09 (setIsFree); false when unset.
     */
    public boolean readFlag05() {
        try {

            return sharedPref.getBoolean("g9", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void writeFlag06(boolean f104) {
        try {

            editor.putBoolean("f104", f104);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads f101, written by writeFlag08; false when unset, and backs isLimitedMode.
     */
    public boolean readFlag06() {
        try {
            return sharedPref.getBoolean("f101", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes "f", the key readFlag04 reads.
     */
    public void writeFlag07(boolean f) {
        try {

            editor.putBoolean("f", f);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads f17, written by writeFlag11; defaults to true, so isMovieNotificationEnabled reports
     * enabled until false is stored.
     */
    public boolean readFlag07() {
        try {
            return sharedPref.getBoolean("f17", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Writes f101, the key readFlag06 (isLimitedMode) reads.
     */
    public void writeFlag08(boolean f60) {
        try {

            editor.putBoolean("f101", f60);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads f60, written by writeFlag12; default true, and backs isMultiNotificationEnabled.
     */
    public boolean readFlag08() {
        try {
            return sharedPref.getBoolean("f60", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Reads f11, written by writeFlag13; default true, and backs isMusicNotificationEnabled.
     */
    public boolean readFlag09() {
        try {
            return sharedPref.getBoolean("f11", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Reads f108, written by writeFlag14; false when unset or on error.
     */
    public boolean readFlag10() {
        try {
            return sharedPref.getBoolean("f108", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads f9, written by writeFlag15; default true, and backs isSeriesNotificationEnabled.
     */
    public boolean readFlag11() {
        try {
            return sharedPref.getBoolean("f9", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Reads f112, written by writeFlag01: true when unset, but false if the read throws.
     */
    public boolean readFlag12() {
        try {
            return sharedPref.getBoolean("f112", true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads f113, written by writeFlag03; true until false is stored, which is how isFirstRun
     * reports a first run.
     */
    public boolean readFlag13() {
        try {
            return sharedPref.getBoolean("f113", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Writes g9, the key readFlag05 reads.
     */
    public void writeFlag09(boolean f9) {
        try {

            editor.putBoolean("g9", f9);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeFlag10(boolean f113) {
        try {

            editor.putBoolean("f105", f113);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes f17, the key readFlag07 reads.
     */
    public void writeFlag11(boolean f9) {
        try {

            editor.putBoolean("f17", f9);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes f60, the key readFlag08 reads.
     */
    public void writeFlag12(boolean f17) {
        try {

            editor.putBoolean("f60", f17);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes f11, the key readFlag09 reads.
     */
    public void writeFlag13(boolean f11) {
        try {
            editor.putBoolean("f11", f11);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes f108, the key readFlag10 reads.
     */
    public void writeFlag14(boolean f11) {
        try {
            editor.putBoolean("f108", f11);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes f9, the key readFlag11 reads.
     */
    public void writeFlag15(boolean f11) {
        try {
            editor.putBoolean("f9", f11);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain, unencrypted int under f110.
     */
    public void writeInt04(int f11) {
        try {
            editor.putInt("f110", f11);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the launch counter under the string key "99" that recordLaunch increments; it does not
     * affect recordLaunch's result.
     */
    public void writeInt03(int savedCCLC) {
        try {

            editor.putInt("99", savedCCLC);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the launch counter a3 that recordLaunch uses to spot a first launch, so storing -1 here
     * makes the next recorded launch count as the first again.
     */
    public void writeInt02(int savedLC_Num) {
        try {

            editor.putInt("a3", savedLC_Num);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means a3 was never written, the marker recordLaunch relies on.
     */
    public int readInt02() {

        try {
            int savedInt = sharedPref.getInt("a3", -1);

            return savedInt;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * -1 means "99" was never written.
     */
    public int readInt03() {

        try {
            int savedInt = sharedPref.getInt("99", -1);

            return savedInt;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writer pattern shared by every writeTextNN: encrypt the value and apply it under one fixed
     * key, here f98, which readText01 reads.
     */
    public void writeText01(String f98) {
        try {
            editor.putString("f98", encrypt(f98));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reader pattern shared by every readTextNN: an absent key returns "notSet" without
     * decrypting, otherwise the stored ciphertext goes through decrypt. The check uses
     * equalsIgnoreCase, so a raw stored value spelled "NOTSET" in any case is also treated as
     * unset; any exception returns "notSet".
     */
    public String  readText01() {
        try {
            String i = sharedPref.getString("f98", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText02(String f45) {
        try {

            editor.putString("f45", encrypt(f45));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts g2, the value writeText44 (setSavedPassword) stores.
     */
    public String  readText02() {
        try {
            String i = sharedPref.getString("g2", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f84, read back by readText05; setSavedVersionCode writes through here.
     */
    public void writeText03(String f) {
        try {
            editor.putString("f84", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f51, written by writeText46 (setPurchaseLink); getPaymentUrl returns it.
     */
    public String  readText03() {
        try {
            String i = sharedPref.getString("f51", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f14; setSubtitleInternalBaseUrl writes through here.
     */
    public void writeText04(String f) {
        try {

            editor.putString("f14", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f54, written by writeText48.
     */
    public String  readText04() {
        try {
            String i = sharedPref.getString("f54", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f81, the key readText10 (getEdgeColor) reads; writeText62 writes the same key,
     * so the later call wins.
     */
    public void writeText05(String f) {
        try {

            editor.putString("f81", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f84, written by writeText03; backs getSavedVersionCode.
     */
    public String  readText05() {
        try {
            String i = sharedPref.getString("f84", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText06(String f) {
        try {

            editor.putString("f78", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f69, written by writeText55 (setSeriesFilter).
     */
    public String  readText06() {
        try {
            String i = sharedPref.getString("f69", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f83, the key readText11 (getEdgeType) reads; writeText08 writes the same key,
     * so whichever runs last wins.
     */
    public void writeText07(String f) {
        try {

            editor.putString("f83", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f57, written by writeText59, which both setRemoteConfig and saveNewAddress call.
     */
    public String  readText07() {
        try {
            String i = sharedPref.getString("f57", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Same f83 key as writeText07.
     */
    public void writeText08(String f) {
        try {

            editor.putString("f83", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f106, written by writeText61 (setShareRefText).
     */
    public String  readText08() {
        try {
            String i = sharedPref.getString("f106", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f94, read by readText36.
     */
    public void writeText09(String f) {
        try {

            editor.putString("f94", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts g3, written by writeText45 (writeBackgroundColor); backs getBackgroundColor.
     */
    public String  readText09() {
        try {
            String i = sharedPref.getString("g3", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f86, read by readText12 (getSubtitleFont).
     */
    public void writeText10(String f) {
        try {

            editor.putString("f86", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f81, written by writeText05 or writeText62; backs getEdgeColor.
     */
    public String  readText10() {
        try {
            String i = sharedPref.getString("f81", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f103, read by readText37; setDeviceId writes through here.
     */
    public void writeText11(String f) {
        try {

            editor.putString("f103", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f83, written by writeText07 or writeText08; backs getEdgeType.
     */
    public String  readText11() {
        try {
            String i = sharedPref.getString("f83", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f85, read by readText13 (getSubtitleSize).
     */
    public void writeText12(String f) {
        try {

            editor.putString("f85", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f86, written by writeText10; backs getSubtitleFont.
     */
    public String  readText12() {
        try {
            String i = sharedPref.getString("f86", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f80, read by readText14 (getSubtitleColor).
     */
    public void writeText13(String f) {
        try {

            editor.putString("f80", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f85, written by writeText12; backs getSubtitleSize.
     */
    public String  readText13() {
        try {
            String i = sharedPref.getString("f85", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f15, read by readText38; setClientId writes through here.
     */
    public void writeText14(String f) {
        try {

            editor.putString("f15", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f80, written by writeText13; backs getSubtitleColor.
     */
    public String  readText14() {
        try {
            String i = sharedPref.getString("f80", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f77, read back by readText15; setSubtitleExternalBaseUrl writes through here.
     */
    public void writeText15(String f) {
        try {

            editor.putString("f77", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String  readText15() {
        try {
            String i = sharedPref.getString("f77", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f86A, a key separate from f86, read by readText48 (getSubtitleSizeProgress).
     */
    public void writeText16(String f) {
        try {

            editor.putString("f86A", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f86A, written by writeText16.
     */
    public String  readText48() {
        try {
            String i = sharedPref.getString("f86A", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f7, read by readText39; setEndShareText writes through here.
     */
    public void writeText17(String f) {
        try {

            editor.putString("f7", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f82, written by writeText18; backs getWindowColor.
     */
    public String  readText17() {
        try {
            String i = sharedPref.getString("f82", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f82, read by readText17 (getWindowColor).
     */
    public void writeText18(String f) {
        try {

            editor.putString("f82", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts s3, the access token writeText49 (setAccessToken) commits; hasValidSession needs
     * the result to be exactly 32 characters.
     */
    public String  readText18() {
        try {
            String i = sharedPref.getString("s3", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Takes the plain LinkConfig JSON and encrypts it under f111 for getSecondLinkConfig; text
     * that Gson cannot parse into LinkConfig makes that getter return a default config.
     */
    public void writeText19(String encLC) {
        try {

            editor.putString("f111", encrypt(encLC));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under g11, read by readText19; setTaskTitle writes through here.
     */
    public void writeText20(String f) {
        try {

            editor.putString("g11", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts g11, written by writeText20.
     */
    public String  readText19() {
        try {
            String i = sharedPref.getString("g11", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under g10, read by readText20; setUserAgents writes through here.
     */
    public void writeText21(String f) {
        try {

            editor.putString("g10", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts g10, written by writeText21.
     */
    public String  readText20() {
        try {
            String i = sharedPref.getString("g10", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText22(String f46) {
        try {

            editor.putString("f46", encrypt(f46));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under g7, read by readText21 (getUserId).
     */
    public void writeText23(String f) {
        try {

            editor.putString("g7", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts g7, written by writeText23; backs getUserId.
     */
    public String  readText21() {
        try {
            String i = sharedPref.getString("g7", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText24(String f) {
        try {

            editor.putString("f48", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under f50, read by readText33.
     */
    public void writeText25(String f) {
        try {

            editor.putString("f50", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts d, written by writeText33 (setVideoUrl).
     */
    public String  readText25() {
        try {
            String i = sharedPref.getString("d", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText26(String f) {
        try {

            editor.putString("f93", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under a4, the one key clearPreferences restores after wiping; read by readText22
     * (getUsername).
     */
    public void writeText27(String f) {
        try {

            editor.putString("a4", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts a4; clearPreferences calls this before clearing, so its "notSet" fallback is what
     * gets stored back when a4 was absent.
     */
    public String  readText22() {

        try {
            String lcR = sharedPref.getString("a4", "notSet");
            if (lcR.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(lcR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f89, read by readText40 (getMovieSortOptions); setFilterArrayMovie writes
     * through here.
     */
    public void writeText28(String f) {
        try {

            editor.putString("f89", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under v, read by readText23 (getMinVersionCode); setVersion writes through here.
     */
    public void writeText29(String f) {
        try {

            editor.putString("v", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts v, written by writeText29.
     */
    public String  readText23() {

        try {
            String v = sharedPref.getString("v", "notSet");
            if (v.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f88, read by readText41, which backs both readFilterNames and
     * getSeriesSortOptions; setFilterArraySeries writes through here.
     */
    public void writeText30(String f) {
        try {

            editor.putString("f88", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts c, written by writeText31 (setVideoCoverUrl).
     */
    public String  readText24() {

        try {
            String b = sharedPref.getString("c", "notSet");
            if (b.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under c, read by readText24.
     */
    public void writeText31(String c) {
        try {

            editor.putString("c", encrypt(c));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f27, written by writeText35 (setWebSite); getUpdateUrl and getPaymentMirrorUrl both
     * return this same value.
     */
    public String  readText26() {
        try {
            String b = sharedPref.getString("f27", "notSet");
            if (b.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f61, read by readText42.
     */
    public void writeText32(String f61) {
        try {

            editor.putString("f61", encrypt(f61));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under d, read by readText25; setVideoUrl writes through here.
     */
    public void writeText33(String d) {
        try {

            editor.putString("d", encrypt(d));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts r8, the refresh token that writeText47 or writeText50 stores; hasValidSession needs
     * its length to exceed 32.
     */
    public String  readText27() {

        try {
            String r8 = sharedPref.getString("r8", "notSet");
            if (r8.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(r8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f87, read by readText43; setGenres and getGenres use this pair.
     */
    public void writeText34(String f) {
        try {

            editor.putString("f87", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f107, written by writeText52 (setAndroidSupportLink); backs getSupportUrl.
     */
    public String  readText29() {
        try {
            String i = sharedPref.getString("f107", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under i, read by readText44 (getImageBaseUrl); setImageUrl writes through here.
     */
    public void writeText37(String i) {
        try {

            editor.putString("i", encrypt(i));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String  readText28() {

        try {
            String g8 = sharedPref.getString("g8", "notSet");
            if (g8.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(g8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f27, read by readText26.
     */
    public void writeText35(String f27) {
        try {

            editor.putString("f27", encrypt(f27));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f58, written by writeText54 (setAnnouncementPro).
     */
    public String readText30() {

        try {
            String f58 = sharedPref.getString("f58", "notSet");
            if (f58.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f58);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText36(String f39) {
        try {

            editor.putString("f39", encrypt(f39));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f65, written by writeText58 (setBannerOfVideoPlayer).
     */
    public String readText31() {

        try {
            String f65 = sharedPref.getString("f65", "notSet");
            if (f65.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f65);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f64, read by readText45; setMovieFilter writes through here.
     */
    public void writeText39(String f64) {
        try {

            editor.putString("f64", encrypt(f64));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts b, the API base writeText60 (setBaseUrl) stores.
     */
    public String readText32() {

        try {
            String f76 = sharedPref.getString("b", "notSet");
            if (f76.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f76);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText38(String f) {
        try {

            editor.putString("g12", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f50, written by writeText25.
     */
    public String readText33() {

        try {
            String f50 = sharedPref.getString("f50", "notSet");
            if (f50.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f50);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f76, read by readText46 (getCountries); setCountry writes through here.
     */
    public void writeText40(String f76) {
        try {

            editor.putString("f76", encrypt(f76));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readText34() {

        try {
            String f95 = sharedPref.getString("f95", "notSet");
            if (f95.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f95);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under g4, read by readText47; setTaskLink writes through here.
     */
    public void writeText41(String g4) {
        try {

            editor.putString("g4", encrypt(g4));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readText35() {

        try {
            String f31 = sharedPref.getString("f31", "notSet");
            if (f31.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f31);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText42(String f) {
        try {

            editor.putString("f53", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f94, written by writeText09.
     */
    public String readText36() {

        try {
            String f29 = sharedPref.getString("f94", "notSet");
            if (f29.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f29);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Expects plain LinkConfig JSON and stores it encrypted under g1, where getLinkConfig decrypts
     * and parses it; setPlayDownloadSwitch writes through here.
     */
    public void writeText43(String g1) {
        try {

            editor.putString("g1", encrypt(g1));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f103, written by writeText11 (setDeviceId).
     */
    public String readText37() {

        try {
            String f103 = sharedPref.getString("f103", "notSet");
            if (f103.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f103);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under g2, read by readText02; setSavedPassword writes through here.
     */
    public void writeText44(String g2) {
        try {

            editor.putString("g2", encrypt(g2));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f15, written by writeText14 (setClientId).
     */
    public String readText38() {

        try {
            String f15 = sharedPref.getString("f15", "notSet");
            if (f15.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f15);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under g3, read by readText09 (getBackgroundColor).
     */
    public void writeText45(String g3) {
        try {

            editor.putString("g3", encrypt(g3));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f7, written by writeText17 (setEndShareText).
     */
    public String readText39() {

        try {
            String f7 = sharedPref.getString("f7", "notSet");
            if (f7.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f7);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f51, read by readText03 (getPaymentUrl); setPurchaseLink writes through here.
     */
    public void writeText46(String g4) {
        try {

            editor.putString("f51", encrypt(g4));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f89, written by writeText28; backs getMovieSortOptions.
     */
    public String readText40() {

        try {
            String f89 = sharedPref.getString("f89", "notSet");
            if (f89.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f89);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores r8 with commit, so the refresh token is on disk when the call returns, at the cost of
     * blocking the calling thread for the write; writeText50 stores the same key with apply.
     */
    public void writeText47(String r8) {
        try {

            editor.putString("r8", encrypt(r8));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f88, written by writeText30; both readFilterNames and getSeriesSortOptions return
     * it.
     */
    public String readText41() {

        try {
            String f88 = sharedPref.getString("f88", "notSet");
            if (f88.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f88);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f54, read by readText04.
     */
    public void writeText48(String f54) {
        try {

            editor.putString("f54", encrypt(f54));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores s3 with a synchronous commit, as writeText47 does for r8; read by readText18.
     */
    public void writeText49(String s3) {
        try {

            editor.putString("s3", encrypt(s3));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f61, written by writeText32.
     */
    public String readText42() {

        try {
            String f61 = sharedPref.getString("f61", "notSet");
            if (f61.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f61);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores r8 with apply: readText27 sees it at once, but the disk write happens later, unlike
     * writeText47.
     */
    public void writeText50(String r8) {
        try {

            editor.putString("r8", encrypt(r8));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f87, written by writeText34.
     */
    public String readText43() {

        try {
            String f87 = sharedPref.getString("f87", "notSet");
            if (f87.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f87);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f13 the string readInt01 parses as an int, so pass decimal digits such as "30";
     * anything else makes readInt01, and with it isAuthenticated, treat the value as -1.
     */
    public void writeText51(String f13) {
        try {

            editor.putString("f13", encrypt(f13));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts i, written by writeText37; backs getImageBaseUrl.
     */
    public String readText44() {

        try {
            String i = sharedPref.getString("i", "notSet");
            if (i.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f107, read by readText29.
     */
    public void writeText52(String f107) {
        try {

            editor.putString("f107", encrypt(f107));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeText53(String f47) {
        try {

            editor.putString("f47", encrypt(f47));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under f58, read by readText30.
     */
    public void writeText54(String f58) {
        try {

            editor.putString("f58", encrypt(f58));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under f69, read by readText06.
     */
    public void writeText55(String f69) {
        try {

            editor.putString("f69", encrypt(f69));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeText56(String g6) {
        try {

            editor.putString("g6", encrypt(g6));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f64, written by writeText39.
     */
    public String readText45() {

        try {
            String f64 = sharedPref.getString("f64", "notSet");
            if (f64.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f64);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    public void writeText57(String f76) {
        try {

            editor.putString("g5", encrypt(f76));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts f76, written by writeText40; backs getCountries.
     */
    public String readText46() {

        try {
            String f76 = sharedPref.getString("f76", "notSet");
            if (f76.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(f76);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under f65, read by readText31.
     */
    public void writeText58(String f65) {
        try {

            editor.putString("f65", encrypt(f65));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under f57, read by readText07 (getBaseUrl).
     */
    public void writeText59(String f57) {
        try {

            editor.putString("f57", encrypt(f57));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts g4, written by writeText41.
     */
    public String readText47() {

        try {
            String g4 = sharedPref.getString("g4", "notSet");
            if (g4.equalsIgnoreCase("notSet")) {
                return "notSet";
            } else {
                return decrypt(g4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * Stores under b, read by readText32.
     */
    public void writeText60(String b) {
        try {

            editor.putString("b", encrypt(b));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under f106, read by readText08.
     */
    public void writeText61(String f) {
        try {

            editor.putString("f106", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under f81, the same key as writeText05; read by readText10 (getEdgeColor).
     */
    public void writeText62(String f) {
        try {

            editor.putString("f81", encrypt(f));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Named accessors. Most are the numbered ones above under the name their callers use; the rest
    // keep their value under their own key with the same encrypt/decrypt pattern (readKey/writeKey).
    // the config server address (f57): the splash's config calls go there and the config client
    // accepts only its host; the API base it hands out (FN_BaseUrl) goes to "b"
    public String getBaseUrl() { return readText07(); }
    /**
     * setRemoteConfig and saveNewAddress both store f57, the value getBaseUrl returns.
     */
    public void setRemoteConfig(String f57) { writeText59(f57); }
    public void saveNewAddress(String f57) { writeText59(f57); }
    /**
     * Stores b, which readText32 decrypts.
     */
    public void setBaseUrl(String b) { writeText60(b); }
    /**
     * Reads f96, which setBypassCheckInternet writes; true when never set.
     */
    public boolean isBypassCheckInternet() { return readFlag01(); }
    /**
     * Writes f96, so isBypassCheckInternet reads back exactly what this stores.
     */
    public void setBypassCheckInternet(boolean f96) { writeFlag02(f96); }
    /**
     * g16 goes through the generic flag helpers, plain and false when unset.
     */
    public boolean isDebugMode() { return readFlag("g16", false); }
    public void setDebugMode(boolean g16) { writeFlag("g16", g16); }
    /**
     * g17 goes through readKey/writeKey, encrypted like the numbered text keys, and reads "notSet"
     * until setConfigHash runs.
     */
    public String getConfigHash() { return readKey("g17"); }
    public void setConfigHash(String g17) { writeKey("g17", g17); }
    /**
     * The version code round-trips on f84: setSavedVersionCode writes it through writeText03 and
     * this reads it through readText05.
     */
    public String getSavedVersionCode() { return readText05(); }
    public void setSavedVersionCode(String f84) { writeText03(f84); }
    /**
     * Stores g18 as a plain int; unlike the other one-liners it does its own put and apply.
     */
    public void setStoredIndex(int g18) { try { editor.putInt("g18", g18); editor.apply(); } catch (Exception e) { e.printStackTrace(); } }
    /**
     * Returns v, the string setVersion stores.
     */
    public String getMinVersionCode() { return readText23(); }
    public void setVersion(String v) { writeText29(v); }
    /**
     * Returns f27, the same stored value as getPaymentMirrorUrl, written by setWebSite.
     */
    public String getUpdateUrl() { return readText26(); }
    /**
     * Key "f": setForceUpdate writes it, and it reads false when unset.
     */
    public boolean isForceUpdate() { return readFlag04(); }
    public void setForceUpdate(boolean f) { writeFlag07(f); }
    /**
     * f113 defaults to true, so isFirstRun stays true until setFirstRun(false) is stored.
     */
    public boolean isFirstRun() { return readFlag13(); }
    public void setFirstRun(boolean f113) { writeFlag03(f113); }
    /**
     * getCfgUrl and setCfgUrl round-trip on f98.
     */
    public String getCfgUrl() { return readText01(); }
    public void setCfgUrl(String f98) { writeText01(f98); }
    /**
     * Stores f103, which readText37 decrypts.
     */
    public void setDeviceId(String f103) { writeText11(f103); }
    /**
     * Stores f15, which readText38 decrypts.
     */
    public void setClientId(String f15) { writeText14(f15); }
    public void setImageUrl(String i) { writeText37(i); }
    /**
     * Returns i, written by setImageUrl.
     */
    public String getImageBaseUrl() { return readText44(); }
    public void setVideoUrl(String d) { writeText33(d); }
    public void setVideoCoverUrl(String c) { writeText31(c); }
    public void setWebSite(String f27) { writeText35(f27); }
    public void setEndShareText(String f7) { writeText17(f7); }
    public void setShareRefText(String f106) { writeText61(f106); }
    /**
     * g19 goes through writeKey, encrypted.
     */
    public void setMiniSliderHome(String g19) { writeKey("g19", g19); }
    public void setMovieFilter(String f64) { writeText39(f64); }
    public void setSeriesFilter(String f69) { writeText55(f69); }
    public void setAnnouncementPro(String f58) { writeText54(f58); }
    public void setBannerOfVideoPlayer(String f65) { writeText58(f65); }
    public void setAndroidSupportLink(String f107) { writeText52(f107); }
    public String getSupportUrl() { return readText29(); }
    /**
     * Stores f14 through writeText04.
     */
    public void setSubtitleInternalBaseUrl(String f14) { writeText04(f14); }
    /**
     * Stores f77, which readText15 decrypts.
     */
    public void setSubtitleExternalBaseUrl(String f77) { writeText15(f77); }
    public void setGenres(String f87) { writeText34(f87); }
    /**
     * Returns f87, written by setGenres.
     */
    public String getGenres() { return readText43(); }
    public void setFilterArrayMovie(String f89) { writeText28(f89); }
    /**
     * Returns f89, written by setFilterArrayMovie.
     */
    public String getMovieSortOptions() { return readText40(); }
    public void setFilterArraySeries(String f88) { writeText30(f88); }
    /**
     * readFilterNames and getSeriesSortOptions both return f88, written by setFilterArraySeries.
     */
    public String readFilterNames() { return readText41(); }
    public String getSeriesSortOptions() { return readText41(); }
    public void setCountry(String f76) { writeText40(f76); }
    public String getCountries() { return readText46(); }
    public void setCompany(String g21) { writeKey("g21", g21); }
    /**
     * Returns g21, written by setCompany; "notSet" when never stored.
     */
    public String getCompanies() { return readKey("g21"); }
    public void setPurchaseLink(String f51) { writeText46(f51); }
    /**
     * Returns f51, written by setPurchaseLink.
     */
    public String getPaymentUrl() { return readText03(); }
    /**
     * Returns the same f27 value as getUpdateUrl.
     */
    public String getPaymentMirrorUrl() { return readText26(); }
    public void setEx(String g22) { writeKey("g22", g22); }
    /**
     * Writes f112, which readFlag12 reads.
     */
    public void setShowEpisodeDate(boolean f112) { writeFlag01(f112); }
    /**
     * Expects the plain LinkConfig JSON that getLinkConfig later decrypts and parses from g1.
     */
    public void setPlayDownloadSwitch(String g1) { writeText43(g1); }
    public void setPlayStore1(String g23) { writeKey("g23", g23); }
    public void setPlayStore2(String g24) { writeKey("g24", g24); }
    public void setPaymentOutsideKey(String g25) { writeKey("g25", g25); }
    /**
     * Returns g25, the value setPaymentOutsideKey stores.
     */
    public String getExternalLinkKeyword() { return readKey("g25"); }
    public void setBW(String g26) { writeKey("g26", g26); }
    public void setRDC(String g27) { writeKey("g27", g27); }
    public void setUserAgents(String g10) { writeText21(g10); }
    public void setAdsServerAddress(String g28) { writeKey("g28", g28); }
    /**
     * Returns g28, written by setAdsServerAddress; "notSet" when never stored.
     */
    public String getAdTagUrl() { return readKey("g28"); }
    /**
     * Writes g9, read back by readFlag05.
     */
    public void setIsFree(boolean g9) { writeFlag09(g9); }
    public void setTaskTitle(String g11) { writeText20(g11); }
    public void setTaskLink(String g4) { writeText41(g4); }
    public void setIntroTexts(String g29) { writeKey("g29", g29); }
    /**
     * Reads g30 through readKey, giving "notSet" while that key is absent.
     */
    public String getPortFragmentURL() { return readKey("g30"); }
    /**
     * Commits s3 synchronously; getUserToken and getAccess_token both return it decrypted.
     */
    public void setAccessToken(String s3) { writeText49(s3); }
    public String getUserToken() { return readText18(); }
    public String getAccess_token() { return readText18(); }
    /**
     * setRefreshToken and writeRefreshToken both commit r8 through writeText47, and
     * getRefreshToken reads it back.
     */
    public void setRefreshToken(String r8) { writeText47(r8); }
    public void writeRefreshToken(String r8) { writeText47(r8); }
    public String getRefreshToken() { return readText27(); }
    /**
     * Returns a4, the only key clearPreferences keeps, so this value survives a clear.
     */
    public String getUsername() { return readText22(); }
    /**
     * Returns g7, written by writeText23.
     */
    public String getUserId() { return readText21(); }
    /**
     * Stores g2, read by readText02.
     */
    public void setSavedPassword(String g2) { writeText44(g2); }
    /**
     * Checks only the two token lengths, not the f13 value that isAuthenticated also needs.
     */
    public boolean isLoggedIn() { return hasValidSession(); }
    // subscribed while the remaining days (f13, from User/Details) are above zero
    public boolean isSubscribed() { return isAuthenticated() && readInt01() > 0; }
    public boolean hasSubscription() { return isSubscribed(); }
    /**
     * Reads f101 through readFlag06, written by writeFlag08; false when unset.
     */
    public boolean isLimitedMode() { return readFlag06(); }
    /**
     * Reads g15 through readFlag03, written by writeFlag05.
     */
    public boolean isGestureDisabled() { return readFlag03(); }
    /**
     * Each notification getter and setter pair shares one key: f17 for movies, f9 for series, f11
     * for music and f60 for multi, all true when unset.
     */
    public boolean isMovieNotificationEnabled() { return readFlag07(); }
    public void setMovieNotificationEnabled(boolean f17) { writeFlag11(f17); }
    public boolean isSeriesNotificationEnabled() { return readFlag11(); }
    public void setSeriesNotificationEnabled(boolean f9) { writeFlag15(f9); }
    public boolean isMusicNotificationEnabled() { return readFlag09(); }
    public void setMusicNotificationEnabled(boolean f11) { writeFlag13(f11); }
    public boolean isMultiNotificationEnabled() { return readFlag08(); }
    public void setMultiNotificationEnabled(boolean f60) { writeFlag12(f60); }
    /**
     * g31, g32 and g33 use the generic flag helpers, each false when unset.
     */
    public boolean isPlayHighQualityMovieOrSeries() { return readFlag("g31", false); }
    public void setPlayHighQualityMovieOrSeries(boolean g31) { writeFlag("g31", g31); }
    public boolean isCleanSubtitle() { return readFlag("g32", false); }
    public void setCleanSubtitle(boolean g32) { writeFlag("g32", g32); }
    public boolean showDualSubtitle() { return readFlag("g33", false); }
    public void setShowDualSubtitle(boolean g33) { writeFlag("g33", g33); }
    /**
     * Subtitle style readers; their writers are writeText13 (f80, color), writeText45 (g3,
     * background), writeText18 (f82, window), writeText05 or writeText62 (f81, edge color),
     * writeText07 or writeText08 (f83, edge type), writeText12 (f85, size), writeText10 (f86,
     * font) and writeText16 (f86A, size progress).
     */
    public String getSubtitleColor() { return readText14(); }
    public String getBackgroundColor() { return readText09(); }
    public void writeBackgroundColor(String g3) { writeText45(g3); }
    public String getWindowColor() { return readText17(); }
    public String getEdgeColor() { return readText10(); }
    public String getEdgeType() { return readText11(); }
    public String getSubtitleSize() { return readText13(); }
    public String getSubtitleFont() { return readText12(); }
    public String getSubtitleSizeProgress() { return readText48(); }

    /**
     * The readTextNN pattern for any key: absent gives "notSet", otherwise the value is decrypted,
     * and any exception also gives "notSet".
     */
    private String readKey(String key) {
        try {
            String v = sharedPref.getString(key, "notSet");
            return v.equalsIgnoreCase("notSet") ? "notSet" : decrypt(v);
        } catch (Exception e) {
            e.printStackTrace();
            return "notSet";
        }
    }

    /**
     * The writeTextNN pattern for any key; a null from encrypt makes putString remove the key.
     */
    private void writeKey(String key, String v) {
        try {
            editor.putString(key, encrypt(v));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns def both when the key is absent and when the read throws, for example a
     * ClassCastException from a key holding a non-boolean.
     */
    private boolean readFlag(String key, boolean def) {
        try {
            return sharedPref.getBoolean(key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    /**
     * Plain, unencrypted boolean, applied at once.
     */
    private void writeFlag(String key, boolean v) {
        try {
            editor.putBoolean(key, v);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // stores the encrypted date "seconds" from now under "a8"
    private void saveExpiry(int seconds){

        // Example: seconds = 3600 stores the encrypted text of the moment one hour after the call;
        // a negative value gives a time in the past, and zero gives the moment of the call.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, seconds);

            Date expiry = new Date(calendar.getTimeInMillis());
            // String.valueOf(Date) gives Date.toString's text (weekday, month, day, time, zone,
            // year) in the default time zone, not epoch milliseconds, so whatever reads a8 has to
            // parse that text form.
            String exp = String.valueOf(expiry);
            // If encryption fails this becomes null, and putString then removes a8.
            exp = encrypt(exp);
            editor.putString("a8", exp);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
