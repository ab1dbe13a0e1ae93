/*
 * Styles a span of text with a font loaded from a resource id, for both measuring and drawing.
 * Both paint callbacks load the font through the application context held by EventBus. When the
 * paint's previous typeface had bold or italic that the new font lacks, they fake those styles on
 * the paint. The span travels through a Parcel as that single int id and reports a fixed span type
 * id.
 */
package ru.valvonex.tools.customfont;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import ru.valvonex.tools.EventBus;

public class CustomFontSpan extends MetricAffectingSpan implements ParcelableSpan {

    private static final int CUSTOM_FONT_SPAN = 1000;
    private final int mFont;

    /**
     * Коэффициент корректировки ширины текста.
     */
    public static final float MEASURE_CORRECT_FACTOR = 0.9F;

    public static final Parcelable.Creator<CustomFontSpan> CREATOR = new Parcelable.Creator<CustomFontSpan>() {

        @Override
        public CustomFontSpan createFromParcel(Parcel in) {
            return new CustomFontSpan(in);
        }

        @Override
        public CustomFontSpan[] newArray(int size) {
            return new CustomFontSpan[size];
        }
    };

    public CustomFontSpan(int font) {
        this.mFont = font;
    }

    /**
     * Reads exactly the one int that writeToParcelInternal writes, so both sides must change
     * together.
     */
    private CustomFontSpan(Parcel src) {
        this(src.readInt());
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    /**
     * {@hide}
     *
     * @return just return a independent const value
     */
    public int getSpanTypeIdInternal() {
        return CUSTOM_FONT_SPAN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest);
    }

    /**
     * {@hide}
     *
     * @param dest just a bypass of Parcelable
     */
    private void writeToParcelInternal(Parcel dest) {
        dest.writeInt(mFont);
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        writeToParcelInternal(dest);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring also narrows glyphs through the text scale, so layout widths come out at 0.9
        // of the font's natural widths; updateDrawState does not set the scale.
        applyCustomFont(paint, mFont);
        paint.setTextScaleX(MEASURE_CORRECT_FACTOR);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomFont(ds, mFont);
    }

    private static void applyCustomFont(Paint paint, int font) {
        final int oldTyoefaceStyle = getOldTypefaceStyle(paint);
        final Typeface newTypeface = ResourcesCompat.getFont(EventBus.getInst().getApplicationContext(), font);
        // Styles the old typeface had but the new font lacks; e.g. an old BOLD_ITALIC (3) with a
        // NORMAL (0) font gives 3, so both fake bold and a -0.25 skew are applied.
        final int fake = oldTyoefaceStyle & ~newTypeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newTypeface);
        paint.setTypeface(newTypeface);
    }

    /**
     * Returns NORMAL (0) when the paint has no typeface yet.
     */
    private static int getOldTypefaceStyle(Paint paint) {
        final Typeface oldTypeface = paint.getTypeface();
        int oldStyle = 0;
        if (oldTypeface != null) {
            oldStyle = oldTypeface.getStyle();
        }
        return oldStyle;
    }
}
