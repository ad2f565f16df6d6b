/*
 * Circular progress view that draws a full background ring, a progress arc starting at the top and
 * sweeping clockwise, and optional centred text and icon. Colours, stroke widths, the starting
 * percent, the icon and the text come from the RoundProgressBar styleable in init(), and
 * percentages are stored as sweep degrees. onMeasure forces a square size and sets the ring bounds
 * that onDraw uses. The public setters update state and then request a redraw through
 * postInvalidate, which may be called from any thread.
 */
package com.eldetec.main.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

public class RoundProgressBar extends View {

	/**
	 * bounds for circle
	 */
	private RectF mCircleBounds = new RectF();
	private RectF mCircleProgressBounds = new RectF();

	private int mLayoutHeight = 0;

	private int mLayoutWidth = 0;

	/**
	 * the width of the progress
	 */
	private float mStrokeWidth = STROKE_WIDTH;

	private float mStrokeWidthCircle = STROKE_WIDTH;

	/**
	 * the size of the font
	 */
	private float mFontSize = 15.0f;

	/**
	 * the Paint to draw the circle.
	 */
	private Paint mCirclePaint = new Paint();
	private Paint mProgressPaint = new Paint();
	/**
	 * the Color of Arc.
	 */
	private int mBackgroundColor;
	private int mProgressColor;

	/**
	 * the text color
	 */
	private int mTextColor;
	/**
	 * defalut width of stroke
	 */
	private static float STROKE_WIDTH = 15.0f;

	/**
	 * the Paint to draw the text.
	 */

	private Paint mTextPaint = new Paint();
	/**
	 * the sweep angle of the progress, in degrees
	 */
	private int mProgressValue = 0;
	/**
	 * the text for draw.
	 */

	private String mText;

	/**
	 * the bitmap for icon draw.
	 */
	private Bitmap mBmpIcon;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	/**
	 * Init all of the resources
	 */
	public void init(Context context, AttributeSet attrs, int defStyle) {

		// Load attributes
		final TypedArray typedArrayAttributes = getContext().obtainStyledAttributes(attrs, com.eldetec.main.R.styleable.RoundProgressBar, defStyle, 0);

		// Indices: 4 progress stroke, 5 ring stroke, 0 ring colour, 3 progress colour, 2 percent,
		// 7 font size, 1 icon drawable, 6 text string.
		this.mStrokeWidth = typedArrayAttributes.getDimension(4, STROKE_WIDTH);
		this.mStrokeWidthCircle = typedArrayAttributes.getDimension(5, STROKE_WIDTH);
		this.mBackgroundColor = typedArrayAttributes.getColor(0, ContextCompat.getColor(context, R.color.progressBarSecondary));
		this.mProgressColor = typedArrayAttributes.getColor(3, ContextCompat.getColor(context, R.color.progressBarPrimary));
		// Reads the same index 3 as the progress colour, so when it is set both share it; the text
		// colour default applies only when it is absent.
		this.mTextColor = typedArrayAttributes.getColor(3, ContextCompat.getColor(context, R.color.progressTextColor));
		this.mProgressValue = getProgressValue(typedArrayAttributes.getInteger(2, mProgressValue));
		this.mFontSize = typedArrayAttributes.getDimension(7, mFontSize);
		// The font size always ends as the dimen_23sp resource in pixels, replacing the value read
		// just above.
		this.mFontSize = getResources().getDimensionPixelSize(R.dimen.dimen_23sp);

		int idRes = typedArrayAttributes.getResourceId(1, -1);
		if (idRes != -1) {
			mBmpIcon = UIUtil.getBitmapFromDrawable(context, idRes);
		}
		int idTextRes = typedArrayAttributes.getResourceId(6, -1);
		if (idTextRes != -1) {
			mText = getResources().getString(idTextRes);
		}

		// Runs during construction while the layout size is still 0, so setupBounds here gives
		// provisional rects that onMeasure later replaces.
		setupPaints();
		typedArrayAttributes.recycle();
	}

	private void setupPaints() {
		mCirclePaint.setColor(mBackgroundColor);
		mProgressPaint.setColor(mProgressColor);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(mFontSize);

		setupDefaultPaintCircle(mCirclePaint);
		setupDefaultPaint(mProgressPaint);
		setupBounds();
	}

	private void setupDefaultPaint(Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mStrokeWidth);
	}

	private void setupDefaultPaintCircle(Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mStrokeWidthCircle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mLayoutWidth = w;
		mLayoutHeight = h;
	}

	/**
	 * Sets the bounds of the view
	 */
	private void setupBounds() {
		// Width should equal to Height, find the min value to steup the circle
		int minValue = Math.min(mLayoutWidth, mLayoutHeight);

		// Calc the Offset if needed
		int xOffset = mLayoutWidth - minValue;
		int yOffset = mLayoutHeight - minValue;

		// Add the offset
		int paddingTop = this.getPaddingTop() + (yOffset / 2);
		int paddingBottom = this.getPaddingBottom() + (yOffset / 2);
		int paddingStart = this.getPaddingLeft() + (xOffset / 2);
		int paddingEnd = this.getPaddingRight() + (xOffset / 2);

		int width = getWidth();
		int height = getHeight();

		// Both rects are inset by the static default stroke width, not the attribute widths; since
		// a stroke is centred on the rect edge, widths up to 30 stay inside the padded area.
		mCircleBounds = new RectF(paddingStart + STROKE_WIDTH,
				paddingTop + STROKE_WIDTH,
				width - paddingEnd - STROKE_WIDTH,
				height - paddingBottom - STROKE_WIDTH);
		mCircleProgressBounds = new RectF(paddingStart + STROKE_WIDTH,
				paddingTop + STROKE_WIDTH,
				width - paddingEnd - STROKE_WIDTH,
				height - paddingBottom - STROKE_WIDTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawArc(mCircleBounds, 0, 360, false, mCirclePaint);

		// 270 degrees is the top of the circle and a positive sweep runs clockwise, so 50 percent
		// (180 degrees) fills the right half.
		canvas.drawArc(mCircleProgressBounds, 270, mProgressValue, false, mProgressPaint);
		if (!TextUtils.isEmpty(mText)) {
			drawText(canvas);
		}
		if (mBmpIcon != null) {
			float radius = mCircleBounds.width() / 2f;
			// Centred on the ring, but the half-size uses integer division, so an odd width or
			// height shifts the bitmap half a pixel right or down.
			canvas.drawBitmap(mBmpIcon, mCircleBounds.left + radius - mBmpIcon.getWidth() / 2,
					mCircleBounds.top + radius - mBmpIcon.getHeight() / 2, mCirclePaint);
		}

	}

	private void drawText(Canvas canvas) {
		float radius = mCircleBounds.width() / 2f;
		float fontWidth = mTextPaint.measureText(mText);
		// Centred horizontally on the ring; vertically, the baseline is moved from the canvas
		// middle by minus half of descent plus ascent, which puts the glyphs' midpoint on the
		// centre line.
		float xPos = (mCircleBounds.left + radius) - fontWidth / 2f;
		float yPos = (int) ((canvas.getHeight() / 2) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
		canvas.drawText(mText, xPos, yPos, mTextPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int h = View.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
		final int w = View.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);

		// Example with the default stroke of 15: a 200 by 150 spec gives a diameter of 150, a
		// measured size of 180 by 180 and ring bounds from 15 to 165 on both axes.
		final float diameterMeasure = Math.min(w, h);
		// Ensure we are always a circle and use the smallest dimension of the view bounds.
		setMeasuredDimension((int) (diameterMeasure + STROKE_WIDTH * 2), (int) (diameterMeasure + STROKE_WIDTH * 2));
		mCircleBounds.set(STROKE_WIDTH, STROKE_WIDTH, diameterMeasure + STROKE_WIDTH, diameterMeasure + STROKE_WIDTH);
		mCircleProgressBounds.set(STROKE_WIDTH, STROKE_WIDTH, diameterMeasure + STROKE_WIDTH, diameterMeasure + STROKE_WIDTH);
	}

	private int getProgressValue(int value) {
		// Converts percent to degrees with integer division, so 50 gives 180 and 33 gives 118.
		return (value * 360) / 100;
	}

	public void setProgressText(String text) {
		// The percent sign is added here, so callers pass the bare number.
		mText = text + "%";
		postInvalidate();
	}

	public void setProgressValue(int value) {

		// Out-of-range values are only logged and are still converted and applied; for example,
		// 150 becomes a 540 degree sweep.
		validateProgressValue(value);

		this.mProgressValue = getProgressValue(value);
		postInvalidate();

	}

	private void validateProgressValue(int value) {
		if (value < 0 || value > 100) {
			LogUtil.d("validateProgressValue", "Value must be between 0 and 100");
		}
	}

	public void setBitmap(Bitmap bmpIcon) {
		mBmpIcon = bmpIcon;
		postInvalidate();
	}

	public void setProgressTextWithAnimation(int progress) {
		ValueAnimator anim = ValueAnimator.ofInt(0, progress);
		// Runs 12 ms per percent, so 75 takes 900 ms; each frame updates both the text and the arc
		// with the animated value.
		anim.setDuration(progress * 12);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final String progress = animation.getAnimatedValue().toString();
				setProgressText(progress);
				setProgressValue(Integer.parseInt(progress));
			}
		});
		anim.start();
	}
}
