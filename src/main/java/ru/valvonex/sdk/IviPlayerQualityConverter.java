/*
 * Converts video quality values between IviPlayerQuality and ContentQuality in both directions,
 * one value or a whole array at a time. Two static SparseArray tables keyed by enum ordinal do the
 * lookups. The array forms run each element through the same table, drop nulls and unmapped
 * values, and collapse duplicates.
 */
package ru.valvonex.sdk;

import android.util.SparseArray;

import java.util.Collection;
import java.util.LinkedHashSet;

import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.utils.ArrayUtils;

final class IviPlayerQualityConverter {

  /**
   * Keyed by IviPlayerQuality ordinal. The names shift by one step: NORMAL becomes HIGH and HIGH
   * becomes SUPER_HIGH, while the HD and 4K levels keep their meaning. Keep this table the exact
   * inverse of CONTENT_TO_SDK_MAP so that a value converted there and back comes out unchanged.
   */
  private static final SparseArray<ContentQuality> SDK_TO_CONTENT_MAP = new SparseArray<ContentQuality>() {{
    put(IviPlayerQuality.LOW.ordinal(), ContentQuality.LOW);
    put(IviPlayerQuality.NORMAL.ordinal(), ContentQuality.HIGH);
    put(IviPlayerQuality.HIGH.ordinal(), ContentQuality.SUPER_HIGH);
    put(IviPlayerQuality.HD720.ordinal(), ContentQuality.HD_720);
    put(IviPlayerQuality.HD1080.ordinal(), ContentQuality.HD_1080);
    put(IviPlayerQuality.UHD4K.ordinal(), ContentQuality.ULTRA_HD_4K);
  }};

  private static final SparseArray<IviPlayerQuality> CONTENT_TO_SDK_MAP = new SparseArray<IviPlayerQuality>() {{
    put(ContentQuality.LOW.ordinal(), IviPlayerQuality.LOW);
    put(ContentQuality.HIGH.ordinal(), IviPlayerQuality.NORMAL);
    put(ContentQuality.SUPER_HIGH.ordinal(), IviPlayerQuality.HIGH);
    put(ContentQuality.HD_720.ordinal(), IviPlayerQuality.HD720);
    put(ContentQuality.HD_1080.ordinal(), IviPlayerQuality.HD1080);
    put(ContentQuality.ULTRA_HD_4K.ordinal(), IviPlayerQuality.UHD4K);
  }};

    static ContentQuality fromSdk(final IviPlayerQuality quality) {
    // A null input, or a constant with no table entry, yields null.
    return quality != null ? SDK_TO_CONTENT_MAP.get(quality.ordinal()) : null;
  }

    static ContentQuality[] fromSdk(final IviPlayerQuality... qualities) {
    if (ArrayUtils.isEmpty(qualities)) {
      return null;
    }
    // The insertion-ordered set drops duplicates and keeps first-seen order. For example, {HIGH,
    // null, HIGH, LOW} gives {SUPER_HIGH, LOW}.
    final Collection<ContentQuality> contentQualities = new LinkedHashSet<>(qualities.length);
    for (final IviPlayerQuality quality : qualities) {
      final ContentQuality contentQuality = quality != null ? SDK_TO_CONTENT_MAP.get(quality.ordinal()) : null;
      if (contentQuality != null) {
        contentQualities.add(contentQuality);
      }
    }
    // If every element was null or unmapped, the result is null, not an empty array.
    return !contentQualities.isEmpty() ? contentQualities.toArray(new ContentQuality[contentQualities.size()]) : null;
  }

    static IviPlayerQuality fromContent(final ContentQuality quality) {
    return quality != null ? CONTENT_TO_SDK_MAP.get(quality.ordinal()) : null;
  }

    static IviPlayerQuality[] fromContent(final ContentQuality... qualities) {
    if (ArrayUtils.isEmpty(qualities)) {
      return null;
    }
    // Same dedup and order rule as the other direction. For example, {LOW, LOW, HD_720} gives
    // {LOW, HD720}.
    final Collection<IviPlayerQuality> sdkQualities = new LinkedHashSet<>(qualities.length);
    for (final ContentQuality quality : qualities) {
      final IviPlayerQuality sdkQuality = quality != null ? CONTENT_TO_SDK_MAP.get(quality.ordinal()) : null;
      if (sdkQuality != null) {
        sdkQualities.add(sdkQuality);
      }
    }
    return !sdkQualities.isEmpty() ? sdkQualities.toArray(new IviPlayerQuality[sdkQualities.size()]) : null;
  }

}
