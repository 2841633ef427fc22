package com.valtaren;

/**
 * Текст для игрока. Русский текст обёрнут в метки U+E000…U+E001: клиент
 * (client/ModLang.expand) при английском языке заменяет его по i18n/en.json.
 */
public final class L {

    private L() {
    }

    public static String t(String ru) {
        return "\uE000" + ru + "\uE001";
    }
}
