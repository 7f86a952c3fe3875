/*
 * Service for the store side of the app. Each public method packs its arguments into a parameter
 * map, picks an HTTP method and a result type, and sends the request through the BaseService
 * helpers to a fixed endpoint. Reads ask for ARRAY or OBJECT conversion into a bean class, while
 * updates, deletions and the pay call use NONE and leave data as parsed. Two methods can first
 * answer from the user cache via onGetDataFromDB, before or instead of the network, and one checks
 * a local DB flag first.
 */
package com.syretro.yingfeng4person.httpService;

import com.android.volley.Request;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BAlreadyLookUserBean;
import com.syretro.yingfeng4person.bean.BCandidateInfoBean;
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.bean.BNearbyRecommendBean;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ResponseCandidateListBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.bean.StoreScoreBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.BUserDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestParam;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.http.XPResultType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EnterpriseService extends BaseService {

    private static final String en_get_store_jobs = "http://api.jobs.example:3000/org/jobs";
    // B端联系候选人
    private static final String en_get_candidates = "http://api.jobs.example:3000/org/candidates";
    private static final String en_get_candidate_detail = "http://api.jobs.example:3000/org/candidateDetail";
    private static final String en_update_apply_status = "http://api.jobs.example:3000/org/application/status";
    private static final String en_get_nearby_recommend = "http://api.jobs.example:3000/org/job/recommendPerson";
    private static final String en_get_nearby_recommend_info = "http://api.jobs.example:3000/org/job/recommendPersonDetail";

    private static final String en_update_job = "http://api.jobs.example:3000/org/job";
    private static final String en_get_store_score = "http://api.jobs.example:3000/org/scoreAndConfig";
    /**
     * Store detail and store update share one path; GET reads it and PUT writes it.
     */
    private static final String get_store_detail = "http://api.jobs.example:3000/org";
    private static final String en_update_store_info = "http://api.jobs.example:3000/org";

    private static final String user_get_info = "http://api.jobs.example:3000/user";
    private static final String user_get_album = "http://api.jobs.example:3000/user/album";


    private static final String en_upload_store_logo = "http://api.jobs.example:3000/org/headerPic";

    /**
     * The album path serves three calls told apart only by HTTP method: POST to upload, GET to
     * list and DELETE to remove.
     */
    private static final String en_upload_store_photo = "http://api.jobs.example:3000/org/album";
    private static final String en_get_store_photos = "http://api.jobs.example:3000/org/album";

    private static final String en_delete_store_photo = "http://api.jobs.example:3000/org/album";

    /**
     * Looking up a mobile number uses PUT on this path; the list of users already looked up is
     * read with GET.
     */
    private static final String en_look_user_mobile = "http://api.jobs.example:3000/org/pay/person";
    private static final String get_already_look_users = "http://api.jobs.example:3000/org/payedPerson";


    private static EnterpriseService instance;


    private EnterpriseService() {

    }

    /**
     * Returns the one instance, creating it on first call; the private constructor stops others
     * from making their own.
     */
    public static EnterpriseService getInstance() {
        if (instance == null) {
            instance = new EnterpriseService();
        }
        return instance;
    }


    /**
     * 获取某门店的全部职位
     *
     * @param orgId
     * @param userId
     * @param requestListener
     */
    public void en_get_store_jobs(long orgId, long userId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        // merId is fixed at 1 here; only orgId and userId come from the caller.
        params.put("merId", 1);
        params.put("orgId", orgId);
        params.put("userId", userId);
        // GET for reads; the base helper wraps the map into a request bean together with the
        // method.
        XPRequestParam param = getXPRequestParam(Request.Method.GET, en_get_store_jobs, params);
        // Each element of the returned data array is parsed into a BJobInfoBean, so the result's
        // data becomes a list.
        XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY, BJobInfoBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }


    /**
     * 获取附近推荐的求职者
     *
     * @param userId
     * @param orgId
     * @param jobId
     * @param pageNo
     * @param requestListener
     */
    public void en_get_nearby_recommend(long userId, long orgId, long jobId, int pageNo, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("orgId", orgId);
        params.put("jobId", jobId);
        params.put("pageNo", pageNo);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, en_get_nearby_recommend, params);
        // Paged by pageNo; the data array is parsed into a list of BNearbyRecommendBean.
        XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY, BNearbyRecommendBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }

    /**
     * Fetches a user's photo album and returns the data as a list of ImageBean.
     */
    public void user_get_album(long userId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", userId);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, user_get_album, maps);
        XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY, ImageBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }

    /**
     * Fetches a user's profile by userId and parses the data into one CUserInfoBean, the same
     * class the nearby detail request yields.
     */
    public void user_get_userInfo(long userId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", userId);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, user_get_info, maps);
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, CUserInfoBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }

    /**
     * 获取周边用户详细信息
     *
     * @param userId
     * @param candidateId
     * @param orgId
     * @param jobId
     * @param requestListener
     */
    public void en_get_nearby_recommend_info(long userId, long candidateId, long orgId, long jobId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("candidateId", candidateId);
        params.put("orgId", orgId);
        params.put("jobId", jobId);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, en_get_nearby_recommend_info, params);
        // Same bean as user_get_userInfo, but the record is selected by candidate, store and job
        // together rather than by user id alone.
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, CUserInfoBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }


    /**
     * 获取候选人详细信息
     *
     * @param userId
     * @param candidateId
     * @param ojuId
     * @param requestListener
     */
    public void en_get_candidate_info(long userId, long candidateId, long ojuId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", userId);
        maps.put("candidateId", candidateId);
        // ojuId is sent as given under its own name; the result is parsed into one
        // BCandidateInfoBean.
        maps.put("ojuId", ojuId);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, en_get_candidate_detail, maps);
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, BCandidateInfoBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }


    /**
     * 得到已经查看过手机号的用户
     *
     * @param userId
     * @param orgId
     * @param requestListener
     */
    public void get_already_look_users(long userId, long orgId, XPRequestListener<XPResultObject> requestListener) {
        // When the local DB already holds such users, the listener is told through onGetDataFromDB
        // with a success result whose data is null. The network request below is sent in every
        // case, so the listener can be called twice.
        if (BUserDBHelper.isExistAlreadyLookUser()) {
            XPResultObject obj = new XPResultObject(XPResultObject.code_success, "从缓存获取", null);
            requestListener.onGetDataFromDB(obj);
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", userId);
        maps.put("orgId", orgId);

        XPRequestParam param = getXPRequestParam(Request.Method.GET, get_already_look_users, maps);
        // Each element of the reply's data array is parsed into a BAlreadyLookUserBean.
        XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY, BAlreadyLookUserBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }


    /**
     * 企业用户支付积分查看求职者联系方式
     *
     * @param userId
     * @param storeId
     * @param nearUserId
     * @param requestListener
     */
    public void en_look_user_mobile(long userId, long storeId, long nearUserId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", userId);
        // The storeId argument goes out under the key orgId, matching the other store calls.
        maps.put("orgId", storeId);
        maps.put("nearUserId", nearUserId);
        XPRequestParam param = getXPRequestParam(Request.Method.PUT, en_look_user_mobile, maps);
        // NONE: the reply's data is passed on unconverted.
        XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);
        executeJsonRequest(param, resultType, requestListener);
    }


    /**
     * 更新jobinfo信息
     *
     * @param maps
     * @param requestListener
     */
    public void en_update_job(Map<String, Object> maps, XPRequestListener<XPResultObject> requestListener) {
        // No ids are added here; the caller's map is all that is sent.
        XPRequestParam param = getXPRequestParam(Request.Method.PUT, en_update_job, maps);
        XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);
        executeJsonRequest(param, resultType, requestListener);
    }

    /**
     * 更新企业拥有的某一个门店 信息
     *
     * @param maps
     * @param requestListener
     */
    public void en_update_store_info(Map<String, Object> maps, XPRequestListener<XPResultObject> requestListener) {
        // Like en_update_job, this sends only the caller's map, here to the store path with PUT.
        XPRequestParam param = getXPRequestParam(Request.Method.PUT, en_update_store_info, maps);
        XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);
        executeJsonRequest(param, resultType, requestListener);
    }

    public void en_upload_store_logo(File logoF, XPRequestListener<XPResultObject> requestListener) {
        // Reads the user bean held in UMAppConfig; when it is null, nothing is sent and the
        // listener is never called.
        BUserInfoBean userInfoBean = (BUserInfoBean) UMAppConfig.userBean.getObject();
        if (userInfoBean != null) {
            //如果有当前 门店  取当前门店id
            long storeId = userInfoBean.getCurStore() == null ? userInfoBean.getStoreId() : userInfoBean.getCurStore().getStoreId();
            Map<String, Object> maps = new HashMap<>();
            maps.put("orgId", storeId);
            // This overload makes the request a POST with the file under the part name "data".
            XPRequestParam param = getXPRequestParam(en_upload_store_logo, maps, logoF);
            XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);
            // Goes through the multipart path rather than executeJsonRequest.
            executeUploadFile(param, resultType, requestListener);
        }
    }


    /**
     * @param storeId
     * @param requestListener
     */
    public void get_store_detail(long storeId, boolean readCache, boolean readNet,
                                 XPRequestListener<XPResultObject> requestListener) {
        // A cache hit is delivered through onGetDataFromDB before the network call. With both
        // flags true the listener can hear twice, first cached and then fresh; with both false
        // nothing happens at all.
        if (readCache) {
            // The key is built from the storeDetail name and the store id turned to text.
            String key = CacheKeys.getCacheKey(CacheKeys.BUser.storeDetail, "" + storeId);
            ResponseStoreDetailBean cacheBean = (ResponseStoreDetailBean) CacheHelper.getUserACache().getAsObject(key);
            // A null lookup is skipped silently, leaving only the network path.
            if (cacheBean != null) {
                XPResultObject obj = new XPResultObject(XPResultObject.code_success, "从缓存获取", cacheBean);
                requestListener.onGetDataFromDB(obj);
            }
        }
        if (readNet) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("orgId", storeId);
            // type is fixed to "org" for this read.
            params.put("type", "org");
            XPRequestParam param = getXPRequestParam(Request.Method.GET, get_store_detail, params);
            XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, ResponseStoreDetailBean.class);
            // The network reply is parsed into one ResponseStoreDetailBean, the same class the
            // cache path casts to, so both deliveries look alike to the listener.
            executeJsonRequest(param, resultType, requestListener);
        }
    }


    /**
     * 获取候选人
     *
     * @param userId
     * @param orgId
     * @param jobId
     * @param status
     * @param pageNo
     * @param requestListener
     */
    public void en_get_candidates(long userId, long orgId, long jobId, int status, int pageNo, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("orgId", orgId);
        params.put("jobId", jobId);
        // status and pageNo go out as given; no range check is made here.
        params.put("status", status);
        params.put("pageNo", pageNo);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, en_get_candidates, params);
        // Unlike the other list calls this one uses OBJECT: the data is parsed into one
        // ResponseCandidateListBean rather than a list.
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, ResponseCandidateListBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }


    /**
     * 企业变更求职者的简历状态
     *
     * @param userId
     * @param appId
     * @param status
     * @param requestListener
     */
    public void en_update_apply_status(long userId, long appId, int status, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("appId", appId);
        params.put("status", status);
        // PUT with the application id appId and the new status; the reply's data is left
        // unconverted.
        XPRequestParam param = getXPRequestParam(Request.Method.PUT, en_update_apply_status, params);
        XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);
        executeJsonRequest(param, resultType, requestListener);
    }


    /**
     * 获取图片
     *
     * @param orgId
     * @param requestListener
     */
    public void en_get_store_photos(long orgId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orgId", orgId);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, en_get_store_photos, params);
        // Data becomes a list of ImageBean, the same class a single photo upload returns.
        XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY, ImageBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }


    public void en_upload_store_photo(long userId, long storeId, File storePhoto, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("orgId", storeId);
        // Sent as a multipart POST; the reply's data is parsed into a single ImageBean, unlike the
        // logo upload, which leaves data unconverted.
        XPRequestParam param = getXPRequestParam(en_upload_store_photo, params, storePhoto);
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, ImageBean.class);
        executeUploadFile(param, resultType, requestListener);
    }

    /**
     * 删除图片
     *
     * @param userId
     * @param picId
     * @param requestListener
     */
    public void en_delete_store_photo(long userId, String picId, XPRequestListener<XPResultObject> requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        // picId is a string, unlike the numeric ids used elsewhere, and goes out with DELETE.
        params.put("picId", picId);
        XPRequestParam param = getXPRequestParam(Request.Method.DELETE, en_delete_store_photo, params);
        XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);
        executeJsonRequest(param, resultType, requestListener);
    }

    public void en_get_store_score(long userId, long orgId, boolean readCache, boolean readNet, XPRequestListener<XPResultObject> requestListener) {
        // Same cache-then-network pattern as get_store_detail, keyed by storeScore and orgId; a
        // cached StoreScoreBean reaches onGetDataFromDB first.
        if (readCache) {
            String key = CacheKeys.getCacheKey(CacheKeys.BUser.storeScore, "" + orgId);
            StoreScoreBean cacheBean = (StoreScoreBean) CacheHelper.getUserACache().getAsObject(key);
            if (cacheBean != null) {
                XPResultObject obj = new XPResultObject(XPResultObject.code_success, "从缓存获取", cacheBean);
                requestListener.onGetDataFromDB(obj);
            }
        }
        if (readNet) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            params.put("orgId", orgId);
            XPRequestParam param = getXPRequestParam(Request.Method.GET, en_get_store_score, params);
            // The network reply is parsed into the same StoreScoreBean class as the cached value.
            XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, StoreScoreBean.class);
            executeJsonRequest(param, resultType, requestListener);
        }
    }


}
