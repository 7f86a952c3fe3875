/*
 * Builds and dispatches the app's job-related HTTP calls for nearby jobs, a store's jobs, store
 * and job details, store photos, applying, listing and deleting applications, application logs,
 * and store evaluations. Each public method packs its arguments into a key/value map and turns it
 * into request parameters, with the HTTP method and endpoint, through getXPRequestParam. It
 * chooses how the response is parsed through getXPResultType and hands both to executeJsonRequest
 * inherited from BaseService, together with the caller's listener. Some lookups also pass an
 * XPCacheTime to the four-argument executeJsonRequest. Callers reach the methods through the
 * single instance returned by getInstance.
 */
package com.syretro.yingfeng4person.httpService;

import com.android.volley.Request;
import com.syretro.yingfeng4person.bean.ApplyJobBean;
import com.syretro.yingfeng4person.bean.ApplyJobLogBean;
import com.syretro.yingfeng4person.bean.HistoryEvaOrgBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.JobInfoBean;
import com.syretro.yingfeng4person.bean.ResponseApplyJobListBean;
import com.syretro.yingfeng4person.bean.ResponseJobListBean;
import com.syretro.yingfeng4person.bean.ResponseNearbyStoreBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.db.CUserDBHelper;
import com.syretro.yingfeng4person.http.XPCacheTime;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestParam;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.http.XPResultType;

import java.util.HashMap;
import java.util.Map;

public class JobService extends BaseService {
	/**
	 * Shared instance created lazily by getInstance; the private constructor keeps other code from
	 * creating more.
	 */
	private static JobService instance = null;

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static JobService getInstance() {
		if (instance == null) {
			instance = new JobService();
		}
		return instance;
	}

	private JobService() {
	}

	private static final String get_nearby_jobs = "http://api.jobs.example:3000/jobs";
	private static final String get_store_jobs = "http://api.jobs.example:3000/user/org/jobs";
	private static final String get_store_detail = "http://api.jobs.example:3000/org";
	private static final String get_job_detail = "http://api.jobs.example:3000/job";
	private static final String get_store_photos = "http://api.jobs.example:3000/org/album";
	/**
	 * Same path as delete_user_apply_job; the two calls are told apart only by HTTP method, POST
	 * for applying and DELETE for deleting.
	 */
	private static final String apply_job = "http://api.jobs.example:3000/user/application";
	private static final String get_user_apply_jobs = "http://api.jobs.example:3000/user/applications";
	private static final String delete_user_apply_job = "http://api.jobs.example:3000/user/application";
	private static final String get_apply_job_log_list = "http://api.jobs.example:3000/user/application/log";
	private static final String user_eva_store = "http://api.jobs.example:3000/user/eva/org";
	private static final String user_get_all_eva_org = "http://api.jobs.example:3000/user/eva/allOrgEva";

	/**
	 * 根据地理位置获取附近的兼职信息
	 * 
	 * @param maps
	 * @param listener
	 */
	public void get_nearby_jobs(Map<String, Object> maps,
			XPRequestListener<XPResultObject> listener) {
		// The caller's map is passed through as the request parameters unchanged, so its keys must
		// already match what the endpoint expects; the reply is parsed as one
		// ResponseNearbyStoreBean and no cache time is passed.
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				get_nearby_jobs, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT,
				ResponseNearbyStoreBean.class);
		executeJsonRequest(param, resultType, listener);
	}

	/**
	 * 通过器商户ID获取其发布的职位
	 * 
	 * @param orgId
	 * @param listener
	 */
	public void get_store_jobs(int orgId,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("orgId", orgId);
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				get_store_jobs, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT,
				ResponseJobListBean.class);
		// Passing a cache time selects the executeJsonRequest overload that takes one; a store's
		// job list is given three days.
		XPCacheTime cacheTime = getXPCacheTime(XPCacheTime.TimeType.days,
				3L);
		executeJsonRequest(param, resultType, cacheTime, listener);
	}

	/**
	 * 获取商户信息
	 * 
	 * @param orgId
	 * @param listener
	 */
	public void get_store_detail(long orgId,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("orgId", orgId);
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				get_store_detail, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT,
				ResponseStoreDetailBean.class);
		// Uses hours rather than days, so store details are given three hours while job lists and
		// job details are given three days.
		XPCacheTime cacheTime = getXPCacheTime(XPCacheTime.TimeType.hours,
				3L);
		executeJsonRequest(param, resultType, cacheTime, listener);
	}

	/**
	 * 获取兼职信息
	 * 
	 * @param jobId
	 * @param listener
	 */
	public void get_job_detail(int jobId,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("jobId", jobId);
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				get_job_detail, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT,
				JobInfoBean.class);
		XPCacheTime cacheTime = getXPCacheTime(XPCacheTime.TimeType.days,
				3L);
		executeJsonRequest(param, resultType, cacheTime, listener);
	}

	/**
	 * 获取商家相册
	 * 
	 * @param orgId
	 * @param listener
	 */
	public void get_store_photos(long orgId,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("orgId", orgId);
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				get_store_photos, maps);
		// ARRAY makes the reply parse as a list of ImageBean rather than a single object.
		XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY,
				ImageBean.class);
		executeJsonRequest(param, resultType, listener);
	}

	/***
	 * 申请某个兼职
	 * 
	 * @param userId
	 * @param jobId
	 * @param listener
	 */
	public void apply_job(long userId, long jobId,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("userId", userId);
		maps.put("jobId", jobId);
		// POST sends userId and jobId to create an application; no cache time is passed for this
		// call.
		XPRequestParam param = getXPRequestParam(Request.Method.POST,
				apply_job, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.SIMPLE,
				ImageBean.class);
		executeJsonRequest(param, resultType, listener);
	}

	/**
	 * 获取用户申请的兼职列表
	 * 
	 * @param userId
	 * @param pageNo
	 * @param listener
	 */
	public void get_user_apply_jobs(long userId, int pageNo,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("userId", userId);
		// pageNo selects which page of the user's applications is requested; each call yields one
		// ResponseApplyJobListBean, so further pages need further calls with other pageNo values.
		maps.put("pageNo", pageNo);
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				get_user_apply_jobs, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT,
				ResponseApplyJobListBean.class);
		executeJsonRequest(param, resultType, listener);
	}

	/**
	 * 删除用户申请的兼职
	 * 
	 * @param applyJob
	 * @param listener
	 */
	public void delete_user_apply_job(ApplyJobBean applyJob,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		// Only the bean's jobLogId is sent; applyJob must not be null, or calling getJobLogId
		// throws a NullPointerException here.
		maps.put("jobLogId", applyJob.getJobLogId());
		XPRequestParam param = getXPRequestParam(Request.Method.DELETE,
				delete_user_apply_job, maps);
		// NONE with a null class means no bean type is given for parsing the reply.
		XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);
		executeJsonRequest(param, resultType, listener);
	}

	/**
	 * 根据用户ID与工作ID获取用户的兼职详情
	 * 
	 * @param userId
	 * @param appId
	 * @param listener
	 */
	public void get_apply_job_log_list(long userId, long appId,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("userId", userId);
		// The second key is appId, taken from the appId argument; no jobId is sent.
		maps.put("appId", appId);
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				get_apply_job_log_list, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY,
				ApplyJobLogBean.class);
		executeJsonRequest(param, resultType, listener);
	}

	/**
	 * 用户评价商户
	 * 
	 * @param orgId
	 *            商户id
	 * @param userId
	 *            用户id
	 * @param eva1
	 *            服务态度
	 * @param eva2
	 *            加班机会
	 * @param eva3
	 *            发放工资及时
	 * @param eva4
	 *            组织热情，纪律要求
	 * @param content
	 *            评价文字描述
	 * @param listener
	 */
	public void user_eva_store(long userId, long orgId, float eva1,
			float eva2, float eva3, float eva4, String content,
			XPRequestListener<XPResultObject> listener) {
		Map<String, Object> maps = new HashMap<>();
		maps.put("userId", userId);
		maps.put("orgId", orgId);
		// The four ratings go as floats under eva1 to eva4 in parameter order; content is put into
		// the map as given, and a HashMap also accepts null.
		maps.put("eva1", eva1);
		maps.put("eva2", eva2);
		maps.put("eva3", eva3);
		maps.put("eva4", eva4);
		maps.put("content", content);
		XPRequestParam param = getXPRequestParam(Request.Method.POST,
				user_eva_store, maps);
		// The reply is parsed as a SIMPLE Integer value.
		XPResultType resultType = getXPResultType(XPResultType.Type.SIMPLE,
				Integer.class);
		executeJsonRequest(param, resultType, listener);
	}

	/**
	 * 获取用户曾经评价过的商户评价列表
	 * 
	 * @param userId
	 * @param listener
	 */
	public void user_get_all_eva_org(long userId,
			XPRequestListener<XPResultObject> listener) {
		// When the local database reports stored evaluations, the listener first gets a success
		// result with null data through onGetDataFromDB; there is no else, so the network request
		// below still runs afterwards.
		if (CUserDBHelper.isExistEvaOrg()) {
			XPResultObject result = new XPResultObject(
					XPResultObject.code_success,
					"\u4ece\u7f13\u5b58\u83b7\u53d6", null);
			listener.onGetDataFromDB(result);
		}
		// Runs whether or not the database branch fired; the reply is parsed as an array of
		// HistoryEvaOrgBean.
		Map<String, Object> maps = new HashMap<>();
		maps.put("userId", userId);
		XPRequestParam param = getXPRequestParam(Request.Method.GET,
				user_get_all_eva_org, maps);
		XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY,
				HistoryEvaOrgBean.class);
		executeJsonRequest(param, resultType, listener);
	}

}
