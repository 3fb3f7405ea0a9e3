/*
 * Wraps a BaseAdapter with swipe-to-dismiss and adds a footer row after the data while more can be
 * loaded. Showing the footer calls onLoadMore once and sets mLoading; any data change or
 * loadMoreFailed clears the flag, so the next footer view asks again. Dismissed rows are removed
 * from the data adapter after the caller's callback has run.
 */
package com.albeto.jinnang.view.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import java.util.Arrays;
import java.util.List;

public class LoadMoreSwipeDismissAdapter<T> extends SwipeDismissAdapter {
	private final BaseAdapter<T> mDataAdapter;
	private final LoadMoreFooter mFooter;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mLoading;

	public LoadMoreSwipeDismissAdapter(BaseAdapter<T> adapter, final OnDismissCallback callback, LoadMoreFooter footer) {
		super(adapter, callback);
		mDataAdapter = adapter;
		mFooter = footer;
		// Replaces the callback the superclass stored, so the removal below runs after the
		// caller's own onDismiss.
		mOnDismissCallback = new OnDismissCallback() {
			@Override
			public void onDismiss(AbsListView absListView, int[] reversePositions) {
				callback.onDismiss(absListView, reversePositions);
				// Sorted ascending and then removed from the highest index down, so each removal
				// leaves the lower positions valid, e.g. {5, 2} becomes {2, 5} and 5 is removed
				// before 2.
				int[] positions = reversePositions.clone();
				Arrays.sort(positions);
				for (int i = positions.length - 1; i >= 0; i--) {
					mDataAdapter.remove(mDataAdapter.getItem(positions[i]));
				}
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Any change, including the one from addMoreData, ends the loading state.
				mLoading = false;
				if (mSwipeDismissListViewTouchListener != null) {
					mSwipeDismissListViewTouchListener.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void setAbsListView(AbsListView listView) {
		super.setAbsListView(listView);
		// The footer sits at the index equal to the data count, so this check keeps it from being
		// swiped away.
		mSwipeDismissListViewTouchListener.setDismissableManager(new DismissableManager() {
			@Override
			public boolean isDismissable(long id, int position) {
				return position < mDataAdapter.getCount();
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void addMoreData(List<T> list) {
		mDataAdapter.addAll(list);
	}

	/** After a failed load the footer asks again the next time it comes into view. */
	public void loadMoreFailed() {
		mLoading = false;
	}

	private boolean isFooter(int position) {
		return position == mDataAdapter.getCount();
	}

	@Override
	public int getCount() {
		// The footer stays while a load is running even when hasMore is now false, e.g. 10 items
		// give 11 rows.
		boolean footer = mLoading || mOnLoadMoreListener != null && mOnLoadMoreListener.hasMore();
		return mDataAdapter.getCount() + (footer ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isFooter(position) ? null : super.getItem(position);
	}

	@Override
	public int getItemViewType(int position) {
		// The footer takes the extra type whose index equals the data adapter's type count, e.g.
		// data with one type uses 0 and the footer uses 1, matching a getViewTypeCount of 2.
		return isFooter(position) ? mDataAdapter.getViewTypeCount() : super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDataAdapter.getViewTypeCount() + 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isFooter(position) && super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isFooter(position)) {
			// The list can ask for the footer view many times while scrolling; the flag limits
			// onLoadMore to one call per load.
			if (!mLoading) {
				mLoading = true;
				mOnLoadMoreListener.onLoadMore();
			}
			return mFooter.getView();
		}
		return super.getView(position, convertView, parent);
	}
}
