package ru.valvonex.mapping.value;

import java.util.HashMap;
import java.util.Map;

/**
 * Token-to-constant tables per enum class; fill() registers the classes on first use. A
 * TokenizedEnum is known by getToken() and by name(), a plain enum by name(). A class that was
 * not registered gets its table when first asked for.
 */
public abstract class EnumTokensMap {

    private final Map<Class<?>, Map<String, Enum<?>>> mTokens = new HashMap<>();
    private boolean mFilled;

    public abstract void fill();

    protected <E extends Enum<E>> void addEnumTokens(Class<E> cls) {
        if (mTokens.containsKey(cls)) {
            return;
        }
        final Map<String, Enum<?>> tokens = new HashMap<>();
        for (E constant : cls.getEnumConstants()) {
            tokens.put(constant.name(), constant);
        }
        // tokens win over names
        for (E constant : cls.getEnumConstants()) {
            if (constant instanceof TokenizedEnum) {
                final String token = ((TokenizedEnum<?>) constant).getToken();
                if (token != null) {
                    tokens.put(token, constant);
                }
            }
        }
        mTokens.put(cls, tokens);
    }

    /** The constant for the token, or null for an unknown or null token. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends Enum<E>> E getEnum(Class<E> cls, String token) {
        if (!mFilled) {
            mFilled = true;
            fill();
        }
        if (token == null || cls == null) {
            return null;
        }
        addEnumTokens(cls);
        final E result = (E) mTokens.get(cls).get(token);
        return result != null ? result : (E) mTokens.get(cls).get(token.trim());
    }
}
