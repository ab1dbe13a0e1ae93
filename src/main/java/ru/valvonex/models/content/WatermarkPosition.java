package ru.valvonex.models.content;

import ru.valvonex.mapping.value.TokenizedEnum;

/**
 * Варианты размещения водяного знака на плеере
 */
public enum WatermarkPosition implements TokenizedEnum<WatermarkPosition> {
    TL("tl"),  // Сверху слева
    TR("tr"),  // Сверху справа
    BR("br"),  // Снизу справа
    BL("bl"),  // Снизу слева
    /**
     * UNKNOWN carries the empty token and is the value getDefault returns.
     */
    UNKNOWN("");

    public final String Token;

    WatermarkPosition(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public WatermarkPosition getDefault() {
        return UNKNOWN;
    }
}
