/*
 * Draws a horizontal progress bar with its percentage as text: a filled segment up to the progress
 * point, the label just after it, and a grey remainder reaching to the right edge. setProgress
 * stores a value in 0..100 and asks for a redraw. onMeasure sets the height to the taller of the
 * text and the bar. onDraw lays the three parts out left to right inside the padding, and each
 * part's position depends on the one before it.
 */
package com.example.caishui.downloadapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的进度条，进度 0..100
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;

    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    /**
     * Sizes are converted from dp and sp here, so they follow the device density. Colors are
     * fixed, and attrs only reach the View superclass.
     */
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = dp(2);
        mTextOffset = dp(3);
        mReachedPaint.setColor(0xFF3498DB);
        mUnreachedPaint.setColor(0xFFCCCCCC);
        mTextPaint.setColor(0xFF3498DB);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Out-of-range values such as -1 or 101 are ignored silently: the previous progress stays and
     * no redraw happens.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= MAX) {
            mProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the text's ascent-to-descent span or the 2dp bar, whichever is larger, plus
        // vertical padding. resolveSize then lets the parent's spec cap or override it.
        int height = (int) (Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight)
                + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The bar's usable length leaves out the label and its two gaps, so the label still fits
        // before the right padding at 100. The multiply runs on a float before the divide, so
        // nothing is truncated. Example: 300px content, 30px text, 6px gap at 50%: left + (300 -
        // 30 - 12) * 50 / 100 = left + 129.
        float reachedEnd = left + (right - left - textWidth - mTextOffset * 2) * mProgress / MAX;
        if (mProgress > 0) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        // At 0 no filled segment is drawn, and the label starts at the left padding instead of one
        // gap past the bar.
        float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
        // Subtracting half of descent + ascent centres the glyph box vertically on centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100, reachedEnd is right - textWidth - 2 gaps, textStart is right - textWidth - 1
        // gap, and unreachedStart equals right, so the grey segment is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }
}
