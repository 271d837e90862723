package com.syrifen.liblibrary.helper.language;

import java.util.Locale;

/**
 * 简述 : 用以获取当前APP的语言
 */

public class LanguageHelper {
    /**
     * 获取当前APP语言对应的枚举值
     * @return Language
     */
    public static Language currentLanguage() {
        Language result;
        // Locale.getLanguage() yields only the language part, so Taiwan's Chinese is told apart
        // by its country.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language) && "TW".equals(locale.getCountry())) {
            language = "zh-rTW";
        }
        switch (language) {
            case "en" :
                result = Language.ENGLISH;
                break;
            case "zh-rCH" :
            case "zh":
                result = Language.CHINESE;
                break;
            case "zh-rTW" :
                result = Language.CHINESE_TW;
                break;
            // Any other or unknown language code falls back to ENGLISH, the same as "en".
            default:
                result = Language.ENGLISH;
        }
        return result;
    }
}
