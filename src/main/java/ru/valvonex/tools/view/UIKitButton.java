/*
 * A compound button view that inflates a layout holding an icon, two text lines and a progress
 * spinner, then styles them once from XML attributes in init. Each color or size attribute may be
 * a resource reference or a literal value: init tries the resource id first and falls back to the
 * literal. The style attribute picks either a filled background, with lighter or darker pressed
 * and focused shades and a translucent disabled shade, or a bordered one, with a transparent fill
 * and a stroke whose alpha changes by state. Both kinds of background and the text color lists
 * come from ViewStateHelper, with colors passed in the order pressed, disabled, focused, default.
 * showLoader and hideLoader swap the content for the spinner and switch clickability.
 */
package ru.valvonex.tools.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.valvonex.tools.R;

/**
 * Styling is applied only during construction; after that, only text, icon, enabled state and
 * loader visibility can be changed through the public methods.
 */
public class UIKitButton extends RelativeLayout {

    public static final int DEFAULT_BUTTON_COLOR = Color.RED;

    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    private static final int DEFAULT_TEXT_SIZE = 16;

    /**
     * Added to the HSL lightness, which runs from 0 to 1: a color at lightness 0.5 becomes 0.42
     * when pressed and 0.57 when focused.
     */
    private static final float BUTTON_FILL_PRESSED_COLOR_LIGHTNESS_CORRECTION = -0.08F;
    private static final float BUTTON_FILL_FOCUSED_COLOR_LIGHTNESS_CORRECTION = 0.07F;

    /**
     * Alpha bytes out of 255: 0x4D is about 30%, 0x27 about 15%, 0xB3 about 70%, 0x55 about 33%
     * and 0x15 about 8% opacity.
     */
    private static final int BUTTON_BORDER_DEFAULT_STATE_ALPHA_COLOR = 0x4D;
    private static final int BUTTON_BORDER_DISABLE_STATE_ALPHA_COLOR = 0x27;
    private static final int BUTTON_BORDER_ACTIVE_STATE_ALPHA_COLOR = 0xB3;
    private static final int BUTTON_FILL_DISABLE_ALPHA_COLOR = 0x55;
    private static final int BUTTON_BORDER_FILL_ALPHA = 0x15;

    private static final int SECOND_LINE_ALPHA_COLOR = 0xb3;

    /**
     * Values of the iviButtonStyle attribute. Any other value matches no case in init, so no
     * background is set and the text keeps its plain colors.
     */
    private static final int BUTTON_STYLE_FILL = 0;
    private static final int BUTTON_STYLE_BORDER = 1;

    private static final int FILL_STYLE_DISABLE_ALPHA_TEXT_COLOR = 0x55;
    private static final int BORDER_STYLE_DISABLE_ALPHA_TEXT_COLOR = 0x7F;
    /**
     * Sentinel passed to getResourceId. It comes back when the attribute is absent or is a literal
     * rather than a reference, which sends init to the literal branch.
     */
    private static final int NO_RESOURCES_ID = -1;

    private static final int BUTTON_STYLE_DEFAULT = BUTTON_STYLE_FILL;

    private TextView mFirstLine;
    private TextView mSecondLine;
    private ImageView mIcon;
    private ProgressBar mProgress;
    /**
     * Read only in init, where it decides whether the second line starts VISIBLE or GONE.
     */
    private boolean mIsVisibleSecondLine = false;

    public UIKitButton(Context context) {
        super(context);
        // With no attributes every default applies: a red fill, white text, empty lines, a
        // zero-size icon, and an icon id of -1, which hides the icon.
        this.init(context, null);
    }

    @SuppressWarnings("unused")
    public UIKitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    @SuppressWarnings("unused")
    public UIKitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr goes only to the superclass; init reads attributes from attrs alone.
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Must run first, because attribute reading below writes text styles into mFirstLine and
        // mSecondLine, and those fields are only set by the inflation.
        initLayout();

        int buttonColor = DEFAULT_BUTTON_COLOR;
        int cornerRadius = 0;
        int borderColor = DEFAULT_BORDER_COLOR;
        int borderWidth = 0;
        int buttonStyle = BUTTON_STYLE_DEFAULT;
        int textColor = DEFAULT_TEXT_COLOR;
        String firstLine = "";
        String secondLine = "";
        int iconPadding = 0;
        int iconSize = 0;
        int iconResId = -1;
        int progressSize = 0;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIKitButton);
            try {
                // When the attribute is a reference such as @color/x, it is resolved through
                // ContextCompat; otherwise getColor reads the literal value, or the red default
                // when the attribute is absent.
                int buttonColorRes = a.getResourceId(R.styleable.UIKitButton_iviButtonColor, NO_RESOURCES_ID);

                if (buttonColorRes == NO_RESOURCES_ID) {
                    buttonColor = a.getColor(R.styleable.UIKitButton_iviButtonColor, DEFAULT_BUTTON_COLOR);
                } else {
                    buttonColor = ContextCompat.getColor(context, buttonColorRes);
                }

                int cornerRadiusRes = a.getResourceId(R.styleable.UIKitButton_iviCornerRadius, NO_RESOURCES_ID);

                if (cornerRadiusRes == NO_RESOURCES_ID) {
                    cornerRadius = a.getDimensionPixelSize(R.styleable.UIKitButton_iviCornerRadius, 0);
                } else {
                    // getDimensionPixelOffset truncates toward zero, while the literal branch uses
                    // getDimensionPixelSize, which rounds.
                    cornerRadius = context.getResources().getDimensionPixelOffset(cornerRadiusRes);
                }

                int borderColorRes = a.getResourceId(R.styleable.UIKitButton_iviBorderColor, NO_RESOURCES_ID);

                if (borderColorRes == NO_RESOURCES_ID) {
                    borderColor = a.getColor(R.styleable.UIKitButton_iviBorderColor, DEFAULT_BORDER_COLOR);
                } else {
                    borderColor = ContextCompat.getColor(context, borderColorRes);
                }

                int borderWidthRes = a.getResourceId(R.styleable.UIKitButton_iviBorderWidth, NO_RESOURCES_ID);

                if (borderWidthRes == NO_RESOURCES_ID) {
                    borderWidth = a.getDimensionPixelSize(R.styleable.UIKitButton_iviBorderWidth, 0);
                } else {
                    borderWidth = context.getResources().getDimensionPixelSize(borderWidthRes);
                }

                buttonStyle = a.getInt(R.styleable.UIKitButton_iviButtonStyle, BUTTON_STYLE_DEFAULT);

                int titleTextStyle = a.getResourceId(R.styleable.UIKitButton_iviTitleTextStyle, NO_RESOURCES_ID);

                // Sets typeface, size and line spacing only; text color is set later, so these two
                // blocks do not affect it.
                if (titleTextStyle != NO_RESOURCES_ID) {
                    readAndSetTextAttrs(mFirstLine, titleTextStyle);
                }

                int subTitleTextStyle = a.getResourceId(R.styleable.UIKitButton_iviSubTitleTextStyle, NO_RESOURCES_ID);

                if (subTitleTextStyle != NO_RESOURCES_ID) {
                    readAndSetTextAttrs(mSecondLine, subTitleTextStyle);
                }

                int textColorRes = a.getResourceId(R.styleable.UIKitButton_iviTextColor, NO_RESOURCES_ID);

                if (textColorRes == NO_RESOURCES_ID) {
                    textColor = a.getColor(R.styleable.UIKitButton_iviTextColor, DEFAULT_TEXT_COLOR);
                } else {
                    textColor = ContextCompat.getColor(getContext(), textColorRes);
                }

                int titleTextRes = a.getResourceId(R.styleable.UIKitButton_iviTitleText, NO_RESOURCES_ID);

                if (titleTextRes == NO_RESOURCES_ID) {
                    // getString returns null when the attribute is absent, so the line is then
                    // given null text.
                    firstLine = a.getString(R.styleable.UIKitButton_iviTitleText);
                } else {
                    firstLine = context.getString(titleTextRes);
                }

                int subTitleTextRes = a.getResourceId(R.styleable.UIKitButton_iviSubTitleText, NO_RESOURCES_ID);

                if (subTitleTextRes == NO_RESOURCES_ID) {
                    secondLine = a.getString(R.styleable.UIKitButton_iviSubTitleText);
                } else {
                    secondLine = context.getString(subTitleTextRes);
                }

                mIsVisibleSecondLine = a.getBoolean(R.styleable.UIKitButton_iviSubTitleVisible, false);

                int iconSizeRes = a.getResourceId(R.styleable.UIKitButton_iviIconSize, NO_RESOURCES_ID);

                if (iconSizeRes == NO_RESOURCES_ID) {
                    iconSize = a.getDimensionPixelSize(R.styleable.UIKitButton_iviIconSize, 0);
                } else {
                    iconSize = context.getResources().getDimensionPixelSize(iconSizeRes);
                }

                int iconPaddingRes = a.getResourceId(R.styleable.UIKitButton_iviIconPadding, NO_RESOURCES_ID);

                if (iconPaddingRes == NO_RESOURCES_ID) {
                    iconPadding = a.getDimensionPixelSize(R.styleable.UIKitButton_iviIconPadding, 0);
                } else {
                    iconPadding = context.getResources().getDimensionPixelSize(iconPaddingRes);
                }

                // Stays -1 when no icon is given, and setIcon then hides the icon view.
                iconResId = a.getResourceId(R.styleable.UIKitButton_iviIcon, NO_RESOURCES_ID);

                int progressSizeRes = a.getResourceId(R.styleable.UIKitButton_iviProgressSize, NO_RESOURCES_ID);

                if (progressSizeRes == NO_RESOURCES_ID) {
                    progressSize = a.getDimensionPixelSize(R.styleable.UIKitButton_iviProgressSize, 0);
                } else {
                    progressSize = context.getResources().getDimensionPixelSize(progressSizeRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }

        // The cast needs the icon's layout params to support margins. When no size attribute is
        // given, width and height become 0.
        MarginLayoutParams iconLayoutParams = (MarginLayoutParams) mIcon.getLayoutParams();
        iconLayoutParams.height = iconSize;
        iconLayoutParams.width = iconSize;
        iconLayoutParams.setMarginEnd(iconPadding);
        mIcon.setLayoutParams(iconLayoutParams);

        setIcon(iconResId);

        // The spinner is always tinted white, whatever the text color.
        mProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // A size of 0 or less keeps the spinner size from the inflated layout.
        if (progressSize > 0) {
            ViewGroup.LayoutParams layoutParams = mProgress.getLayoutParams();
            layoutParams.height = progressSize;
            layoutParams.width = progressSize;
            mProgress.setLayoutParams(layoutParams);
        }

        mFirstLine.setTextColor(textColor);
        mFirstLine.setText(firstLine);
        // The second line gets the text color at alpha 0xB3. For both known styles the state list
        // applied at the end replaces this color.
        mSecondLine.setTextColor(ColorUtils.setAlphaComponent(textColor, SECOND_LINE_ALPHA_COLOR));
        mSecondLine.setText(secondLine);
        mSecondLine.setVisibility(mIsVisibleSecondLine ? View.VISIBLE : View.GONE);

        ColorStateList textColorStateList = null;

        // State colors are ordered: pressed, disabled, focused, default
        switch (buttonStyle) {
            case BUTTON_STYLE_FILL:
                // Only the disabled entry differs from the plain color. For example, white
                // 0xFFFFFFFF becomes 0x55FFFFFF when disabled.
                textColorStateList = ViewStateHelper.getColorStateList(new int[]{textColor,
                        ColorUtils.setAlphaComponent(textColor, FILL_STYLE_DISABLE_ALPHA_TEXT_COLOR), textColor,
                        textColor});

                // For red #FF0000, whose lightness is 0.5, pressed becomes lightness 0.42 and
                // focused 0.57. Cases share one scope in a Java switch, so the border case
                // reassigns this array without declaring it again.
                int[] buttonStateColors = new int[]{getPressedStateColor(buttonColor),
                        ColorUtils.setAlphaComponent(buttonColor, BUTTON_FILL_DISABLE_ALPHA_COLOR),
                        getFocusedStateColor(buttonColor), buttonColor};

                setBackground(ViewStateHelper.generateFillButtonStateList(buttonStateColors, cornerRadius));
                break;
            case BUTTON_STYLE_BORDER:
                textColorStateList = ViewStateHelper.getColorStateList(new int[]{textColor,
                        ColorUtils.setAlphaComponent(textColor, BORDER_STYLE_DISABLE_ALPHA_TEXT_COLOR), textColor,
                        textColor});

                // The fill is tinted with the border color at about 8% only while pressed; in
                // every other state it is transparent.
                buttonStateColors = new int[]{ColorUtils.setAlphaComponent(borderColor, BUTTON_BORDER_FILL_ALPHA),
                        Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT};

                // The stroke is about 70% opaque when pressed or focused, about 15% when disabled
                // and about 30% otherwise.
                int[] borderStateColors = new int[]{
                        ColorUtils.setAlphaComponent(borderColor, BUTTON_BORDER_ACTIVE_STATE_ALPHA_COLOR),
                        ColorUtils.setAlphaComponent(borderColor, BUTTON_BORDER_DISABLE_STATE_ALPHA_COLOR),
                        ColorUtils.setAlphaComponent(borderColor, BUTTON_BORDER_ACTIVE_STATE_ALPHA_COLOR),
                        ColorUtils.setAlphaComponent(borderColor, BUTTON_BORDER_DEFAULT_STATE_ALPHA_COLOR)};

                setBackground(ViewStateHelper.generateBorderButtonStateList(buttonStateColors, borderStateColors,
                        cornerRadius, borderWidth));
                break;
        }

        // The list is null only when the style value matched no case. Otherwise both lines get the
        // same list, which replaces both colors set above.
        if (textColorStateList != null) {
            mFirstLine.setTextColor(textColorStateList);
            mSecondLine.setTextColor(textColorStateList);
        }
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to the
        // button. The four ids below must exist in that layout.
        View button = inflater.inflate(R.layout.uikit_button, this);
        mIcon = button.findViewById(R.id.icon);
        mFirstLine = button.findViewById(R.id.first_line);
        mSecondLine = button.findViewById(R.id.second_line);
        mProgress = button.findViewById(R.id.progress);
    }

    /**
     * Uses INVISIBLE rather than GONE so the button keeps its measured size. Views that are
     * already GONE stay GONE, which lets hideLoader tell them apart and leave them hidden.
     */
    public void showLoader() {
        mFirstLine.setVisibility(INVISIBLE);
        if (mSecondLine.getVisibility() != GONE) {
            mSecondLine.setVisibility(INVISIBLE);
        }
        if (mIcon.getVisibility() != GONE) {
            mIcon.setVisibility(INVISIBLE);
        }
        mProgress.setVisibility(VISIBLE);
        // Non-clickable while loading, so click listeners do not fire.
        setClickable(false);
    }

    public void hideLoader() {
        // The first line is always made visible again; the second line and icon come back only if
        // they were not GONE.
        mFirstLine.setVisibility(VISIBLE);
        if (mSecondLine.getVisibility() != GONE) {
            mSecondLine.setVisibility(VISIBLE);
        }
        if (mIcon.getVisibility() != GONE) {
            mIcon.setVisibility(VISIBLE);
        }
        mProgress.setVisibility(GONE);
        setClickable(true);
    }

    public boolean isInLoadState() {
        // Tied to spinner visibility, so this is true only between showLoader and hideLoader,
        // because init does not make the spinner visible.
        return mProgress.getVisibility() == VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each child also gets the new enabled state, because the text color lists on the
        // TextViews follow their own state, so their disabled entry applies only this way.
        super.setEnabled(enabled);

        mIcon.setEnabled(enabled);
        mFirstLine.setEnabled(enabled);
        mSecondLine.setEnabled(enabled);
    }

    public void setTitle(CharSequence title) {
        mFirstLine.setText(title);
    }

    public void setTitle(@StringRes int title) {
        mFirstLine.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        mSecondLine.setText(subTitle);
    }

    public void setSubTitle(@StringRes int subTitle) {
        mSecondLine.setText(subTitle);
    }

    /**
     * Does not change visibility, so an icon hidden earlier stays hidden.
     */
    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    public void setIcon(@DrawableRes int icon) {
        // Zero or a negative id hides the icon. A positive id sets the image but leaves visibility
        // unchanged, so an icon hidden earlier needs setIconVisibility to show.
        if (icon <= 0) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setImageResource(icon);
        }
    }

    @SuppressWarnings("unused")
    public void setIconVisibility(int visibility) {
        mIcon.setVisibility(visibility);
    }

    private static int getFocusedStateColor(int srcColor) {
        return ViewStateHelper.correctColorLightness(srcColor, BUTTON_FILL_FOCUSED_COLOR_LIGHTNESS_CORRECTION);
    }

    private static int getPressedStateColor(int srcColor) {
        return ViewStateHelper.correctColorLightness(srcColor, BUTTON_FILL_PRESSED_COLOR_LIGHTNESS_CORRECTION);
    }

    /**
     * Reads text size, extra line spacing and font from a text style resource and applies them to
     * one TextView. Indices 0, 1 and 2 in the reads below follow the order of the attribute array.
     */
    @SuppressLint("ResourceType")
    private void readAndSetTextAttrs(TextView textView, @StyleRes int textAppearanceResourceId) {
        int textSize = DEFAULT_TEXT_SIZE;
        int lineSpacingExtra = 0;
        int fontFamily = R.font.roboto_light;

        final TypedArray a = textView.getContext().obtainStyledAttributes(textAppearanceResourceId, new int[]{
                android.R.attr.textSize, android.R.attr.lineSpacingExtra, android.R.attr.fontFamily});
        try {
            // setTextSize below uses pixels, so the default of 16 means 16 px.
            textSize = a.getDimensionPixelSize(0, DEFAULT_TEXT_SIZE);
            lineSpacingExtra = a.getDimensionPixelSize(1, 0);
            fontFamily = a.getResourceId(2, R.font.roboto_light);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }

        Typeface typeface = null;
        try {
            typeface = ResourcesCompat.getFont(getContext(), fontFamily);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The extra spacing is added to each line, and the multiplier of 1.0 keeps normal line
        // height.
        textView.setLineSpacing(lineSpacingExtra, 1.0f);
    }
}
