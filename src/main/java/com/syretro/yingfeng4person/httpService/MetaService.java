/*
 * Supplies reference data for the app: industries, occupations within an industry, pay and other
 * tags by type, the overall configuration, and area data. Four of the five lookups check local
 * storage first, through CommenDBHelper or the user cache from CacheHelper. On a hit they hand the
 * stored value to the listener's onGetDataFromDB as a success result; on a miss they fall back to
 * a GET through executeJsonRequest from BaseService. get_all_config has no local check and asks
 * for a ten-day cache time instead. Callers use the single lazily created instance from
 * getInstance.
 */
package com.syretro.yingfeng4person.httpService;

import com.android.volley.Request;
import com.syretro.yingfeng4person.bean.AllConfig;
import com.syretro.yingfeng4person.bean.CompensationBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.LocalCacheAreaBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPCacheTime;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestParam;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.http.XPResultType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaService extends BaseService {
    /**
     * Shared instance created lazily on the first getInstance call.
     */
    private static MetaService instance = null;

    public static MetaService getInstance() {
        if (instance == null) {
            instance = new MetaService();
        }
        return instance;
    }

    private MetaService() {
    }

    /***
     * 获取兼职行业列表
     *
     * @param listerner
     */
    private static final String meta_industry = "http://api.jobs.example:3000/meta/industry";

    public void get_industry_list(XPRequestListener<XPResultObject> listerner) {
        List<IndustryBean> industryBeans = CommenDBHelper.getIndustrys();
        // A null list and an empty list both count as a miss, so only a list with at least one
        // industry is served locally; otherwise the full list is requested with no parameters.
        if (industryBeans != null && industryBeans.size() > 0) {
            XPResultObject result = new XPResultObject(
                    XPResultObject.code_success,
                    "\u4ece\u7f13\u5b58\u83b7\u53d6", industryBeans);
            listerner.onGetDataFromDB(result);
        } else {
            XPRequestParam param = getXPRequestParam(Request.Method.GET,
                    meta_industry, null);
            XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY,
                    IndustryBean.class);
            executeJsonRequest(param, resultType, listerner);
        }
    }

    /***
     * 获取兼职工种列表
     *
     * @param industry
     * @param listerner
     */
    private static final String meta_occupation = "http://api.jobs.example:3000/meta/occupation";

    public void get_occupation_list(IndustryBean industry,
            XPRequestListener<XPResultObject> listerner) {
        // Occupations are looked up per industry, so a stored list for one industry does not
        // answer a request for another.
        List<OccupationBean> occupations = CommenDBHelper
                .getOccupations(industry);
        if (occupations != null && occupations.size() > 0) {
            XPResultObject result = new XPResultObject(
                    XPResultObject.code_success,
                    "\u4ece\u7f13\u5b58\u83b7\u53d6", occupations);
            listerner.onGetDataFromDB(result);
        } else {
            Map<String, Object> maps = new HashMap<>();
            // Only the industry's id is sent; industry must be non-null here, since its id is read
            // on a miss.
            maps.put("industryId", industry.getId());
            XPRequestParam param = getXPRequestParam(Request.Method.GET,
                    meta_occupation, maps);
            XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY,
                    OccupationBean.class);
            executeJsonRequest(param, resultType, listerner);
        }
    }

    /***
     * 获取兼职工资结算与及其它说明
     *
     * @param type
     * @param listerner
     */
    private static final String meta_get_tag = "http://api.jobs.example:3000/meta/tags";

    public void get_tags(int type, XPRequestListener<XPResultObject> listerner) {
        List<CompensationBean> compensationBeans = CommenDBHelper
                .getCompensations(type);
        if (compensationBeans != null && compensationBeans.size() > 0) {
            XPResultObject result = new XPResultObject(
                    XPResultObject.code_success,
                    "\u4ece\u7f13\u5b58\u83b7\u53d6", compensationBeans);
            listerner.onGetDataFromDB(result);
        } else {
            Map<String, Object> maps = new HashMap<>();
            // The same type value keys both the database lookup and the request, so a miss for one
            // type fetches that type only.
            maps.put("type", type);
            XPRequestParam param = getXPRequestParam(Request.Method.GET,
                    meta_get_tag, maps);
            XPResultType resultType = getXPResultType(XPResultType.Type.ARRAY,
                    CompensationBean.class);
            executeJsonRequest(param, resultType, listerner);
        }
    }

    /***
     * 获取当前配置
     * 
     * @param listerner
     */
    private static final String meta_get_all_config = "http://api.jobs.example:3000/meta/allConfig";

    public void get_all_config(XPRequestListener<XPResultObject> listerner) {
        XPRequestParam param = getXPRequestParam(Request.Method.GET,
                meta_get_all_config, null);
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT,
                AllConfig.class);
        // Ten-day cache time passed to the four-argument executeJsonRequest; no database check is
        // made before the request.
        XPCacheTime cacheTime = getXPCacheTime(XPCacheTime.TimeType.days,
                10L);
        executeJsonRequest(param, resultType, cacheTime, listerner);
    }

    public void get_area(XPRequestListener<XPResultObject> listerner) {
        // Reads the area entry from the user cache obtained with a null argument; the stored value
        // must be a LocalCacheAreaBean, or the cast throws a ClassCastException.
        LocalCacheAreaBean area = (LocalCacheAreaBean) CacheHelper
                .getUserACache(null).getAsObject(CacheKeys.CommenUser.area);
        // Unlike the list lookups, only null counts as a miss here, with no emptiness check.
        if (area != null) {
            XPResultObject result = new XPResultObject(
                    XPResultObject.code_success,
                    "\u4ece\u7f13\u5b58\u83b7\u53d6", area);
            listerner.onGetDataFromDB(result);
        } else {
            // On a miss this sends the same request as get_all_config, with the same ten-day cache
            // time, and parses an AllConfig, so the success data is a LocalCacheAreaBean from the
            // cache but an AllConfig from the network.
            XPRequestParam param = getXPRequestParam(Request.Method.GET,
                    meta_get_all_config, null);
            XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT,
                    AllConfig.class);
            XPCacheTime cacheTime = getXPCacheTime(XPCacheTime.TimeType.days,
                    10L);
            executeJsonRequest(param, resultType, cacheTime, listerner);
        }
    }

}
