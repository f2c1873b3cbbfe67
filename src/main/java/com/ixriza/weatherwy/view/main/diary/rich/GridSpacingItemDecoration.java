/*
 * Sets per-item offsets for a grid RecyclerView. getItemOffsets reads the span count and the
 * adapter's item count, then picks a padding layout. The choice depends on whether the item is in
 * the last row, is in the last column, or is neither, and on whether its position is even or odd.
 * Horizontal gaps are split as half the spacing on each facing side. Every item outside the last
 * row gets a bottom gap of the full spacing.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * grid间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration{

	private int spacing;
	
	GridSpacingItemDecoration(int spacing){
		super();
		this.spacing = spacing;
	}
	
	/**
	 * Returns -1 when there is no layout manager or it is not a GridLayoutManager.
	 */
	private int getSpanCount(RecyclerView parent){
		int spanCount =-1;
		RecyclerView.LayoutManager layoutManager=parent.getLayoutManager();
		
		if(layoutManager instanceof GridLayoutManager){
			spanCount=((GridLayoutManager)layoutManager).getSpanCount();
		}
		
		return spanCount;

	}
	
	private boolean isLastColumn(RecyclerView parent,int spanCount,View itemView){
		boolean isLastColumn = false;
		RecyclerView.LayoutManager layoutManager=parent.getLayoutManager();
		 if (layoutManager == null) {
	            return false;
	        }
		 // Positions are zero-based, so with 3 spans the items at 2, 5 and 8 pass the (position +
		 // 1) % spanCount test.
		 int position=layoutManager.getPosition(itemView);
		  if (layoutManager instanceof GridLayoutManager && (position + 1) % spanCount == 0) {
	            isLastColumn = true;
	        }
		  
		return isLastColumn;
	}
	
	private boolean isLastRow(RecyclerView parent,int childPosition,int spanCount,int totalCount){
		boolean isLastRow = false;
		RecyclerView.LayoutManager layoutManager=parent.getLayoutManager();
		 if (layoutManager == null) {
	            return false;
	        }
		 // When the count fills whole rows, every item in the final row counts; for example, 6
		 // items in 3 spans mark positions 3 to 5. Otherwise only the final position counts, so 7
		 // items mark just position 6.
		 if(totalCount%spanCount==0){
			 isLastRow= childPosition >= totalCount-spanCount;
		 }else{
			 isLastRow=childPosition==totalCount-1;
		 }
		  
		return isLastRow;
	}
	 @Override
	    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

		 if (parent.getAdapter()==null) {
	            return;
	        }
		 
		 int spanCount = getSpanCount(parent);
		 int totalCount = parent.getAdapter().getItemCount();
		 int childPosition = getChildPosition(parent, view);
		 // Items in the last row get no bottom offset: even positions pad on the right and odd
		 // positions on the left, each by half the spacing.
		 if(isLastRow(parent,childPosition,spanCount,totalCount)){
			 if(childPosition%2==0){
				 outRect.set(0, 0, spacing/2, 0);
			 }else{
				 outRect.set(spacing/2, 0, 0, 0);
			 }
		 }
		 else if(isLastColumn(parent, spanCount, view)){
			 outRect.set(spacing/2, 0, 0, spacing);
		 }else{
			 // Items outside the last row and last column alternate by parity; odd positions get
			 // half the spacing on the left and the full spacing on the right.
			 if(childPosition%2 == 0){
			 outRect.set(0, 0, spacing/2, spacing);
			 }else{
				 outRect.set(spacing/2, 0, spacing, spacing); 
			 }

		 }
		 
		 
		 
	 }
	 /**
	  * Falls back to position 0 when no layout manager is attached.
	  */
	 private int getChildPosition(RecyclerView parent, View view) {
	        return parent.getLayoutManager() == null ? 0 : parent.getLayoutManager().getPosition(view);
	    }
}
