/*
 * Hosts side-by-side panels in a horizontal scroll view whose only direct child is the row that
 * holds them. initViews adds the panels hidden and waits for the first layout, so the frame's size
 * is known. It then re-adds them at the sizes the callback gives, and scrolls to the chosen panel
 * once that layout settles.
 */
package com.fenlavik.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * The slide menu's frame: the menu and the screen side by side in one horizontal row, scrolled
 * so that the screen shows; scrolling left brings the menu out. The layout gives it one
 * horizontal LinearLayout to hold the two.
 */
public class FacebookSlideView extends HorizontalScrollView {

	/** Sizes each child once the frame itself has its size. */
	public interface SizeCallback {

		void onGlobalLayout();

		/** Fills dims with the width and height of child idx in a frame of w by h. */
		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public FacebookSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		// Assumes the frame's first child is a ViewGroup; any other layout fails here with
		// ClassCastException.
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			// Hidden on the first pass: they are only there so the frame gets laid out and
			// measured.
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first, so that re-adding the panels below, which triggers another
				// layout, does not run this again.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				parent.removeAllViews();
				int[] dims = new int[2];
				int scrollToX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setVisibility(View.VISIBLE);
					parent.addView(children[i], dims[0], dims[1]);
					if (i < scrollToViewIdx) {
						// The offset is the sum of the widths of all panels before the target. For
						// example, widths 600 and 720 with index 1 scroll to 600.
						scrollToX += dims[0];
					}
				}
				final int x = scrollToX;
				// Posted so the scroll happens after the new sizes are laid out; an immediate
				// scroll would be clamped to the old content width.
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}
}
