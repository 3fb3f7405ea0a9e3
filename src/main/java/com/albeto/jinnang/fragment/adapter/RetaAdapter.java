/*
 * List adapter for Reta items, where each row shows the item's name and an icon loaded from its
 * image URL through the shared ImageLoader. Rows are recycled, and a ViewHolder kept in the view
 * tag means the child views are looked up once per inflated row.
 */
package com.albeto.jinnang.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeto.jinnang.R;
import com.albeto.jinnang.model.Reta;
import com.albeto.jinnang.view.listview.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import mobi.brisatia.mobile.utils.StringUtils;

public class RetaAdapter extends BaseAdapter<Reta> {
	private ImageLoader mImageLoader;
	public RetaAdapter(Context context) {
		super(context);
		this.mImageLoader=ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Reta item = getItem(position);
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag; only new rows are inflated and
		// have their views found.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.listview_item_reta, parent, false);
			holder = new ViewHolder();
			holder.layout=convertView.findViewById(R.id.layout_item_reta);
			holder.icon=(ImageView) convertView.findViewById(R.id.imageview_reta_icon);
			holder.text=(TextView) convertView.findViewById(R.id.textview_reta_text);
			convertView.setTag(holder);
		}
		holder.text.setText(StringUtils.null2Empty(item.getName()));
		// Runs on every bind, recycled rows included, so the icon follows the row's current item.
		mImageLoader.displayImage(item.getImgUrl(), holder.icon);
		return convertView;
	}

	static class ViewHolder {
		View layout;
		TextView text ;
		 ImageView icon;
	}
}
