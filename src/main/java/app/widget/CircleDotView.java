package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class CircleDotView extends ImageView {
    int dotSize;

    public CircleDotView(Context context, int color) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 3.5dp converted to pixels, for example 7 at density 2.
        this.dotSize = ((int)(3.5F * density));
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        setElevation(density * 4.0F);
        drawable.getPaint().setColor(color);
        setBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the oval's paint is recoloured, so the shape stays in place; if the background was
        // replaced by another drawable type, the call does nothing.
        if ((getBackground() instanceof ShapeDrawable))
            ((ShapeDrawable)getBackground()).getPaint().setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
