/*
 * Pages through forecasts of one type in a ViewPager, loading one forecast per request by skip
 * count and appending each to the adapter. Loading stays one page ahead: a successful load fetches
 * the next page when the user is on the page just loaded, and selecting the last loaded page
 * fetches the one after it. While swiping, an unstarted colour animator is seeked by the scroll
 * offset to blend the action bar and status bar colour between entries of the shared colour list.
 * Each colour applied is kept in the session as "mCurColor". Loaded forecasts survive recreation
 * through the saved "items" list.
 */
package com.albeto.jinnang.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeto.jinnang.AccountVerify;
import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.api.task.ApiTask;
import com.albeto.jinnang.api.task.OnDataLoader;
import com.albeto.jinnang.fragment.adapter.ForecastAdapter;
import com.albeto.jinnang.model.Colors;
import com.albeto.jinnang.model.Forecast;
import com.albeto.jinnang.utils.CommonUtils;
import com.albeto.jinnang.view.PromptView;
import com.albeto.jinnang.view.pager.CirclePageIndicator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import mobi.brisatia.mobile.actionbar.ActionBarActivity;
import mobi.brisatia.mobile.actionbar.ActionMenu;
import mobi.brisatia.mobile.actionbar.ActionMenuItem;
import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.logging.Log;
import mobi.brisatia.mobile.service.global.GlobalData;

public class ForecastFragment extends BaseContentFragment {

	/**
	 * Length of the colour fade in milliseconds and also the scale for seeking, so a scroll offset
	 * of 0.4 seeks to 200 ms.
	 */
	private static final int ANIM_DURATION=500;
	/* model */
	private String mType;
	private String mName;
	private Colors mColors;
	/**
	 * Index in the colour list that page 0 starts on, taken from the "position" argument and
	 * defaulting to 0.
	 */
	private int mPosition;
	private AccountVerify mAccountVerify;
	/**
	 * Selected page, kept across view recreation while this fragment instance lives.
	 */
	private int mCurPos=0;
	private ViewPager mViewPager;
	private ForecastAdapter mForecastAdapter;
	private CirclePageIndicator mCirclePageIndicator;
	private PromptView mPromptView;
	private GlobalData mGlobalData;
	private ObjectAnimator mColorAnim=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGlobalData=(GlobalData) getAppService("GlobalData");
		if(mGlobalData.get("colors")!=null){
			mColors =(Colors) mGlobalData.get("colors");
		}
		if(getArguments()!=null){
			mType=getArguments().getString("type");
			mName=getArguments().getString("name");
			mPosition=getArguments().getInt("position",0);
		}
		mAccountVerify=AccountVerify.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_forecast, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.findViews(getView());
		this.initViews(savedInstanceState);
		this.initData(savedInstanceState);
	}


	@Override
	protected void findViews(View view) {
		mPromptView=(PromptView) findViewById(R.id.promptView);
		mViewPager=(ViewPager) findViewById(R.id.forecast_viewPager);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.forecast_indicator_dot);
	}
	/**
	 * Sets the action bar and status bar colour and records it under "mCurColor", which
	 * ForecastDetailsFragment reads for its share button.
	 */
	public void setBackgroundColor(int backgroundColor){
		((ActionBarActivity)getActivity()).setBackgroundColor(backgroundColor);
		((ActionBarActivity)getActivity()).setStatusBarTintColor(backgroundColor);
		app.mSession.put("mCurColor", backgroundColor);
	}

	private void createAnimation(int position,boolean isleft) {
		// Without colours there is nothing to fade, so no animation is made.
		if(mColors==null)
			return;
		// Maps the page to a colour index shifted by mPosition, wrapping at the colour count: with
		// 4 colours, page 5 and mPosition 2 give (5 % 4 + 2) % 4 = 3.
		int itemPosition = position %  mColors.getCount();
		itemPosition = (itemPosition + mPosition) %  mColors.getCount();
		int nextItemPosition=0;
		// Moving left targets the next index, wrapping from the last back to 0; otherwise it
		// targets the previous one, wrapping from 0 to the last. With index 3 of 4 colours that is
		// 0 or 2.
		if(isleft){
			if(itemPosition+1>mColors.getCount()-1){
				nextItemPosition=0;
			}else{
				nextItemPosition = itemPosition + 1;
			}
		}else{
			if(itemPosition>0){
				nextItemPosition = itemPosition -1;
			}else{
				nextItemPosition=mColors.getCount()-1;
			}
		}
		// animates through setBackgroundColor by property name
		mColorAnim = ObjectAnimator.ofInt(this, "backgroundColor", mColors.getColor(itemPosition), mColors.getColor(nextItemPosition));
		// ArgbEvaluator blends each colour channel separately. The animator is only built here and
		// never started; seekAnimation drives it.
		mColorAnim.setEvaluator(new ArgbEvaluator());
		mColorAnim.setDuration(ANIM_DURATION);
	}
	private void seekAnimation(float positionOffset) {
		if(mColorAnim!=null)
			mColorAnim.setCurrentPlayTime((long)(positionOffset*ANIM_DURATION));
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle(mName);
		// The adapter is made once per fragment instance, so the starting colour is applied only
		// on first creation, and a rebuilt view keeps its loaded pages.
		if(mForecastAdapter==null){
			mForecastAdapter=new ForecastAdapter(getActivity());
			if(mColors!=null)
				setBackgroundColor(mColors.getColor(mPosition));
		}

		mViewPager.setAdapter(mForecastAdapter);
		// Restores the selected page after the view is rebuilt.
		mViewPager.setCurrentItem(mCurPos);
		mForecastAdapter.setColors(mColors,mPosition);
		mCirclePageIndicator.setViewPager(mViewPager);
		mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			float curpositionOffset=0f;
			@Override
			public void onPageSelected(int position) {
				mCurPos=position;
				// Selecting the last loaded page requests the next one: with 3 pages loaded,
				// selecting page 2 fetches skip count 3.
				if(mForecastAdapter.getCount()<=mCurPos+1){
					forecastNew(mCurPos+1);
				}
				Forecast forecast=mForecastAdapter.getItems().get(position);
				changeDate(forecast.getForecastTime());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.d("position="+position);
				Log.d("positionOffset="+positionOffset);
				Log.d("positionOffsetPixels="+positionOffsetPixels);
				// Direction comes from comparing the stored offset with the pixel offset; when
				// they are equal, no animator is built and nothing is seeked.
				if(curpositionOffset<positionOffsetPixels){
					createAnimation(position,true);
				}else if(curpositionOffset>positionOffsetPixels){
					createAnimation(position,false);
				}else{
					return;
				}
				curpositionOffset=positionOffset;
				// Seeking is skipped when the pager holds exactly one child view or the offset is
				// 0.
				int count=mViewPager.getChildCount()-1;
				if(count!=0) {
					if (positionOffset > 0) {
						seekAnimation(positionOffset);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mForecastAdapter.setOnActionClickListener(new ForecastAdapter.OnActionClickListener(){

			@Override
			public void onClick(int position) {
				// Both handlers pass the forecast under "forecast", the key
				// ForecastDetailsFragment reads in onCreate.
				Bundle bundle=new Bundle();
				bundle.putParcelable("forecast",mForecastAdapter.getItems().get(position));
				replaceFragment(ForecastDetailsFragment.class,"ForecastDetailsFragment",bundle);
			}

			@Override
			public void onClickImage(int position) {
				
			}
			
			@Override
			public void onClickDetails(int position) {
				Bundle bundle=new Bundle();
				bundle.putParcelable("forecast",mForecastAdapter.getItems().get(position));
				replaceFragment(ForecastDetailsFragment.class,"ForecastDetailsFragment",bundle);
			}
		});

	}


	@Override
	protected void initData(Bundle savedInstanceState) {
		// A fresh start fetches the first page. A rebuilt fragment shows the pages it saved and
		// fetches the one after them.
		if(savedInstanceState==null){
			forecastNew(mCurPos);
		}else if(mForecastAdapter.getCount()==0){
			// Each restored forecast goes through updateViews, so the first one also sets the
			// date; the next fetch then skips the restored count.
			ArrayList<Forecast> items=savedInstanceState.getParcelableArrayList("items");
			for(Forecast item:items){
				updateViews(item);
			}
			forecastNew(mForecastAdapter.getCount());
		}
		// Builds an animator for the current page toward the next colour, so one exists before the
		// first scroll.
		createAnimation(mCurPos,true);
	}

	@Override
	protected boolean onMenuActionCreated(ActionMenu actionMenu) {
		// Item id 1, with an empty title, is the slot that changeDate writes the forecast date
		// into.
		actionMenu.add(new ActionMenuItem(1, R.string.app_empty, -1, 1));
		return true;
	}

	@Override
	protected boolean onMenuActionSelected(ActionMenuItem action) {
		return super.onMenuActionSelected(action);
	}

	private void changeDate(String str){
		// Looks up the view of menu item 1 added in onMenuActionCreated and shows the formatted
		// forecast time there.
		TextView date=(TextView) getCustomActionBar().getActionMenu().getActionMenuItemView(1);
		date.setText(CommonUtils.formatDate(str));
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	@Override
	public boolean isCleanStack() {
		return true;
	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is read back under "items" in initData when the fragment is recreated.
		outState.putParcelableArrayList("items",mForecastAdapter.getItems());
	}
	/**
	 * Appends a forecast and shows the content; the first forecast added also sets the date. A
	 * null item shows the empty prompt instead.
	 */
	protected void updateViews(Forecast item){
		if(item!=null){
			mForecastAdapter.add(item);
			mForecastAdapter.notifyDataSetChanged();
			mPromptView.showContent();
			if(mForecastAdapter.getCount()==1){
				changeDate(item.getForecastTime());
			}
		}else{
			mPromptView.showPrompt(R.string.common_empty);
		}
	}
	private void forecastNew(final int skipcount){
		Log.d("forecastNew "+skipcount);
		ApiTask apiTask=ApiTask.build(getActivity(), TAG);
		// The request URL carries the forecast type and the skip count as a string.
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(ApiContants.API_FORECAST_NEW, ApiContants.instance(getActivity()).forecastNew(mType,skipcount+"")));
		apiTask.execute(new OnDataLoader<Forecast>() {

			@Override
			public void onStart() {
				// Only the first page's load shows the loading view; later pages load behind the
				// content already shown.
				if(getActivity()!=null&&skipcount==0)
					mPromptView.showLoading();
			}

			@Override
			public void onSuccess(ApiResult<?> result, int totalPage, Forecast item) {
				// A response that arrives after the fragment is detached is dropped.
				if(getActivity()!=null){
					if(item!=null){
						updateViews(item);
						// Prefetches one page ahead: from page 0, the load of skip 0 triggers skip
						// 1, and that load ends the chain because mCurPos is still 0.
						if(mCurPos==skipcount){
							forecastNew(mCurPos+1);
						}
					}else if(skipcount==0){
						// No first forecast: the empty prompt replaces the loading view.
						updateViews(item);
					}
				}
			}

			@Override
			public void onFailure(String errorCode,String errorResponse) {
				// Only a failed first page shows the retry prompt; later failures are not reported
				// on screen.
				if(getActivity()!=null&&skipcount==0) {
					mPromptView.showRetry(errorResponse);
				}
			}
		});
	}
}
