/*
 * Draws group headers over a list backed by GroupedRecyclerAdapter: each group's title is painted
 * in a gap opened above its first row, and the current group's title stays pinned at the top.
 * setAdapter turns the adapter's group sizes into a map from a first row's adapter position to its
 * group, and getItemOffsets, onDraw and onDrawOver all read that map. The map is filled only in
 * setAdapter, so it must be called again after the adapter's groups change, and
 * setLeadingHeaderEnabled has to come before it.
 */
package app.grouping;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.application.WeatherApplication;

import java.util.HashMap;
import java.util.Map;

import font.FontUtils;

import app.util.AppSettings;
import app.util.DensityUtils;

public class StickyItemDecoration<Group, Child> extends RecyclerView.ItemDecoration {

  /**
   * Keys are adapter positions of each group's first row; a position is a key only if a header
   * belongs directly above that row.
   */
  @SuppressLint("UseSparseArrays")
  protected Map<Integer, Group> groupHeaders = new HashMap<>();

  protected Paint backgroundPaint;
  protected Paint textPaint;

  protected int headerHeight;
  protected float textBaseline;

  /**
   * When set, the first group starts at position 1 instead of 0 and every later start moves down
   * by one, so position 0 gets no header.
   */
  protected boolean leadingHeaderEnabled;
  protected boolean textCentered;
  protected int textStartX;
  protected int textStartY;

  /**
   * Extra bottom inset in pixels for the row just before a header's position, i.e. the last row of
   * the previous group.
   */
  protected int groupSpacing;

  /**
   * Added below the header's midpoint when placing text, because drawText takes a baseline rather
   * than a top.
   */
  private int textPadding;

  public StickyItemDecoration() {
    initPaints();
  }

  private void initPaints() {
    backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.rgb(245, 247, 248));
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setAntiAlias(true);

    textPaint = new Paint();
    textPaint.setColor(Color.rgb(0x35, 0x35, 0x35));
    textPaint.setAntiAlias(true);
    textPaint.setFakeBoldText(true);
    // The font setting is read once here, so an existing decoration keeps the typeface it was
    // built with.
    textPaint.setTypeface(FontUtils.loadTypeface(AppSettings.getInstance().getGlobalFont()));

    textPadding = DensityUtils.dpToPx(WeatherApplication.getInstance(), 5.5f);
  }

  protected void drawHeaders(Canvas canvas, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    parent.getChildCount();

    for (int layoutPos = 0; layoutPos < parent.getChildCount(); layoutPos++) {
      final View child = parent.getChildAt(layoutPos);
      final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

      final int adapterPosition = lp.getViewAdapterPosition();
      if (groupHeaders.containsKey(adapterPosition)) {
        // The strip drawn is the headerHeight gap that getHeaderOffsets reserved above this row,
        // measured from outside its top margin.
        final int top = child.getTop() - lp.topMargin - headerHeight;
        final int bottom = top + headerHeight;
        canvas.drawRect(left, top, right, bottom, backgroundPaint);
        String header = groupHeaders.get(lp.getViewAdapterPosition()).toString();
        float textX;
        // headerHeight / 2 is integer division: with headerHeight 45 and textPadding 11 the
        // baseline sits at top + 22 + 11 = top + 33.
        float textY = top + headerHeight / 2 + textPadding;
        if (textCentered) {
          // Both halves are truncated integers: a 1080 px wide list and a 201 px wide title give
          // 540 - 100 = 440.
          textX = parent.getMeasuredWidth() / 2 - measureTextHalfWidth(header);
        } else {
          textX = textStartX;
        }
        canvas.drawText(header, textX, textY, textPaint);
      }
    }
  }

  protected Group findGroupForPosition(int position) {
    // Walks back to the nearest header key at or before position; positions before the first key,
    // such as 0 with the leading header on, give null.
    for (int i = position; i >= 0; i--) {
      if (groupHeaders.containsKey(i)) {
        return groupHeaders.get(i);
      }
    }
    return null;
  }


  /**
   * This and setTextSize both recompute textBaseline, so it reflects whichever height and text
   * size were set last.
   */
  public void setHeaderHeight(int headerHeight) {
    this.headerHeight = headerHeight;
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    textBaseline = headerHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    final int adapterPosition = parent.getChildViewHolder(view).getAdapterPosition();
    getHeaderOffsets(outRect, view, parent, adapterPosition);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    drawHeaders(c, parent);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    drawFloatingHeader(c, parent);
  }

  protected void drawFloatingHeader(Canvas canvas, RecyclerView parent) {
    // The cast requires a LinearLayoutManager; -1 means no item is laid out, as in an empty list.
    final int firstVisibleItem = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
    if (firstVisibleItem == -1) {
      return;
    }
    final Group group = findGroupForPosition(firstVisibleItem);
    if (group == null) {
      return;
    }
    String header = group.toString();
    if (TextUtils.isEmpty(header)) {
      return;
    }

    boolean shouldRestore = false;
    final Group nextTransitionId = findGroupForPosition(firstVisibleItem + 1);
    // A different group at the next position means the first visible row ends its group, so the
    // next header is about to reach the top.
    if (nextTransitionId != null && !group.equals(nextTransitionId)) {
      final View child = parent.findViewHolderForAdapterPosition(firstVisibleItem).itemView;
      final int bottom = child.getTop() + child.getMeasuredHeight();
      // 下一组的标题将要顶上来时，把当前悬浮标题向上推
      if (bottom < headerHeight) {
        shouldRestore = true;
        canvas.save();
        // The shift is negative: with headerHeight 40 and a row at top -70 with height 100, bottom
        // is 30 and the pinned header moves 10 px up, its bottom meeting the row's bottom.
        canvas.translate(0, child.getTop() + child.getMeasuredHeight() - headerHeight);
      }
    }

    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    final int top = parent.getPaddingTop();
    final int bottom = top + headerHeight;
    // Drawn at the list's top padding in onDrawOver, so it covers rows scrolled underneath.
    canvas.drawRect(left, top, right, bottom, backgroundPaint);
    float textX;
    float textY = top + headerHeight / 2 + textPadding;
    if (textCentered) {
      textX = parent.getMeasuredWidth() / 2 - measureTextHalfWidth(header);
    } else {
      textX = textStartX;
    }
    canvas.drawText(header, textX, textY, textPaint);

    // Pairs with the save above so the translation does not carry into later drawing on the same
    // canvas.
    if (shouldRestore) {
      canvas.restore();
    }
  }

  public void setAdapter(GroupedRecyclerAdapter<Group, Child> adapter) {
    groupHeaders.clear();
    if (adapter == null) {
      return;
    }
    int pos = 0;
    // Groups of 3, 2 and 4 children give keys 0, 3 and 5; with the leading header enabled they
    // give 1, 4 and 6.
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      if (i == 0) {
        groupHeaders.put(leadingHeaderEnabled ? 1 : 0, adapter.getGroup(i));
        pos += adapter.getChildCountOfGroup(i) + (leadingHeaderEnabled ? 1 : 0);
      } else {
        groupHeaders.put(pos, adapter.getGroup(i));
        pos += adapter.getChildCountOfGroup(i);
      }
    }
  }

  public void setTextOffset(int x, int y) {
    this.textStartX = x;
    this.textStartY = y;
  }

  protected void getHeaderOffsets(Rect outRect, View view, RecyclerView parent, int adapterPosition) {
    if (groupHeaders.containsKey(adapterPosition)) {
      // The top inset makes room for the header drawn in onDraw; the bottom inset adds
      // groupSpacing when the next position starts a group.
      outRect.set(0, headerHeight, 0, groupHeaders.containsKey(adapterPosition + 1) ? groupSpacing : 0);
    } else {
      outRect.set(0, 0, 0, groupHeaders.containsKey(adapterPosition + 1) ? groupSpacing : 0);
    }
  }

  public void setTextSize(float textSize) {
    textPaint.setTextSize(textSize);
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    textBaseline = headerHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
  }

  protected float measureTextHalfWidth(String header) {
    Rect bounds = new Rect();
    textPaint.getTextBounds(header, 0, header.length(), bounds);
    return bounds.width() / 2;
  }

  public void setTextCentered(boolean textCentered) {
    this.textCentered = textCentered;
  }

  public void setBackgroundColor(int color) {
    backgroundPaint.setColor(color);
  }

  public void setLeadingHeaderEnabled(boolean leadingHeaderEnabled) {
    this.leadingHeaderEnabled = leadingHeaderEnabled;
  }

  public void setGroupSpacing(int groupSpacing) {
    this.groupSpacing = groupSpacing;
  }

  public void setTextColor(int color) {
    textPaint.setColor(color);
  }

}
