/*
 * Checks that LanguageHelper.currentLanguage maps the JVM default locale to a Language: simplified
 * Chinese, Taiwan Chinese and US English map to their own values, and French falls back to
 * English.
 */
package com.syrifen.liblibrary.helper.language;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class LanguageHelperTest {

    private final Locale before = Locale.getDefault();

    /**
     * The default locale is global to the JVM, so the value captured at construction is put back
     * after each test.
     */
    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    private Language in(Locale locale) {
        Locale.setDefault(locale);
        return LanguageHelper.currentLanguage();
    }

    @Test
    public void followsTheDefaultLocale() {
        assertEquals(Language.CHINESE, in(Locale.SIMPLIFIED_CHINESE));
        assertEquals(Language.CHINESE_TW, in(Locale.TAIWAN));
        assertEquals(Language.ENGLISH, in(Locale.US));
        assertEquals(Language.ENGLISH, in(Locale.FRANCE));
    }
}
