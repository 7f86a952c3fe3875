/*
 * Service for the activity list: builds a GET request with user and page parameters and hands it
 * to the shared request path in its parent class. It asks for the data to be parsed into one
 * ResponseActivityListBean.
 */
package com.syretro.yingfeng4person.httpService;

import com.android.volley.Request;
import com.syretro.yingfeng4person.bean.ResponseActivityListBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestParam;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.http.XPResultType;

import java.util.HashMap;
import java.util.Map;

public class ActivityService extends BaseService {

    private static final String get_activity_list = "http://api.jobs.example:3000/activity/list";

    private static ActivityService instance = null;

    /**
     * Lazily creates the single shared instance on first call; the private constructor keeps
     * others from building one.
     */
    public static ActivityService getInstance() {
        if (instance == null) {
            instance = new ActivityService();
        }
        return instance;
    }


    private ActivityService() {

    }


    /**
     * 获取活动列表
     *
     * @param userId
     * @param pageNo
     * @param requestListener
     */
    public void get_activity_list(long userId, int pageNo, XPRequestListener<XPResultObject> requestListener) {
        // userId and pageNo go into the request bean through getXPRequestParam; pageNo is sent as
        // given, with no range check here.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        XPRequestParam param = getXPRequestParam(Request.Method.GET, get_activity_list, params);
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, ResponseActivityListBean.class);
        executeJsonRequest(param, resultType, requestListener);
    }




}
