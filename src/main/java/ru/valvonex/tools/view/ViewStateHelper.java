/*
 * Static factories that build state-dependent backgrounds and color lists. The position in each
 * array picks the state: 0 pressed, 1 disabled, 2 focused, 3 default. StateListDrawable and
 * ColorStateList use the first entry that matches, so this order also sets priority: pressed wins
 * over disabled, and the empty default entry, which matches any state, must come last.
 */
package ru.valvonex.tools.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.ColorUtils;

public final class ViewStateHelper {
    /**
     * Milliseconds of fade when the drawable leaves a state.
     */
    private static final int STATE_LIST_FADE_DURATION = 50;

    public static StateListDrawable generateFillButtonStateList(int[] fillColors, int cornerRadius) {
        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(STATE_LIST_FADE_DURATION);

        // Indices past 3 match no case and are skipped. With fewer than four colors there is no
        // default entry.
        for (int i = 0; i < fillColors.length; i++) {
            switch (i) {
                case 0:
                    res.addState(new int[]{android.R.attr.state_pressed},
                            getFillRoundCornerDrawable(fillColors[i], cornerRadius));
                    break;
                case 1:
                    res.addState(new int[]{-android.R.attr.state_enabled},
                            getFillRoundCornerDrawable(fillColors[i], cornerRadius));
                    break;
                case 2:
                    res.addState(new int[]{android.R.attr.state_focused},
                            getFillRoundCornerDrawable(fillColors[i], cornerRadius));
                    break;
                case 3:
                    res.addState(new int[]{},
                            getFillRoundCornerDrawable(fillColors[i], cornerRadius));
                    break;
            }
        }
        return res;
    }

    public static StateListDrawable generateBorderButtonStateList(int[] fillColors, int[] borderColors,
                                                                  int cornerRadius, int borderWidth) {
        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(STATE_LIST_FADE_DURATION);

        // The loop runs over fillColors, so borderColors must be at least as long, or indexing it
        // throws.
        for (int i = 0; i < fillColors.length; i++) {
            switch (i) {
                case 0:
                    res.addState(new int[]{android.R.attr.state_pressed},
                            getBorderRoundCornerDrawable(fillColors[i], borderColors[i], cornerRadius, borderWidth));
                    break;
                case 1:
                    res.addState(new int[]{-android.R.attr.state_enabled},
                            getBorderRoundCornerDrawable(fillColors[i], borderColors[i], cornerRadius, borderWidth));
                    break;
                case 2:
                    res.addState(new int[]{android.R.attr.state_focused},
                            getBorderRoundCornerDrawable(fillColors[i], borderColors[i], cornerRadius, borderWidth));
                    break;
                case 3:
                    res.addState(new int[]{},
                            getBorderRoundCornerDrawable(fillColors[i], borderColors[i], cornerRadius, borderWidth));
                    break;
            }
        }
        return res;
    }

    /**
     * Each call returns a new drawable, so no two states share one mutable drawable.
     */
    private static GradientDrawable getFillRoundCornerDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    private static GradientDrawable getBorderRoundCornerDrawable(int fillColor, int borderColor,
                                                                 int radius, int borderWidth) {
        GradientDrawable drawable = getFillRoundCornerDrawable(fillColor, radius);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    /**
     * Converts to HSL, shifts lightness, which runs from 0 to 1, and converts back. For example,
     * #FF0000 at lightness 0.5 with -0.08 yields a color at lightness 0.42 with the same hue and
     * saturation.
     */
    public static int correctColorLightness(int color, float correctiveValue) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] += correctiveValue;
        return ColorUtils.HSLToColor(hsl);
    }

    public static ColorStateList getColorStateList(int[] colors) {
        // Unlike the drawable builders, every index from 3 onward maps to the empty default state.
        // With more than four colors the later entries are never used, because the first empty set
        // already matches.
        int[][] states = new int[colors.length][];
        for (int i = 0; i < colors.length; i++) {
            switch (i) {
                case 0:
                    states[i] = new int[]{android.R.attr.state_pressed};
                    break;
                case 1:
                    states[i] = new int[]{-android.R.attr.state_enabled};
                    break;
                case 2:
                    states[i] = new int[]{android.R.attr.state_focused};
                    break;
                default:
                    states[i] = new int[]{};
            }
        }
        return new ColorStateList(states, colors);
    }
}
