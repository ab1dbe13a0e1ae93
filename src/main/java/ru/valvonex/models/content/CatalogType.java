/*
 * Catalog kinds, serialized by constant name. MAIN is the default because it is declared first,
 * and only BLOCKBUSTERS and SUBSCRIPTION count as paid.
 */
package ru.valvonex.models.content;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum CatalogType implements TokenizedEnum<CatalogType> {
    MAIN,
    BLOCKBUSTERS,
    SUBSCRIPTION,
    DOWNLOADS,
    COMIGO;

    @Override
    public String getToken() {
        return name();
    }

    @Override
    public CatalogType getDefault() {
        return CatalogType.values()[0];
    }

    public boolean isPaid() {
        return this == BLOCKBUSTERS || this == SUBSCRIPTION;
    }
}
