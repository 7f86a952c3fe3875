/*
 * Lists nearby stores with their name, distance and lead salary, and lets one store at a time
 * expand an inline horizontal strip of its jobs. openStore, compared by reference, marks the
 * expanded store. A single HorizontalJobListAdapter serves whichever row is open. A tap on
 * tv_show_jobs goes to onClick, which either fills the shared adapter, measures it and animates
 * the strip open, or animates it closed. notifyDataSetChanged then lets getView redraw every row
 * from openStore. setData either replaces the list or appends a further page.
 */
package com.syretro.yingfeng4person.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.JobBean;
import com.syretro.yingfeng4person.bean.NearbyStoreBean;
import com.syretro.yingfeng4person.util.MathUtil;
import com.syretro.yingfeng4person.widget.HorizontalListView;
import com.syretro.yingfeng4person.widget.LvHeightUtil;

import java.util.List;

public class NearbyStoreListAdapter extends BaseAdapter implements View.OnClickListener {

	// -------------------------
	// fields
	// -------------------------
	private List<NearbyStoreBean> stores;

	private LayoutInflater inflater;

	/**
	 * There is one instance for the whole list. Opening another store refills it with that store's
	 * jobs and owner.
	 */
	private HorizontalJobListAdapter horizontalJobListAdapter;

	/**
	 * Matched by reference identity. After a refresh that brings new bean objects, no row matches,
	 * so every row draws closed.
	 */
	private NearbyStoreBean openStore = null;

	// -------------------------
	// constructor
	// -------------------------
	public NearbyStoreListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
		this.horizontalJobListAdapter = new HorizontalJobListAdapter(context);
	}

	// -------------------------
	// externally called methods
	// -------------------------
	public void setData(List<NearbyStoreBean> stores, boolean isRefreshData) {
		// A refresh replaces the list. Otherwise the new page is appended to the list held from
		// the first call, so that list object is grown in place.
		if (isRefreshData) {
			this.stores = stores;
		} else {
			if (this.stores != null) {
				this.stores.addAll(stores);
			} else {
				this.stores = stores;
			}
		}
		notifyDataSetChanged();
	}

	// -------------------------
	// methods of the super class
	// -------------------------
	@Override
	public int getCount() {
		return stores == null ? 0 : stores.size();
	}

	@Override
	public NearbyStoreBean getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.nearby_store_list_item,
					null);

			holder.tv_brand_name = (TextView) convertView
					.findViewById(R.id.tv_brand_name);
			holder.tv_store_name = (TextView) convertView
					.findViewById(R.id.tv_store_name);

			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);

			holder.tv_salary_range = (TextView) convertView
					.findViewById(R.id.tv_salary_range);
			holder.tv_salary_range_units = (TextView) convertView
					.findViewById(R.id.tv_salary_range_units);

			holder.tv_show_jobs = (TextView) convertView
					.findViewById(R.id.tv_show_jobs);

			holder.ll_jobs_list = (LinearLayout) convertView
					.findViewById(R.id.ll_jobs_list);
			holder.gv_jobs_list = (HorizontalListView) convertView
					.findViewById(R.id.gv_jobs_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NearbyStoreBean store = getItem(position);

		// 品牌名称
		if (TextUtils.isEmpty(store.getBrandName())) {
			// Without a brand, the org name takes the brand slot and the separate store-name view
			// is hidden.
			holder.tv_brand_name.setText(store.getOrgName());
			holder.tv_store_name.setVisibility(View.GONE);
		} else {
			// 品牌
			holder.tv_brand_name.setText(store.getBrandName());

			// 店铺
			holder.tv_store_name.setText("(" + store.getOrgName() + ")");
			holder.tv_store_name.setVisibility(View.VISIBLE);
		}

		// 距离
		int dis = store.getDistance();
		// Under 1000 the value is shown in metres, for example 850 gives "850米". From 1000 to 9999
		// it is divided by 1000 as a float and passed to MathUtil.round, so 2345 becomes
		// round(2.345) followed by "千米". From 10000 up, integer division drops the fraction, so
		// 12345 gives "12千米".
		if (dis < 1000) {
			// 小于999米
			holder.tv_distance.setText(dis + "米");
		} else if (dis < 10000) {
			// 小于9999米
			holder.tv_distance.setText(MathUtil.round((float)dis/1000) + "千米");
		} else {
			// 大于9999米
			holder.tv_distance.setText((dis / 1000) + "千米");
		}

		// 薪资范围
		String salary_range_text = getSalaryRangeStr(store);
		holder.tv_salary_range.setText(salary_range_text);
		// The units label is hidden whenever the salary text is the "面议" fallback.
		holder.tv_salary_range_units
				.setVisibility(TextUtils
						.equals(salary_range_text, "面议") ? View.GONE
						: View.VISIBLE);

		// 显示职位列表
		boolean isOtherStore = holder.store != store;
		// Recorded after the comparison, so isOtherStore tells whether this recycled view last
		// showed a different store. onClick reads this store through the tag.
		holder.store = store;
		// The holder is stored as the button's tag because onClick is one handler shared by all
		// rows and needs to find the row.
		holder.tv_show_jobs.setTag(holder);
		holder.tv_show_jobs.setOnClickListener(this);
		// Only the row holding openStore shows its strip and the highlighted background. All other
		// rows collapse without animation.
		if (openStore == store) {
			holder.tv_show_jobs.setBackgroundResource(R.color.activity_bg_color);
			holder.ll_jobs_list.setVisibility(View.VISIBLE);
			// A view that showed another store gets the job list and its height, as on opening.
			if (isOtherStore) {
				// The height is computed again here because the view was not the one measured when
				// the store was opened.
				holder.gv_jobs_list.setAdapter(horizontalJobListAdapter);
				ViewGroup.LayoutParams lp = holder.gv_jobs_list.getLayoutParams();
				lp.height = LvHeightUtil.setListViewHeightBasedOnChildren(holder.gv_jobs_list);
				holder.gv_jobs_list.setLayoutParams(lp);
			}
		} else {
			// Clears the highlight that the open state applied.
			holder.tv_show_jobs.setBackgroundColor(0);
			holder.ll_jobs_list.setVisibility(View.GONE);
		}

		return convertView;
	}

	// -------------------------
	// setOnClickListener Methods
	// -------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_show_jobs:

			final ViewHolder holder = (ViewHolder) v.getTag();
			// Tapping the open store closes it. Tapping any other store opens that one instead,
			// and the previously open row collapses at the next redraw because openStore no longer
			// matches it.
			if (holder.store == openStore) {
				openStore = null;
				startCloseAnimation(holder);
			} else {
				openStore = holder.store;
				// The adapter is attached and filled before measuring, so the height reflects this
				// store's jobs.
				holder.gv_jobs_list.setAdapter(horizontalJobListAdapter);
				horizontalJobListAdapter.setDatas(holder.store.getJobs(),
						openStore);

				// 动态设定布局高度
				int totalHeight = LvHeightUtil
						.setListViewHeightBasedOnChildren(holder.gv_jobs_list);

				// The strip grows from 0 to the measured height.
				startExpendAnimation(holder.gv_jobs_list, totalHeight);

				// Redraws at once so this row's job container becomes visible and any other open
				// row is hidden.
				notifyDataSetChanged();
			}
			break;
		}

	}

	// -------------------------
	// private methods
	// -------------------------

	private String getSalaryRangeStr(NearbyStoreBean store) {

		// 店铺对应的第一个职位. 目前取第一个职位显示
		JobBean job = null;
		// Takes only the first job. From 3000 and to 5000 gives "3000-5000", and from 3000 and to
		// 0 gives "3000起". An empty or null job list, or a from value of 0, gives "面议".
		if (store.getJobs() != null && store.getJobs().size() > 0) {
			job = store.getJobs().get(0);
		}

		if (job != null) {
			int salaryFrom = job.getSalaryFrom();
			int salaryTo = job.getSalaryTo();

			if (salaryFrom != 0 && salaryTo != 0) {
				return salaryFrom + "-" + salaryTo;
			}else if (salaryFrom != 0 && salaryTo == 0) {
				return salaryFrom + "起";
			}
		}
		return "面议";
	}

	/**
	 * 展开动画
	 * 
	 * @param v
	 * @param height
	 */
	@SuppressLint("NewApi")
	private void startExpendAnimation(final HorizontalListView v, final int height) {
		// Over 200 ms the layout height is set on each frame. When the final value is reached, the
		// shared job adapter redraws its rows at full height.
		ValueAnimator ani = ValueAnimator.ofInt(0, height);
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final int ht = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.height = ht;
				v.setLayoutParams(lp);

				if (ht >= height) {
					// 更新完成
					horizontalJobListAdapter.notifyDataSetChanged();
				}
			}
		});
		ani.setDuration(200);
		ani.start();
	}

	@SuppressLint("NewApi")
	private void startCloseAnimation(final ViewHolder holder) {

		ViewGroup.LayoutParams lp = holder.gv_jobs_list.getLayoutParams();

		// Animates from the strip's current height down to 0. openStore is already null, so the
		// redraw at the end hides the container.
		ValueAnimator ani = ValueAnimator.ofInt(lp.height, 0);
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				final int ht = (Integer) animation.getAnimatedValue();

				ViewGroup.LayoutParams lp = holder.gv_jobs_list
						.getLayoutParams();

				lp.height = ht;
				holder.gv_jobs_list.setLayoutParams(lp);

				if (ht <= 0) {
					// close finished
					notifyDataSetChanged();
				}
			}

		});
		ani.setDuration(200);
		ani.start();
	}

	// -------------------------
	// inner classes
	// -------------------------

	// view holder
	private class ViewHolder {
		public TextView tv_brand_name;
		public TextView tv_store_name;
		public TextView tv_distance;
		public TextView tv_salary_range;
		public TextView tv_salary_range_units;

		public TextView tv_show_jobs;
		public LinearLayout ll_jobs_list;
		public HorizontalListView gv_jobs_list;

		/**
		 * The store this view was last bound to. getView and onClick compare it against openStore.
		 */
		public NearbyStoreBean store;
	}

}
