/*
 * Draws the content description as bold, black, centred 12 sp text over the image and widens the
 * button so the text and 6 dp on each side fit. onMeasure and onDraw both read the description
 * each time, so a new one shows on the next measure and draw.
 */
package movieplayer.xxvideoplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An icon button with its word, the content description, drawn on its image: the image is
 * stretched to hold the word, and the word shows and hides with the button.
 */
public class WordImageButton extends ImageButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mPadding;

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setScaleType(ScaleType.FIT_XY);
    }

    private String word() {
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: text 40 px wide with 6 dp = 9 px padding (density 1.5) needs 40 + 18 = 58 px;
        // the larger of that and the image's width is taken, then resolveSize limits it to the
        // parent's spec.
        int width = Math.max(getMeasuredWidth(), (int) Math.ceil(mPaint.measureText(word())) + 2 * mPadding);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Puts the baseline at (height - ascent - descent) / 2; ascent is negative, so this
        // centres the span between ascent and descent vertically.
        canvas.drawText(word(), getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
    }
}
