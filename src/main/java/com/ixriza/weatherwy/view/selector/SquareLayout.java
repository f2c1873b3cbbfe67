/*
 * FrameLayout that measures itself as a square by passing one incoming measure spec as both width
 * and height. The mode comes from the first SquareLayout styleable attribute, read once in every
 * constructor. When no mode is forced, the smaller nonzero side decides. Example: width 1080 and
 * height 600 gives a 600 by 600 square, while width 1080 and height 0 gives 1080 by 1080.
 */
package com.ixriza.weatherwy.view.selector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixriza.weatherwy.R;

public class SquareLayout extends FrameLayout {

  // 1: square by width, 2: square by height, otherwise by the smaller side
  private int aspectMode;

  public SquareLayout(Context context) {
    super(context);
    initAttributes(context, null, 0);
  }

  public SquareLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0);
  }

  public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs, defStyleAttr);
  }

  private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout, defStyleAttr, 0);
    // Without the attribute the mode is 3, which takes the smaller-side branch in onMeasure.
    this.aspectMode = attributes.getInt(0, 3);
    // Recycling returns the TypedArray to the system's pool, so it must not be read after this
    // call.
    attributes.recycle();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if(this.aspectMode == 1) {
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    } else if(this.aspectMode == 2) {
      super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    } else {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);

      // A zero size cannot be the base of the square, so the other side's spec is used. If both
      // are zero, the width spec is used.
      if(height == 0) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
      } else if(width == 0) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
      } else {
        if(width > height) { // landscape
          super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else { // portrait
          super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
      }
    }
  }
}
