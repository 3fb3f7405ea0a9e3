/*
 * Shows the logged-in user's messages as a paged list with swipe-to-delete and tap-to-mark-read.
 * initData loads page 1 when logged in, or shows the login dialog otherwise. getMessageList
 * requests one page, and its callbacks drive the PromptView states (loading, retry, empty,
 * content) and pass rows to updateViews. mCurPage and mTotalPage are shared between the load-more
 * listener, which asks for the next page while mCurPage < mTotalPage, and the request callbacks,
 * which step mCurPage back when a later page fails. Swiped rows send their pkids, joined with
 * commas, to delMessage, and a tapped row sends its pkid to readMessage.
 */
package com.albeto.jinnang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeto.jinnang.AccountVerify;
import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.api.task.ApiTask;
import com.albeto.jinnang.api.task.OnDataLoader;
import com.albeto.jinnang.fragment.adapter.MessageAdapter;
import com.albeto.jinnang.model.Message;
import com.albeto.jinnang.utils.Constants;
import com.albeto.jinnang.view.CommonDialog;
import com.albeto.jinnang.view.PromptView;
import com.albeto.jinnang.view.listview.LoadMoreFooter;
import com.albeto.jinnang.view.listview.LoadMoreSwipeDismissAdapter;
import com.albeto.jinnang.view.listview.OnLoadMoreListener;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;

import java.util.List;

import mobi.brisatia.mobile.base.BaseContentFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.logging.Log;

public class MessageFragment extends BaseContentFragment {

	private ListView mListView;
	private PromptView mPromptView;
	private AccountVerify mAccountVerify;
	private MessageAdapter mDataAdapter;
	/**
	 * mCurPage is the last page requested, starting at 1; mTotalPage stays 0 until a load
	 * succeeds, so hasMore is false before then.
	 */
	private int mCurPage = 1;
	private int mTotalPage = 0;
	private LoadMoreSwipeDismissAdapter<Message> mLoadMoreAdapter;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountVerify = AccountVerify.getInstance(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates a generic list layout that holds the promptView and listView found in
		// findViews.
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		initData(savedInstanceState);
	}

	@Override
	protected void findViews(final View view) {
		mPromptView = (PromptView) this.findViewById(R.id.promptView);
		mListView = (ListView) this.findViewById(R.id.listView);
	}

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		setTitle(R.string.title_message);
		mDataAdapter = new MessageAdapter(getActivity());
		// Rows are appended through mLoadMoreAdapter.addMoreData but cleared through the wrapped
		// mDataAdapter, so both objects are kept.
		mLoadMoreAdapter = new LoadMoreSwipeDismissAdapter<Message>(mDataAdapter, new OnDismissCallback() {
			@Override
			public void onDismiss(final AbsListView absListView, final int[] reversePositions) {
				// Joins the pkids of all swiped rows into one comma-separated string; for rows
				// with pkids p5 and p2 the result is "p5,p2", with a comma only before the second
				// and later ids.
				StringBuilder sb= new StringBuilder(); 
				for (int i = 0; i < reversePositions.length; i++) {
					Message msg = (Message) absListView.getItemAtPosition(reversePositions[i]);
					if (i != 0) {
						sb.append("," + msg.getPkid());
					} 
					else {
						sb.append(msg.getPkid());
					}
				}
				delMessage(sb.toString());
			}
		}, new LoadMoreFooter(getActivity()));
		// The wrapper is given the list view before it becomes the list's adapter.
		mLoadMoreAdapter.setAbsListView(mListView);
		mListView.setAdapter(mLoadMoreAdapter);
		mLoadMoreAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public boolean hasMore() {
				Log.d(mCurPage + "hasMore " + mTotalPage);
				// For example, mCurPage 2 with mTotalPage 3 allows another load, while mCurPage 3
				// stops it.
				return mCurPage < mTotalPage;
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; onFailure steps it back if this later
				// page fails.
				getMessageList(++mCurPage);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = (Message) parent.getItemAtPosition(position);
				// A tap only sends the read request for that message's pkid.
				readMessage(msg.getPkid());
			}
		});

		mPromptView.setOnPromptClickListener(new PromptView.OnPromptClickListener() {

			@Override
			public void onClick(final View v, final int action) {
				// Only the retry action reloads the current page, and any other action is ignored.
				if (PromptView.ACTION_RETRY == action) {
					getMessageList(mCurPage);
				}
			}
		});
	}

	@Override
	protected void initData(final Bundle savedInstanceState) {

		// Every request reads the user id from getUser, so the first page is requested only when
		// logged in.
		if (mAccountVerify.isLogin()) {
			getMessageList(mCurPage);
		} else {
			mAccountVerify.showLoginDialog(this);
		}

	}

	/**
	 * Page 1 clears old rows first, so a retry or reload replaces the list; later pages append. An
	 * empty result shows the empty prompt only on page 1 and leaves existing rows on later pages.
	 */
	protected void updateViews(List<Message> list) {
		if (list != null && list.size() > 0) {
			if (mCurPage == 1) {
				mDataAdapter.clear();
			}
			mLoadMoreAdapter.addMoreData(list);
			if (mLoadMoreAdapter.getCount() > 0) {
				mPromptView.showContent();
			} else {
				mPromptView.showPrompt(R.string.common_empty);
			}

		} else {
			if (mCurPage == 1) {
				mPromptView.showPrompt(R.string.common_empty);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected FragmentInfo getNavigtionUpToFragment() {
		return null;
	}

	private void showDeleteDialog() {
		CommonDialog dialog = CommonDialog.creatDialog(getActivity());
		dialog.setTitle(R.string.dialog_delete_title).setMessage(R.string.dialog_delete_content)
		.setLeftButtonInfo(getString(R.string.dialog_confirm), new CommonDialog.OnButtonClickListener() {

			@Override
			public void onClick(final View view) {
				
			}
		}).setRightButtonInfo(getString(R.string.dialog_cancel), new CommonDialog.OnButtonClickListener() {

			@Override
			public void onClick(final View view) {

			}
		});
		dialog.show();
	}

	private void getMessageList(int page) {
		ApiTask apiTask = ApiTask.build(getActivity(), TAG);
		// Sends the page number and Constants.PAGE_SIZE as strings, the user id, and "0" in the
		// argument where getMessageDetails passes a message pkid; page 2 is sent as "2".
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(ApiContants.API_REG_SHOWMESSAGE,
				ApiContants.instance(getActivity()).regShowMessage(page+"", Constants.PAGE_SIZE+"", mAccountVerify.getUser().getUserId(), "0")));
		apiTask.execute(new OnDataLoader<List<Message>>() {

			@Override
			public void onStart() {
				// Only the first page shows the full loading state; later pages rely on the
				// load-more footer.
				if (getActivity() != null && mCurPage == 1)
					mPromptView.showLoading();
			}

			@Override
			public void onSuccess(final ApiResult<?> result, int totalPage, List<Message> list) {
				// Results that arrive after the fragment has left its activity are dropped.
				if (getActivity() != null) {
					updateViews(list);
					// mTotalPage is stored after the rows are added, so the next hasMore check
					// uses the count from this response.
					mTotalPage = totalPage;
				}
			}

			@Override
			public void onFailure(final String errorCode, final String errorResponse) {
				// A failed first page shows the retry prompt with the server's message, and the
				// retry listener requests mCurPage again.
				if (getActivity() != null && mCurPage == 1)
					mPromptView.showRetry(errorResponse);
				// A later page that failed is asked for again when the list next reaches its end.
				else if (mCurPage > 1) {
					mCurPage--;
					mLoadMoreAdapter.loadMoreFailed();
				}
			}
		});

	}

	private void getMessageDetails(final String pkid) {
		ApiTask apiTask = ApiTask.build(getActivity(), TAG);
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(ApiContants.API_REG_SHOWMESSAGE,
				ApiContants.instance(getActivity()).regShowMessage("", "", mAccountVerify.getUser().getUserId(),pkid)));
		apiTask.execute(new OnDataLoader<List<Message>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(final ApiResult<?> result, int totalPage, List<Message> list) {
				if (getActivity() != null) {
			
				}
			}

			@Override
			public void onFailure(final String errorCode, final String errorResponse) {
			}
		});

	}
	
	private void delMessage(final String pkidlist) {
		ApiTask apiTask = ApiTask.build(getActivity(), TAG);
		// pkidlist is the comma-joined id string built in the dismiss callback; a failure is only
		// reported as a toast.
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(ApiContants.API_REG_DELETEMESSAGE,
				ApiContants.instance(getActivity()).regDeleteMessage(mAccountVerify.getUser().getUserId(),pkidlist)));
		apiTask.execute(new OnDataLoader<List<Message>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(final ApiResult<?> result, int totalPage, List<Message> list) {
				if (getActivity() != null) {
			
				}
			}

			@Override
			public void onFailure(final String errorCode, final String errorResponse) {
				if (getActivity() != null)
					showToast(errorResponse);
			}
		});

	}
	

	private void readMessage(final String pkid) {
		ApiTask apiTask = ApiTask.build(getActivity(), TAG);
		// Sends the user id and the tapped message's pkid; success and failure leave the list
		// unchanged.
		apiTask.setUrl(ApiContants.instance(getActivity()).getActionUrl(ApiContants.API_REG_CHANGEMESSAGE,
				ApiContants.instance(getActivity()).regChangeMessage(mAccountVerify.getUser().getUserId(),pkid)));
		apiTask.execute(new OnDataLoader<List<Message>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(final ApiResult<?> result, int totalPage, List<Message> list) {
				if (getActivity() != null) {
			
				}
			}

			@Override
			public void onFailure(final String errorCode, final String errorResponse) {
			}
		});

	}
	
	@Override
	public boolean isCleanStack(){
		return true;
	}

}
