/*
 * Shows one forecast passed in as the Parcelable argument "forecast" (name, symbol, time,
 * direction, remark and an image) and lets the user share it. onCreate reads the argument and
 * builds the image options. onActivityCreated then runs findViews, initViews and initData in that
 * order, so the views exist before the button is styled and the fields are filled. The share
 * button's colour comes from the session value "mCurColor" that ForecastFragment writes.
 */
package com.albeto.jinnang.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeto.jinnang.R;
import com.albeto.jinnang.model.Forecast;
import com.albeto.jinnang.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.sdk.shared.SocialProvider;
import mobi.brisatia.mobile.sdk.shared.SocialSharedProvider;

public class ForecastDetailsFragment extends BaseContentFragment{

	/**
	 * Disk caching is on, and the default photo drawable shows while loading, for an empty URL and
	 * on failure.
	 */
	private DisplayImageOptions mDisplayImageOptions;
	/* model */
	private Forecast mForecast;
	private ImageLoader mImageLoader;
	/* view */
	private TextView mNameTextView;
	private TextView mSymbolTextView;
	private TextView mTimeTextView;
	private TextView mDirectionTextView;
	private TextView mRemarkTextView;
	private Button mSharedButton;
	private ImageView mImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs arguments holding "forecast"; when no arguments were set,
		// getArguments returns null and this line throws.
		mForecast = getArguments().getParcelable("forecast");
		mImageLoader=ImageLoader.getInstance();
		mDisplayImageOptions=new DisplayImageOptions.Builder()
									.cacheOnDisk(true)
									.showImageOnLoading(R.drawable.ic_photo_default)
									.showImageForEmptyUri(R.drawable.ic_photo_default)
									.showImageOnFail(R.drawable.ic_photo_default)
									.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_forecast_details, container, false);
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
		mNameTextView=(TextView) findViewById(R.id.textview_forecast_name);
		mSymbolTextView=(TextView) findViewById(R.id.textview_forecast_symbol);
		mTimeTextView=(TextView) findViewById(R.id.textview_forecast_time);
		mDirectionTextView=(TextView) findViewById(R.id.textview_forecast_direction);
		mRemarkTextView=(TextView) findViewById(R.id.textview_forecast_remark);
		mSharedButton=(Button) findViewById(R.id.button_forecast_shared);
		mImageView=(ImageView) findViewById(R.id.imageview_forecast_image);

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The session value is unboxed to int, so it must be stored before this fragment is shown;
		// a null value makes the unboxing throw.
		int color=(Integer) app.mSession.get("mCurColor");
		mSharedButton.setBackgroundDrawable(CommonUtils.getButtonBackground(getActivity(), color));
		mSharedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				shared(mForecast);
			}
		});
	}


	@Override
	protected void initData(Bundle savedInstanceState) {
		updateViews(mForecast);
	}

	/**
	 * A null forecast leaves every view as inflated. The title joins symbol name and symbol with
	 * two spaces, so name "X" and symbol "600000" give "X  600000".
	 */
	protected void updateViews(Forecast item){
		if(item!=null){
			setTitle(item.getSymbolName()+"  "+item.getSymbol());
			mNameTextView.setText(item.getSymbolName());
			mSymbolTextView.setText(String.format(getString(R.string.forecast_symbol),item.getSymbol()));
			mTimeTextView.setText(item.getForecastTime());
			mDirectionTextView.setText(item.getUpDownDirectionName());
			mRemarkTextView.setText(item.getRemark());
			setImageLayoutParams(mImageView,item.getImgUrl());
		}
	}
	/**
	 * Sizes the image to the full screen width and two thirds of that in height before loading, so
	 * the slot keeps a 3:2 shape while the placeholder shows. A 1080-pixel-wide screen gives 1080
	 * x 720; integer division rounds down, so 1081 also gives 720.
	 */
	public void setImageLayoutParams(ImageView imageView, String imagesUrl) {

		DisplayMetrics dpMetrics = getResources().getDisplayMetrics();
		LinearLayout.LayoutParams  layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width =dpMetrics.widthPixels;
		layoutParams.height=dpMetrics.widthPixels*2/3;
		imageView.setLayoutParams(layoutParams);
		mImageLoader.displayImage(imagesUrl, imageView, mDisplayImageOptions);
	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		return null;
	}

	/**
	 * shared
	 * @param item
	 */

	private void shared(Forecast item){
		// The title is the share_title format filled with the symbol name, the body is the remark,
		// and the link carries the forecast's pkid; the image URL is passed too. Content is set
		// before openShare is called.
		SocialSharedProvider mSocialSharedProvider=SocialProvider.getInstance(getActivity()).getSocialSharedProvider();
		String title=String.format(getString(R.string.share_title),item.getSymbolName());
		String content=item.getRemark();
		String url="http://www.share-host.example/wechat/pack/packindex.aspx?pk="+item.getPkid();
		mSocialSharedProvider.setShareContent(getActivity(), title, content, url, item.getImgUrl());
		mSocialSharedProvider.openShare(getActivity());
	}

}
