/*
 * Turns inline markup of the form [img src=name/] into drawable images that can be tapped. Every
 * setText call passes the text through getTextWithImages and addImages. These look up each name as
 * a drawable resource and lay an ImageSpan and a ClickableSpan over the same markup range.
 * makeImageSpan sizes the image either to the text size or to the drawable's own size, depending
 * on isForRectangleImage, which must be set before the text to take effect. On a tap, the
 * ClickableSpan works out the icon's on-screen position and passes it with the view's tag to the
 * registered ITextClickListner.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.budget.androidapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends CustomTextView {

    /**
     * Receives the view's tag and a screen point just below the tapped icon: x is the icon's
     * horizontal centre, or its left edge when the markup wraps onto another line, and y is the
     * bottom of its first line.
     */
    public interface ITextClickListner {
        void onIconClick(Object tag, int xPosition, int yPosition, TextView textView);
    }

    /**
     * Read each time addImages builds a span, so changing it affects only text set afterwards.
     */
    private boolean isForRectangleImage;

    private ITextClickListner mTextClickListner;

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dimension resource is resolved to pixels and truncated to an int before being
        // applied as the minimum height.
        int minHeight = (int) getResources().getDimension(R.dimen.dimen_48dp);
        setMinHeight(minHeight);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes an empty string so the span factory always gets text; icons are sized 10
        // pixels larger than the current text size, e.g. a 32px font gives 42px icons.
        Spannable spannable = getTextWithImages(getContext(), text == null ? "" : text, (int)getTextSize()+10, getCurrentTextColor());
        // The requested buffer type is ignored; SPANNABLE keeps the spans added above attached to
        // the displayed text.
        super.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Prepares text containing markup to be displayed, replacing markup with images.
     */
    private Spannable getTextWithImages(final Context context, final CharSequence text, int textSize, int textColor) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        addImages(context, spannable, textSize, textColor);
        return spannable;
    }

    private boolean addImages(final Context context, final Spannable spannable, final int textSize, int textColor) {

        // Matches the literal [img src=NAME/], where NAME is letters, digits or underscores; group
        // 1 captures NAME, e.g. ic_info from [img src=ic_info/].
        final Pattern refImg = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");
        boolean hasChanges = false;

        Matcher matcher = refImg.matcher(spannable);

        while (matcher.find()) {
            boolean set = true;
            // Image spans lying wholly inside the match are dropped so that processing the same
            // text again does not stack images; a span reaching outside the match sets set to
            // false and leaves that markup untouched.
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                    spannable.removeSpan(span);
                } else {
                    set = false;
                    break;
                }
            }

            String resname = spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            // getIdentifier returns 0 when the app package has no drawable of that name, and the
            // markup then stays visible as plain text.
            int id = context.getResources().getIdentifier(resname, "drawable", context.getPackageName());

            if (set && id != 0) {
                hasChanges = true;
                // set the span
                spannable.setSpan(
                        makeImageSpan(context, id, textSize, textColor, isForRectangleImage()),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Without a link movement method the TextView does not route taps to
                // ClickableSpan.onClick.
                setMovementMethod(LinkMovementMethod.getInstance());

                // Covers exactly the same range as the image, so a tap on the image resolves to
                // this span.
                spannable.setSpan(new ClickableSpan() {
                                      @Override
                                      public void onClick(View textview) {
                                          TextView widget = (TextView) textview;
                                          Rect bounds = new Rect();
                                          SpannableString spannableObj;

                                          // The span offsets are read back from the widget's
                                          // current text; any other text type yields an empty
                                          // string with no spans.
                                          if (widget.getText() instanceof SpannableStringBuilder) {
                                              spannableObj = SpannableString.valueOf(widget.getText());
                                          } else if (widget.getText() instanceof SpannableString) {
                                              spannableObj = (SpannableString) widget.getText();
                                          } else {
                                              spannableObj = SpannableString.valueOf("");
                                          }

                                          Layout layout = widget.getLayout();

                                          double startOffset = spannableObj.getSpanStart(this);
                                          double endOffset = spannableObj.getSpanEnd(this);

                                          // Horizontal pixel offsets of the span's start and end
                                          // within the layout, before padding and scrolling are
                                          // applied.
                                          double startXCoordinates = layout.getPrimaryHorizontal((int) startOffset);
                                          double endXCoordinates = layout.getPrimaryHorizontal((int) endOffset);

                                          int currentLine = layout.getLineForOffset((int) startOffset);
                                          int endLine = layout.getLineForOffset((int) endOffset);
                                          // When start and end fall on different lines, the left
                                          // edge is reported instead of the centre (see below).
                                          boolean atMultipleLine = currentLine != endLine;

                                          layout.getLineBounds(currentLine, bounds);

                                          int[] wvLocation = new int[]{0, 0};
                                          widget.getLocationOnScreen(wvLocation);

                                          // Converts layout y into screen y: the view's screen
                                          // top, minus vertical scroll, plus top padding including
                                          // any compound drawable.
                                          double yOffset = wvLocation[1] - widget.getScrollY() + widget.getCompoundPaddingTop();

                                          bounds.top = (int) (bounds.top + yOffset);
                                          bounds.bottom = (int) (bounds.bottom + yOffset);

                                          // wv view location
                                          int xPosition = (int) (bounds.left + wvLocation[0] + startXCoordinates + widget.getCompoundPaddingLeft() - widget.getScrollX());
                                          // Worked example: screen x 100, line left 0, startX 40,
                                          // endX 70, no padding or scroll gives left 140, right
                                          // 170 and a reported x of 155.
                                          bounds.left = xPosition;
                                          bounds.right = (int) (xPosition + endXCoordinates - startXCoordinates);

                                          xPosition = (bounds.left + bounds.right) / 2;
                                          // The bottom of the span's first line on screen, so a
                                          // popup anchored here sits just below the icon.
                                          int yPosition = bounds.bottom;
                                          if (atMultipleLine) {
                                              xPosition = bounds.left;
                                          }

                                          if (mTextClickListner != null) {
                                              // The tap highlight is cleared only when a listener
                                              // is present; otherwise the default highlight shows.
                                              widget.setHighlightColor(Color.TRANSPARENT);
                                              mTextClickListner.onIconClick(getTag(), xPosition, yPosition, widget);
                                          }
                                      }

                                  },
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            }
        }

        return hasChanges;
    }

    private static ImageSpan makeImageSpan(Context context, int id, final int textSize, int textColor, final boolean isRectangle) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        final Drawable mutableDrawable = drawable.mutate();
        int padding = 20;
        if (isRectangle) {
            // Rectangle images keep their own size less 20 pixels in each dimension, e.g. 60x40
            // intrinsic becomes 40x20; other images become a square of the passed text size.
            mutableDrawable.setBounds(0, 0, drawable.getIntrinsicWidth() - padding, drawable.getIntrinsicHeight() - padding);
        } else {
            mutableDrawable.setBounds(0, 0, textSize, textSize);
        }

        // The draw override below sets the vertical placement itself.
        return new ImageSpan(mutableDrawable, ImageSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                // save and restore undo the translate so later content draws on the unshifted
                // canvas.
                canvas.save();

                // Puts the image's bottom on the line's bottom, then lifts it by a third
                // (rectangle) or a quarter of the font descent; e.g. bottom 100, image 42 tall,
                // descent 8 gives 58 - 2 = 56.
                int transY = bottom - b.getBounds().bottom;
                transY -= isRectangle ? paint.getFontMetricsInt().descent / 3 : paint.getFontMetricsInt().descent / 4;
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * The listener is read at tap time, so it may be set before or after the text.
     */
    public void setmTextClickListner(ITextClickListner textClickListner) {
        this.mTextClickListner = textClickListner;
    }

    public boolean isForRectangleImage() {
        return isForRectangleImage;
    }

    public void setIsForRectangleImage(boolean checkRectangle) {
        this.isForRectangleImage = checkRectangle;
    }
}
