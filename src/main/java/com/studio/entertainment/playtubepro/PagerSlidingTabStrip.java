/*
 * Builds one TextView tab per adapter page; tapping a tab moves the pager to that page. A listener
 * on the pager re-marks the current tab in bold and forwards every page event to the optional
 * delegate. onDraw paints a thick bar under the current tab and a thin line along the whole
 * bottom. setViewPager needs a pager that already has its adapter, because the tabs are built from
 * it at once.
 */
package com.studio.entertainment.playtubepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the pager's adapter: a tap shows its page, and the
 * selected tab is bold and marked by a line under it.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private boolean shouldExpand;
	private int tabPadding;
	private int underlineHeight = 2;
	private final Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the underlines are never painted.
		setWillNotDraw(false);
		paint.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (delegate != null) {
					delegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Re-marking comes first, so the delegate sees the new tab already bold.
				markSelected();
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		addTabs();
	}

	private void addTabs() {
		// Rebuilds from the setters would otherwise add a second set of tabs.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setTextColor(Color.WHITE);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, each tab gets width 0 and weight 1, so all tabs share the width
			// equally; otherwise each tab is as wide as its title.
			addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		markSelected();
	}

	private void markSelected() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTypeface(null, i == pager.getCurrentItem() ? Typeface.BOLD : Typeface.NORMAL);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips the bar when the current page has no tab.
		if (pager != null && pager.getCurrentItem() < getChildCount()) {
			View tab = getChildAt(pager.getCurrentItem());
			// The bar is 3 * underlineHeight + 4 pixels tall: 10 pixels at the default height of
			// 2.
			canvas.drawRect(tab.getLeft(), getHeight() - 3 * underlineHeight - 4, tab.getRight(), getHeight(), paint);
		}
		canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), paint);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	/**
	 * Called before setViewPager, this and the padding setter only store the value; addTabs
	 * applies it later.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			addTabs();
		}
	}

	public void setTabPaddingLeftRight(int padding) {
		tabPadding = padding;
		if (pager != null) {
			addTabs();
		}
	}

	public void setUnderlineHeight(int height) {
		underlineHeight = height;
		invalidate();
	}
}
