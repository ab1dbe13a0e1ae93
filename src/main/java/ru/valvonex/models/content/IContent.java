/*
 * Declares the identity, kind, availability and paid-type queries a content item answers, along
 * with a shared constant UNDEFINED of -1.
 */
package ru.valvonex.models.content;

public interface IContent {
    int UNDEFINED = -1;

    int getId();
    int getCompilationId();
    int getSeasonId();
    boolean isAvailable();
    boolean isMovie();
    boolean isCollection();
    boolean isSerial();
    boolean isCartoon();
    boolean hasPaid();
    boolean hasFree();
    boolean hasEst();
    boolean hasTvod();
    boolean hasSvod();
    boolean hasAvod();
    boolean hasBlockbuster();
    boolean hasMultiplePaidTypes();
}
