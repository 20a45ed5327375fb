/*
 * Draws decorations under a row of tab title views that are this layout's children: a coloured
 * indicator under the selected tab, a thin border across the full width, and vertical dividers
 * between neighbouring tabs. The owning layout passes scroll state through
 * setSelectedPositionAndOffset, and onDraw slides and blends the indicator between the selected
 * tab and the next one by that offset. Colours come from a custom TabColorizer when one is set,
 * otherwise from the internal SimpleTabColorizer; setting divider or indicator colours drops the
 * custom one. Every setter calls invalidate, so changes appear on the next draw.
 */
package com.calrora.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

 class SlidingTabStrip extends LinearLayout {

     private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
     private static final int DEFAULT_SELECTED_INDICATOR_THICKNESS_DIPS = 8;
     private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
     private static final int DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
     private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
     /**
      * Fraction of the strip height that the vertical dividers span, centred vertically; onDraw
      * clamps it to 0..1.
      */
     private static final float DEFAULT_INDICATOR_HEIGHT_RATIO = 0.5f;

     private final int bottomBorderThickness;
     private final Paint bottomBorderPaint;

     private final int indicatorThickness;
     private final Paint indicatorPaint;

     private final int defaultBottomBorderColor;

     private final Paint dividerPaint;
     private final float indicatorHeightRatio;

     private final  SimpleTabColorizer defaultTabColorizer;
     private SlidingTabLayout.TabColorizer customTabColorizer;
     /**
      * Index of the tab the indicator starts from. It must be a valid child index while children
      * exist, because onDraw calls getChildAt with it without a range check.
      */
     private int selectedPosition;
     /**
      * Fraction of the way toward the next tab; at 0 the indicator sits exactly under
      * selectedPosition.
      */
     private float selectionOffset;

     SlidingTabStrip(Context context, AttributeSet attrs) {
         super(context, attrs);

         // A ViewGroup skips onDraw by default; clearing this flag lets the strip draw its
         // decorations.
         setWillNotDraw(false);
         final float density = getResources().getDisplayMetrics().density;

         TypedValue outValue = new TypedValue();
         // Resolves the theme's foreground colour, so the border and dividers follow the theme.
         // The border takes alpha 0x26 and the dividers alpha 0x20.
         context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                 outValue, true);
         final int themeForegroundColor = outValue.data;

         defaultBottomBorderColor = withAlpha(themeForegroundColor,(byte) 0x26);
         defaultTabColorizer = new SimpleTabColorizer();
         // The internal colorizer starts with one indicator colour and one divider colour, so
         // every tab shares them until the setters replace them.
         defaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
         defaultTabColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) DEFAULT_DIVIDER_COLOR_ALPHA));

         // Dip sizes become pixels by multiplying by density and truncating: 2 dip at density 2.75
         // gives 5 px.
         bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
         bottomBorderPaint = new Paint();
         bottomBorderPaint.setColor(defaultBottomBorderColor);

         indicatorThickness = (int) (DEFAULT_SELECTED_INDICATOR_THICKNESS_DIPS * density);
         indicatorPaint = new Paint();

         indicatorHeightRatio=DEFAULT_INDICATOR_HEIGHT_RATIO;
         //分隔線
         dividerPaint = new Paint();
         dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
     }

     SlidingTabStrip(Context context) {
         this(context, null);
     }

     /**
      * Set the alpha value of the {@code color} to be the given {@code alpha} value.
      */
     private static int withAlpha(int color, byte alpha) {
         // Keeps the red, green and blue of color and replaces only its alpha.
         return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
     }
     /**
      * Set the position indicator state
      *
      * @param position
      * @param positionOffset
      */
     void setSelectedPositionAndOffset(int position, float positionOffset) {
         // Called as the pages scroll; storing both values and invalidating makes onDraw place the
         // indicator between position and position + 1.
         selectedPosition = position;
         selectionOffset = positionOffset;
         invalidate();
     }

     /**
      * Sets the {@link SlidingTabLayout.TabColorizer} responsible for providing the colors for each tab indicator when selected.
      *
      * @param tabColorizer
      */
     void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
         // A non-null colorizer supplies both indicator and divider colours in onDraw; null falls
         // back to the internal one.
         customTabColorizer = tabColorizer;
         invalidate();
     }

     /**
      * Drops any custom colorizer and cycles the given colours over the dividers by index. At
      * least one colour is needed, because lookups take the index modulo the array length.
      */
     void setDividerColors(int... colors) {
         customTabColorizer = null;
         defaultTabColorizer.setDividerColors(colors);
         invalidate();
     }

     void setIndicatorColors(int... colors) {
         customTabColorizer = null;
         defaultTabColorizer.setIndicatorColors(colors);
         invalidate();
     }

     // Draw
     @Override
     protected void onDraw(Canvas canvas) {
         final int height = getHeight();
         final int childCount = getChildCount();
         // Clamps the ratio to 0..1. With ratio 0.5 and height 48 px, decorHeight is 24 and the
         // dividers run from y 12 to y 36.
         final float decorThickness = Math.min(Math.max(0f, indicatorHeightRatio), 1f);
         final int decorHeight = (int) (decorThickness * height);
         // Chosen once per draw, so the indicator and the dividers take their colours from the
         // same source.
         SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
         // Thick colored indicator for selected child
         if (childCount > 0) {
             View selectedTitle = this.getChildAt(selectedPosition);
             int left = selectedTitle.getLeft();
             int right = selectedTitle.getRight();
             int color = tabColorizer.getIndicatorColor(selectedPosition);
             // If we're not at the last child and 0 < offset.  get next TAB color
             if (selectionOffset > 0f && selectedPosition < (this.getChildCount() - 1)) {
                 // Blending only happens while moving toward an existing next tab: at offset 0.25
                 // the colour is 25% the next tab's and 75% the current one's.
                 int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                 // mixer color
                 if (color != nextColor) {
                     color = blendColors(nextColor, color, selectionOffset);
                 }
                 View nextTitle = this.getChildAt(selectedPosition + 1);
                 // Edges interpolate linearly: a current left of 0, a next left of 200 and offset
                 // 0.25 give left 50.
                 left = (int) (selectionOffset * nextTitle.getLeft() +
                         (1.0f - selectionOffset) * left);
                 right = (int) (selectionOffset * nextTitle.getRight() +
                         (1.0f - selectionOffset) * right);
             }
             indicatorPaint.setColor(color);
             // The indicator fills the bottom indicatorThickness pixels. It is drawn before the
             // border, so the thinner border paints over its lowest part.
             canvas.drawRect(left, height - indicatorThickness,
                     right, height, indicatorPaint);
         }
         // 畫四邊型
         canvas.drawRect(0, height - bottomBorderThickness, this.getWidth(), height,
                 bottomBorderPaint);
         // Vertical separators between the titles
         int separatorTop = (height - decorHeight) / 2;
         // 畫分隔線
         for (int i = 0; i < (childCount - 1); i++) {
             // Each divider goes at the right edge of a tab except the last, so n tabs give n - 1
             // lines, each coloured by its index.
             View child = this.getChildAt(i);
             dividerPaint.setColor(tabColorizer.getDividerColor(i));//動態顏色
             canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                     separatorTop + decorHeight, dividerPaint);
         }
     }

     /**
      * Helper method to "blend" two colors together based on the provided parameters.
      */
     private static int blendColors(int color1, int color2, float ratio) {
         // Mixes each channel, weighting color1 by ratio and color2 by the rest, then truncates.
         // Alpha is dropped, so the result is opaque; blending red 255 with 0 at ratio 0.5 gives
         // 127.
         final float inverseRatio = 1f - ratio;
         float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
         float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
         float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
         return Color.rgb((int) r, (int) g, (int) b);
     }

     //TabColorizer
     private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
         private int[] indicatorColors;
         private int[] dividerColors;

         @Override
         public final int getIndicatorColor(int position) {
             // Indices wrap modulo the array length: with two colours, tabs 0, 2 and 4 get the
             // first and tabs 1 and 3 the second.
             return indicatorColors[position % indicatorColors.length];
         }
         @Override
         public final int getDividerColor(int position) {
             return dividerColors[position % dividerColors.length];
         }

         void setIndicatorColors(int... colors) {
             indicatorColors = colors;
         }


         void setDividerColors(int... colors) {
             dividerColors = colors;
         }
     }
 }
