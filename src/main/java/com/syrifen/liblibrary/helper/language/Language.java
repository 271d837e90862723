package com.syrifen.liblibrary.helper.language;

/**
 * 简述 : 当前APP仅支持三种语言
 * 包括适配的中文\繁体\英文
 * 当APP支持多语言时需要添加对应的枚举值
 */

public enum Language {
    /**
     * 中文包括简体和中文
     */
    CHINESE,
    /**
     * 繁体中文
     */
    CHINESE_TW,
    /**
     * 英文
     */
    ENGLISH
}
