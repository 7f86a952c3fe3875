/*
 * A paged, pull-to-refresh list of activity messages for the logged-in user, loaded from
 * ActivityService. A pull reloads page 1 and replaces the list. When scrolling stops with the last
 * row in view, the next page is loaded and added to the end. The isLoading flag keeps only one
 * request running at a time. The page number is moved forward before a load-more is sent and moved
 * back if that request fails, so pageNo always names the page last asked for.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.ActivityListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ActivityBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseActivityListBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.ActivityService;

import java.util.List;

public class PESystemMsgActivity extends BaseActivity
{
	private TextView header_btn_left;
	private TextView header_tv_title;

	private PullToRefreshListView prl_sys_msg;
	private ActivityListAdapter activityListAdapter;

	/**
	 * Starts as null, and the first refresh that succeeds with a list sets it to the list from
	 * that reply.
	 */
	private List<ActivityBean> activities;

	/**
	 * Counts from 1 and holds the page of the request that is running or was last sent.
	 */
	private int pageNo = 1;
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pe_system_msg_layout);
		initView();
		// The first load is a refresh, so it asks for page 1.
		loadData(false);
	}

	private void initView()
	{
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_btn_left.setVisibility(View.VISIBLE);
		header_btn_left.setOnClickListener(this);
		header_tv_title.setText(R.string.pe_sys_msg_activity_header_title);
		prl_sys_msg = findView(R.id.prl_sys_msg, PullToRefreshListView.class);
		activityListAdapter = new ActivityListAdapter(this);
		prl_sys_msg.setAdapter(activityListAdapter);
		// The list shows this view whenever the adapter has no rows.
		prl_sys_msg.setEmptyView(findViewById(R.id.list_empty_view));

		prl_sys_msg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadData(false);
			}
		});
		prl_sys_msg.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// The next page is requested only when scrolling has stopped with the last row
				// in view.
				if (scrollState == SCROLL_STATE_IDLE)
				{
					if (view.getLastVisiblePosition() == (view.getCount() - 1))
					{
						loadData(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;

		default:
			break;
		}

	}

	private void loadData(boolean isLoadMore)
	{
		if (isLoading == false)
		{
			isLoading = true;
			// Load-more moves on one page before the request is sent, and moves back if it
			// fails. A refresh always goes back to page 1.
			pageNo = isLoadMore ? ++pageNo : 1;

			// The request uses the user id from the global UMAppConfig.userBean.
			ActivityService.getInstance().get_activity_list(UMAppConfig.userBean.getUserId(), pageNo, new XPRequestListener<XPResultObject>()
			{
				@Override
				public void onSuccess(XPResultObject response)
				{
					isLoading = false;
					prl_sys_msg.onRefreshComplete();

					ResponseActivityListBean actList = (ResponseActivityListBean) response.getData();
					// A load-more appends the new page to the current list, while a refresh
					// replaces the whole list. A reply without a list leaves the list as it is.
					if (actList != null && actList.getList() != null)
					{
						if (isLoadMore)
						{
							activities.addAll(actList.getList());
						} else
						{
							activities = actList.getList();
						}
					}

					if (actList != null && actList.getList() != null && actList.getList().size() > 0)
					{
						// The success toast appears only when the reply holds at least one item,
						// so an empty last page shows no toast.
						makeToast("获取成功");
					}
					// The adapter gets the list again even when the reply had no list, so the rows
					// it shows stay the same.
					activityListAdapter.setDatas(activities);

				}

				@Override
				public void onGetDataFromDB(XPResultObject response)
				{

				}

				@Override
				public void onError(ErrorBean err)
				{
					isLoading = false;
					if (isLoadMore)
					{
						// Undoes the page step made before the request, so the next load-more asks
						// for the same page again.
						pageNo--;
					}
					prl_sys_msg.onRefreshComplete();
					makeToast("获取失败");
				}
			});
		}

	}
}
