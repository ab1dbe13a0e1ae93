/*
 * Groups a catalog type with popular and new content lists and promos, plus a canLoadElse flag
 * that starts as true.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.promo.Promo;
import ru.valvonex.processor.Value;

public final class MainIviPlusInfo extends BaseValue {

    @Value
    public CatalogType catalogType;

    @Value
    public ShortContentInfo[] videosPopular;
    @Value
    public ShortContentInfo[] videosNew;
    @Value
    public Promo[] promos;
    @Value
    public boolean canLoadElse = true;
}
