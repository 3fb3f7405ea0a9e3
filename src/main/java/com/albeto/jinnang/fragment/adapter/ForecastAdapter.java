/*
 * Pages of forecast cards for a ViewPager. Each page is inflated from a layout and filled with one
 * Forecast's name, symbol, time and remark. It also shows a remote image sized to the screen width
 * and a details button tinted from a shared color palette. The inflated view itself is the page
 * key, so isViewFromObject compares by identity and destroyItem removes that same view. Clicks on
 * the page body and on the button are forwarded with the page position to the registered listener,
 * if one is set.
 */
package com.albeto.jinnang.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeto.jinnang.R;
import com.albeto.jinnang.model.Colors;
import com.albeto.jinnang.model.Forecast;
import com.albeto.jinnang.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ForecastAdapter extends PagerAdapter {

	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	private Colors mColors;
	private int mColorOffset;
	private OnActionClickListener mOnActionClickListener;
	protected Context mContext;
	protected ArrayList<Forecast> mItems = new ArrayList<Forecast>();
	private Drawable btnBackground;
	/**
	 * Holds the page the pager last made primary; it stays null until setPrimaryItem has run.
	 */
	private View mCurrentView;

	public ForecastAdapter(Context context) {
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		// Each image request caches to disk and shows the same default picture while loading, when
		// the URL is empty and when loading fails.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).showImageOnLoading(R.drawable.ic_photo_default).showImageForEmptyUri(R.drawable.ic_photo_default)
				.showImageOnFail(R.drawable.ic_photo_default).build();
	}

	public View getCurrentView() {
		return mCurrentView;
	}

	/**
	 * Call this before pages are built, since pages created while no palette is set keep their
	 * layout button background.
	 */
	public void setColors(Colors colors, int offset) {
		this.mColors = colors;
		this.mColorOffset=offset;
	}
	/**
	 * Shifts the position through the palette by mColorOffset and wraps at the palette size. With
	 * 5 colors and offset 2, position 7 gives 7%5=2, plus 2 is 4, so color 4. Position 8 gives
	 * 3+2=5, which wraps to color 0.
	 */
	public void setBtnBackground( Button button,int position) {
		if(mColors!=null){
			position=(position%mColors.getCount()+mColorOffset)%mColors.getCount();
			button.setBackgroundDrawable(CommonUtils.getButtonBackground(mContext,mColors.getColor(position)));
		}
	}
	/**
	 * Sizes the image to the full screen width at a 3:2 ratio, truncated by integer division: 1080
	 * px wide gives 1080*2/3 = 720 px high. It then starts an asynchronous load with the shared
	 * options.
	 */
	public void setImageLayoutParams(ImageView imageView,String imagesUrl) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mParams.width = dm.widthPixels;
		mParams.height = dm.widthPixels * 2 / 3;
		imageView.setLayoutParams(mParams);
		mImageLoader.displayImage(imagesUrl, imageView, mDisplayImageOptions);
	}
	/**
	 * Appends only when no existing item equals the new one under Forecast.equals, found by a
	 * linear scan. The pager is not notified here, so notifyDataSetChanged must follow for the
	 * page count to update.
	 */
	public void add(Forecast item){
		boolean has=false;
		for(int i=0;i<mItems.size();i++){
			if(mItems.get(i).equals(item)){
				has=true;
				break;
			}
		}
		if(!has){
			mItems.add(item);
		}
	}
	@Override
	public int getCount() {
		return mItems.size();
	}
	public ArrayList<Forecast> getItems() {
		return mItems;
	}

	/**
	 * Keeps the passed list itself rather than a copy, so later changes to that list show up in
	 * the adapter.
	 */
	public void setItems(ArrayList<Forecast> items) {
		this.mItems = items;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View)object);
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		mCurrentView = (View) object;
	}
	@Override
	public Object instantiateItem(final ViewGroup collection, final int position) {
		final Forecast item = mItems.get(position);
		final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.page_item_forecast, null, false);
		final ViewHolder holder = new ViewHolder();
		holder.mLayout=viewGroup.findViewById(R.id.layout_forecast);
		holder.mNameTextView=(TextView) viewGroup.findViewById(R.id.textview_forecast_name);
		holder.mSymbolTextView=(TextView) viewGroup.findViewById(R.id.textview_forecast_symbol);
		holder.mRemarkTextView=(TextView) viewGroup.findViewById(R.id.textview_forecast_remark);
		holder.mDetailsButton=(Button) viewGroup.findViewById(R.id.button_forecast_details);
		holder.mImageView=(ImageView) viewGroup.findViewById(R.id.imageview_forecast_image);
			
		holder.mNameTextView.setText(item.getSymbolName());
		holder.mSymbolTextView.setText(item.getSymbol());
		holder.mRemarkTextView.setText(item.getForecastTime()+" "+item.getRemark());

		setImageLayoutParams(holder.mImageView,item.getImgUrl());
		setBtnBackground(holder.mDetailsButton,position);
		holder.mDetailsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnActionClickListener!=null){
					mOnActionClickListener.onClickDetails(position);
				}
			}
		});
		holder.mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnActionClickListener!=null){
					mOnActionClickListener.onClick(position);
				}
				
			}
		});
		viewGroup.setTag(holder);
		// The same view object is returned below, which lets destroyItem remove it and
		// isViewFromObject match it.
		collection.addView(viewGroup, 0);
		return viewGroup;
	}
	static class ViewHolder {
		View mLayout;
		TextView mNameTextView;
		TextView mSymbolTextView;
		TextView mRemarkTextView;
		Button mDetailsButton;
		ImageView mImageView;
	}
	
	/**
	 * Each callback receives the adapter position of the clicked page.
	 */
	public interface OnActionClickListener{
		void onClickDetails(int position);
		void onClick(int position);
		void onClickImage(int position);
	}

	public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
		this.mOnActionClickListener = onActionClickListener;
	}
}
