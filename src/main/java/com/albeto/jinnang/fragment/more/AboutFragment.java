/*
 * Static about page: it inflates its layout and sets the title, and it has no views to look up and
 * no data to load.
 */
package com.albeto.jinnang.fragment.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeto.jinnang.R;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;

public class AboutFragment extends BaseContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already returned; the three steps run
		// in the same find, init-views, init-data order that the question page uses.
		findViews(getView());
		initViews(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	protected void findViews(View view) {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle(R.string.title_aboutus);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		return null;
	}
}
