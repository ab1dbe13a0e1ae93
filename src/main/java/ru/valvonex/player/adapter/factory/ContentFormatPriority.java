package ru.valvonex.player.adapter.factory;

import java.util.Comparator;
import java.util.List;

import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentFormatBased;

/**
 * Format classes in priority order, with a comparator that sorts items by that order.
 */
public interface ContentFormatPriority<F extends ContentFormat> extends List<Class<F>> {

    Comparator<ContentFormatBased> getComparator();
}
