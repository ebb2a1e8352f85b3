/*
 * Draws a piano keyboard. onMeasure asks for a width from the number of white keys and a fixed
 * height. onDraw lays the white keys side by side, then places each black key over the border
 * before it, and drawKey fills, outlines and labels whichever key keyRect holds at that moment.
 * The paints and keyRect are reused for every key, so each step sets them before use. Key lists
 * and names come from XML array resources or the setters, and each setter requests a redraw.
 */
package com.privedor.pianochartview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A piano keyboard of {@code size} keys starting at C. Key k is black when k % 12 is 1, 3, 6, 8
 * or 10. Checked keys are filled with checkedKeysColor and additionally checked keys with
 * additionalCheckedKeysColor, which wins when a key is in both lists. Each non-empty name at an
 * index below size is drawn near the bottom of its key; names and keys out of range are ignored.
 */
public class PianoChartView extends View {
    private static final int DEFAULT_SIZE = 24;
    private static final int DEFAULT_LIGHT_COLOR = Color.WHITE;
    private static final int DEFAULT_DARK_COLOR = Color.BLACK;
    private static final int DEFAULT_CHECKED_COLOR = 0xFF2196F3;
    private static final int DEFAULT_ADDITIONAL_COLOR = 0xFFFF9800;
    private static final int OUTLINE_COLOR = 0xFF444444;
    private static final float WHITE_KEY_WIDTH_DP = 32;
    private static final float HEIGHT_DP = 120;
    private static final float TEXT_SIZE_SP = 12;
    // Black keys relative to the white ones.
    private static final float BLACK_WIDTH_RATIO = 0.6f;
    /**
     * Example at 120 dp height: black keys reach 74.4 dp down, leaving 45.6 dp of each white key
     * below them.
     */
    private static final float BLACK_HEIGHT_RATIO = 0.62f;

    private int size = DEFAULT_SIZE;
    private int lightKeysColor = DEFAULT_LIGHT_COLOR;
    private int darkKeysColor = DEFAULT_DARK_COLOR;
    private int checkedKeysColor = DEFAULT_CHECKED_COLOR;
    private int additionalCheckedKeysColor = DEFAULT_ADDITIONAL_COLOR;
    private int[] checkedKeys = new int[0];
    private int[] additionalCheckedKeys = new int[0];
    private String[] namesOfKeys = new String[0];

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by onDraw just before each drawKey call; drawKey reads it for the fill, the outline and
     * the label position.
     */
    private final RectF keyRect = new RectF();

    public PianoChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.PianoChartView);
        try {
            size = a.getInt(styleable.PianoChartView_size, DEFAULT_SIZE);
            lightKeysColor = a.getColor(styleable.PianoChartView_lightKeysColor, DEFAULT_LIGHT_COLOR);
            darkKeysColor = a.getColor(styleable.PianoChartView_darkKeysColor, DEFAULT_DARK_COLOR);
            checkedKeysColor = a.getColor(styleable.PianoChartView_checkedKeysColor, DEFAULT_CHECKED_COLOR);
            additionalCheckedKeysColor = a.getColor(styleable.PianoChartView_additionalCheckedKeysColor,
                    DEFAULT_ADDITIONAL_COLOR);
            // Resource id 0 means the attribute is absent, so the empty default array is kept.
            int checkedRes = a.getResourceId(styleable.PianoChartView_checkedKeys, 0);
            if (checkedRes != 0) {
                checkedKeys = getResources().getIntArray(checkedRes);
            }
            int additionalRes = a.getResourceId(styleable.PianoChartView_additionalCheckedKeys, 0);
            if (additionalRes != 0) {
                additionalCheckedKeys = getResources().getIntArray(additionalRes);
            }
            int namesRes = a.getResourceId(styleable.PianoChartView_namesOfKeys, 0);
            if (namesRes != 0) {
                namesOfKeys = getResources().getStringArray(namesRes);
            }
        } finally {
            // In finally so the TypedArray is recycled even when reading an attribute throws.
            a.recycle();
        }

        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(OUTLINE_COLOR);
        // The outline is 1 dp wide; onDraw insets keys by half of it so the stroke stays inside
        // each key.
        outlinePaint.setStrokeWidth(dp(1));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static boolean isBlackKey(int key) {
        // Keys count from C, so only the place within the octave matters: key 13 gives 1 and is
        // black like key 1.
        switch (key % 12) {
            case 1:
            case 3:
            case 6:
            case 8:
            case 10:
                return true;
            default:
                return false;
        }
    }

    public int[] getCheckedKeys() {
        return checkedKeys;
    }

    public void setCheckedKeys(int[] checkedKeys) {
        // The array is stored as given, not copied, and must not be null, since drawKey loops over
        // it.
        this.checkedKeys = checkedKeys;
        invalidate();
    }

    public int[] getAdditionalCheckedKeys() {
        return additionalCheckedKeys;
    }

    public void setAdditionalCheckedKeys(int[] additionalCheckedKeys) {
        this.additionalCheckedKeys = additionalCheckedKeys;
        invalidate();
    }

    public String[] getNamesOfKeys() {
        return namesOfKeys;
    }

    public void setNamesOfKeys(String[] namesOfKeys) {
        // Entries must not be null, because drawKey calls isEmpty on them; a shorter array just
        // leaves the later keys unnamed.
        this.namesOfKeys = namesOfKeys;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: size 24 has 14 white keys, so the wanted width is 14 * 32 = 448 dp plus padding
        // and the height 120 dp; resolveSize then applies the parent's limits.
        int desiredWidth = Math.round(whiteKeyCount() * dp(WHITE_KEY_WIDTH_DP)) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = Math.round(dp(HEIGHT_DP)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int whiteCount = whiteKeyCount();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A size of 0 or less gives no white keys, and whiteWidth below needs at least one, so
        // nothing is drawn; a view with no room left inside the padding is skipped too.
        if (whiteCount == 0 || width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Keys share the width evenly: 448 dp across 14 white keys gives 32 dp each and 19.2 dp
        // for black keys.
        float whiteWidth = width / whiteCount;
        float blackWidth = whiteWidth * BLACK_WIDTH_RATIO;
        float blackHeight = height * BLACK_HEIGHT_RATIO;
        float inset = outlinePaint.getStrokeWidth() / 2;

        // White keys first, then the black ones over them.
        int whiteIndex = 0;
        for (int key = 0; key < size; key++) {
            if (isBlackKey(key)) {
                continue;
            }
            float x = left + whiteIndex * whiteWidth;
            keyRect.set(x + inset, top + inset, x + whiteWidth - inset, top + height - inset);
            // White keys get the band below the black keys as their name area, so their labels sit
            // where no black key covers them.
            drawKey(canvas, key, lightKeysColor, height - blackHeight);
            whiteIndex++;
        }
        whiteIndex = 0;
        for (int key = 0; key < size; key++) {
            if (!isBlackKey(key)) {
                // Counts the white keys seen so far, so a black key is centred on the border after
                // that many: key 1 comes after one white key and is centred at one whiteWidth.
                whiteIndex++;
                continue;
            }
            // Centred on the border between the white keys on either side.
            float x = left + whiteIndex * whiteWidth - blackWidth / 2;
            // Black keys are inset only at the top; they end at blackHeight and keep their full
            // width.
            keyRect.set(x, top + inset, x + blackWidth, top + blackHeight);
            drawKey(canvas, key, darkKeysColor, blackHeight);
        }
    }

    // Fills and outlines keyRect, then writes the key's name inside its lower part (nameArea high).
    private void drawKey(Canvas canvas, int key, int plainColor, float nameArea) {
        int color = plainColor;
        if (contains(additionalCheckedKeys, key)) {
            color = additionalCheckedKeysColor;
        } else if (contains(checkedKeys, key)) {
            color = checkedKeysColor;
        }
        fillPaint.setColor(color);
        canvas.drawRect(keyRect, fillPaint);
        canvas.drawRect(keyRect, outlinePaint);

        if (key >= namesOfKeys.length) {
            return;
        }
        String name = namesOfKeys[key];
        if (name.isEmpty()) {
            return;
        }
        float textSize = sp(TEXT_SIZE_SP);
        // The size is reset on every call because a shrink for one long name would otherwise carry
        // over to the next key through the shared paint.
        textPaint.setTextSize(textSize);
        float maxWidth = keyRect.width() * 0.9f;
        float textWidth = textPaint.measureText(name);
        // Shrinks the text so the name fits 90% of the key width: a 50-pixel name on a 40-pixel
        // key (limit 36) is drawn at 36 / 50 = 0.72 of the size. textWidth > 0 guards the
        // division.
        if (textWidth > maxWidth && textWidth > 0) {
            textSize = textSize * maxWidth / textWidth;
            textPaint.setTextSize(textSize);
        }
        textPaint.setColor(isDark(color) ? Color.WHITE : Color.BLACK);
        // The baseline sits 8 dp above the key bottom unless a quarter of the name area is
        // smaller: with 45.6 dp below the black keys the quarter is 11.4 dp, so 8 dp is used.
        float baseline = keyRect.bottom - Math.min(dp(8), nameArea / 4);
        canvas.drawText(name, keyRect.centerX(), baseline, textPaint);
    }

    private int whiteKeyCount() {
        int count = 0;
        for (int key = 0; key < size; key++) {
            if (!isBlackKey(key)) {
                count++;
            }
        }
        return count;
    }

    private static boolean contains(int[] keys, int key) {
        for (int k : keys) {
            if (k == key) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDark(int color) {
        // Weighted brightness from 0 to 255: the default checked colour 0xFF2196F3 gives (299*33 +
        // 587*150 + 114*243) / 1000 = 125, below 140, so its label is white.
        int luminance = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
        return luminance < 140;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
