/*
 * Draws one circle per ViewPager page in a centred row, filled for the current page and outlined
 * for the rest. setViewPager makes this view the pager's page-change listener and forwards every
 * event to the listener given through setOnPageChangeListener, and a layout watcher refreshes the
 * count when the adapter's size changes. setViewPager must be called before setCurrentItem.
 */
package com.albeto.jinnang.view.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private int mCount;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius is 4 dp and the outline 1 dp, e.g. density 2 gives 8 px and 2 px.
		mRadius = 4 * density;
		mPaintPage.setStyle(Paint.Style.STROKE);
		mPaintPage.setStrokeWidth(density);
		mPaintPage.setColor(0xFFBBBBBB);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFF555555);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already set on the pager, so other code should add its
		// listener through this view's setOnPageChangeListener to keep receiving events.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Adapter changes are not reported to the indicator, so each layout pass compares
				// the counts and remeasures when they differ.
				if (mCount != getCount()) {
					notifyDataSetChanged();
				}
			}
		});
		mCurrentPage = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mCount = getCount();
		// The width depends on the count, so a new measure is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		float size = 2 * mRadius + mPaintPage.getStrokeWidth();
		// Each circle takes 2r plus the stroke, and each gap is r, e.g. density 2 with 3 pages
		// gives size 18 and width 3 * 18 + 2 * 8 = 70 plus padding; 0 pages give the padding only.
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * size + Math.max(count - 1, 0) * mRadius);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + size);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// The centre-to-centre distance equals one size plus one gap, 26 in that example, so
		// centres at 9, 35 and 61 fill the 70 px exactly once the 8 px radius and half the stroke
		// are added.
		float spacing = 3 * mRadius + mPaintPage.getStrokeWidth();
		// Centres the row within the padding: the first centre sits half the free space past the
		// left padding.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}
}
