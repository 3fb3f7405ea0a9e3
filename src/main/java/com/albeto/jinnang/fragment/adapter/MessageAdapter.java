/*
 * List adapter for message rows: it inflates a row layout only when the list offers no recycled
 * view, keeps the row's three text views in a ViewHolder tag, and fills them from the Message at
 * the position.
 */
package com.albeto.jinnang.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeto.jinnang.R;
import com.albeto.jinnang.model.Message;
import com.albeto.jinnang.view.listview.BaseAdapter;

import mobi.brisatia.mobile.utils.StringUtils;

public class MessageAdapter extends BaseAdapter<Message> {

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Message item = getItem(position);
		ViewHolder holder = null;
		// A recycled row already carries its holder, so the lookups by id happen once per inflated
		// row, not on every bind.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated with attachToRoot false, because the list itself adds the returned row.
			convertView = mInflater.inflate(R.layout.listview_item_message, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.listview_item_message_title);
			holder.content = (TextView) convertView.findViewById(R.id.listview_item_message_content);
			holder.time = (TextView) convertView.findViewById(R.id.listview_item_message_time);
			convertView.setTag(holder);
		}
		// All three fields are set on every bind, so a reused row never keeps text from its
		// earlier item.
		holder.title.setText(StringUtils.null2Empty(item.getTitle()));
		holder.content.setText(StringUtils.null2Empty(item.getContent()));
		holder.time.setText(StringUtils.null2Empty(item.getCreateTime()));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
