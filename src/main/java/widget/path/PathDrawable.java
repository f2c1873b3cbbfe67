/*
 * Parses path strings into Paths, measures the union of their bounds to set the offset, size and
 * base size, and rescales the paths whenever setBounds changes the size. Drawing goes straight to
 * the canvas when the inherited paint is opaque; otherwise the paths are rendered once into a
 * cached bitmap that is redrawn with the paint's alpha. Call loadPaths before setBaseBounds,
 * because loadPaths resets the base size and updateBounds rewrites the offsets.
 */
package widget.path;

import drawable.RequestSigner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawable 类，主要辅助基于路径来绘制矢量图
 */
public class PathDrawable extends RequestSigner
{
	/**
	 * 原始的 Path 列表
	 */
	protected List<Path> originalPaths;
	/**
	 * 缩放之后的 Path 列表
	 */
	protected List<Path> scaledPaths;
	
	/**
	 * 颜色列表
	 */
	protected List<Integer> colors;
	
	/**
	 * path 列表
	 */
	protected List<String> pathNames;
	/**
	 * 宽高和起点值
	 */
	protected int width = 1, height = 1;
	/**
	 * The offset is the top-left of the paths' union. It is subtracted when drawing, so the shape
	 * starts at the bounds origin.
	 */
	protected int offsetX = 0, offsetY = 0;

	/**
	 * 基准的宽和高，影响初始的缩放
	 */
	protected int baseWidth, baseHeight;
	
	
	/**
	 * 离屏渲染缓存
	 */
	private Bitmap cacheBitmap;
	/**
	 * Set when the bitmap is reallocated or the paths or colors change, and cleared after a
	 * redraw.
	 */
	private boolean cacheDirty;
	/**
	 * These regions are static, so all instances share them. clipBounds spans the full int range,
	 * so setPath never crops a path.
	 */
	protected static final Region emptyRegion = new Region();
	protected static final Region clipBounds = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	
	
	private void ensureBitmap(int w, int h)
	{
		// A newly allocated bitmap is blank, so it is marked dirty to force a render.
		if (cacheBitmap == null || w != cacheBitmap.getWidth() || h != cacheBitmap.getHeight())
		{
			cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheDirty = true;
		}
	}
	
	private void drawPathsTo(Canvas c)
	{
		// Paths are drawn at the bitmap origin; draw then places the bitmap at bounds.left and
		// bounds.top.
		c.translate(-offsetX, -offsetY);
		if (scaledPaths != null)
		{
			for (int i = 0; i < scaledPaths.size(); i++)
			{
				// When there are fewer colours than paths, the remaining paths reuse the last
				// colour set on the paint.
				if (colors != null && i < colors.size())
				{
					paint.setColor(colors.get(i));
				}
				c.drawPath(scaledPaths.get(i), paint);
			}
		}
	}
	
	public void setColors(int ...colorsArr)
	{
		colors = new ArrayList<>();
		for (int color : colorsArr)
		{
			colors.add(color);
		}
		// Marking the cache dirty makes the translucent branch re-render with the new colours.
		cacheDirty = true;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		Rect bounds = getBounds();
		int w = bounds.width();
		int h = bounds.height();
		// alpha 完全不透明时直接绘制
		if (paint.getAlpha() == 255)
		{
			canvas.save();
			canvas.translate(bounds.left - offsetX, bounds.top - offsetY);
			if (scaledPaths != null)
			{
				for (int i = 0; i < scaledPaths.size(); i++)
				{
					if (colors != null && i < colors.size())
					{
						paint.setColor(colors.get(i));
					}
					canvas.drawPath(scaledPaths.get(i), paint);
				}
				// 恢复不透明度
				paint.setAlpha(255);
			}
			canvas.restore();
			return;
		}
		// alpha < 255 时，先渲染到离屏位图，再一次性绘制到画布
		if (w <= 0 || h <= 0)
		{
			return;
		}
		ensureBitmap(w, h);
		if (cacheDirty)
		{
			// The paths are rendered at full alpha and the whole bitmap is then drawn with the
			// paint's alpha. Overlapping paths therefore fade as one layer instead of compounding.
			cacheBitmap.eraseColor(0x00000000);
			Canvas tempCanvas = new Canvas(cacheBitmap);
			int alpha = paint.getAlpha();
			paint.setAlpha(255);
			drawPathsTo(tempCanvas);
			paint.setAlpha(alpha);
			cacheDirty = false;
		}
		canvas.drawBitmap(cacheBitmap, bounds.left * 1f, bounds.top * 1f, paint);
	}
	
	
	@Override
	public void setBounds(int left, int top, int right, int bottom)
	{
		int w_ = right - left;
		int h_ = bottom - top;
		// 宽高变化时，对 path 进行缩放
		if (originalPaths != null && originalPaths.size() > 0 && (w_ != width || h_ != height))
		{
			int offX = offsetX;
			int offY = offsetY;
			// Scale factors are relative to the base size. Example: base 100x50 and new bounds
			// 200x100 give factors 2 and 2.
			scaledPaths = CipherUtils.scalePaths(w_ * 1f / baseWidth, h_ * 1f / baseHeight, originalPaths, pathNames);
			super.setBounds(left, top, right, bottom);
			// When the scaled paths have zero area, the offset is scaled by hand instead. Example:
			// offX 10, base 100 and w_ 200 give offsetX 20.
			if (!updateBounds())
			{
				width = w_;
				height = h_;
				offsetX = (int)(offX * 1f * w_ / baseWidth);
				offsetY = (int)(offY * 1f * h_ / baseHeight);
				super.setBounds(left, top, right, bottom);
			}
			return;
		}
		super.setBounds(left, top, right, bottom);
	}
	
	/**
	 * 加载路径绘制的矢量图
	 * @param pathsStr 内容
	 * @return true 路径的宽高有效，否则无效
	 */
	public boolean loadPaths(String ...pathsStr)
	{
		// 先重置一下缩放基准
		baseHeight = baseWidth = 0;
		int len = pathsStr.length;
		pathNames = new ArrayList<>();
		// Both fields point at one list until the first rescale, so the unscaled paths are drawn
		// at first.
		scaledPaths =  originalPaths = new ArrayList<>();
		cacheDirty = true;
		for (int i = 0; i < len; i++)
		{
			pathNames.add(pathsStr[i]);
			Path path = CipherUtils.parsePath(pathsStr[i]);
			originalPaths.add(path);
		}
		if (!updateBounds())
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * 设置基础的缩放大小，这个需要同时跟原始的 path 一起设置
	 * @param offX 偏移起点
	 * @param offY 偏移起点
	 * @param w 基础宽度
	 * @param h 基础高度
	 */
	public void setBaseBounds(int offX, int offY, int w, int h)
	{
		this.offsetX = offX;
		this.offsetY = offY;
		// Setting width together with the base means a later setBounds at the same size does not
		// rescale.
		this.width = this.baseWidth = w;
		this.height = this.baseHeight = h;
		Rect bounds = getBounds();
		super.setBounds(bounds.left, bounds.top, bounds.left + w, bounds.top + h);
	}
	
	
	/**
	 * 根据 path 的范围更新 width 和 height
	 * @return true 更新，否则没有更新
	 */
	protected boolean updateBounds()
	{
		// Example: path bounds (10,20,50,60) and (30,5,80,40) give offset (10,5) and size 70x55.
		// With no paths, all values stay 0 and the method returns false.
		int minTop = 0, minLeft = 0, maxRight = 0, maxBottom = 0;
		Path path;
		if (scaledPaths != null)
		{
			Integer top = null, right = null, left = null, bottom = null;
			for (int i = 0; i < scaledPaths.size(); i++)
			{
				path = scaledPaths.get(i);
				emptyRegion.setPath(path, clipBounds);
				Rect bounds = emptyRegion.getBounds();
				minTop = Math.min(top == null ? bounds.top : top, bounds.top);
				top = minTop;
				minLeft = Math.min(left == null ? bounds.left : left, bounds.left);
				left = minLeft;
				maxRight = Math.max(right == null ? bounds.right : right, bounds.right);
				right = maxRight;
				maxBottom = Math.max(bottom == null ? bounds.bottom : bottom, bounds.bottom);
				bottom = maxBottom;
			}
		}
		offsetX = minLeft;
		offsetY = minTop;
		width = (maxRight - minLeft);
		height = (maxBottom - minTop);
		if (baseWidth == 0)
		{
			baseWidth = width;
		}
		if (baseHeight == 0)
		{
			baseHeight = height;
		}
		Rect bounds = getBounds();
		// 检查宽度和高度是否合理
		if (width != 0 && height != 0)
		{
			super.setBounds(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
			return true;
		}
		// 重新设置一个不可见的大小
		if (baseWidth == 0)
			baseWidth = 1;
		if (baseHeight == 0)
			baseHeight = 1;
		height = width = 1;
		return false;
	}
	/**
	 * 转为指定高度
	 * @param height 高度
	 */
	public void scaleToHeight(int height)
	{
		Rect bounds = getBounds();
		// Needs a nonzero current height. Every edge is scaled: bounds (0,0,50,100) scaled to 200
		// give zoom 2 and (0,0,100,200).
		float zoom = height * 1f / bounds.height();
		setBounds(
			(int)(bounds.left * zoom),
			(int)(bounds.top * zoom),
			(int)(bounds.right * zoom),
			(int)(bounds.bottom * zoom)
		);
	}

	/**
	 * 缩放到指定宽度
	 * @param width 宽度
	 */
	public void scaleToWidth(int width)
	{
		Rect bounds = getBounds();
		// Needs a nonzero current width, and scales all four edges by the same zoom, as
		// scaleToHeight does.
		float zoom = width * 1f / bounds.width();
		setBounds(
			(int)(bounds.left * zoom),
			(int)(bounds.top * zoom),
			(int)(bounds.right * zoom),
			(int)(bounds.bottom * zoom)
		);
	}
	
	/**
	 * 按矩形的四个坐标设置边界
	 */
	@Override
	public void setBounds(Rect bounds)
	{
		setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}
}
