/*
 * Robolectric unit tests of how XPJsonRequest parses the reply envelope (errno, errmsg, data) and
 * passes errors on. parse builds a request with no listener, only an XPResultType, and feeds raw
 * UTF-8 bytes straight to parseNetworkResponse, so no network is used. One test covers OBJECT,
 * ARRAY and SIMPLE conversions. The error test then calls Volley's deliverResponse by reflection
 * on a request built by XPRequestUtil, so the parsed result reaches the listener's onError.
 */
package com.syretro.yingfeng4person.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syretro.yingfeng4person.bean.ApplyJobLogBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.StoreScoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.syretro.yingfeng4person.app.TestUMApplication;

import java.lang.reflect.Method;
import java.util.List;

/** 回复信封的解析与分发 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestUMApplication.class)
public class XPJsonRequestTest {

    private static Response<XPResultObject> parse(String json, XPResultType type) throws Exception {
        // The URL is never contacted; only parsing runs.
        XPJsonRequest request = new XPJsonRequest(new XPRequestParam(Request.Method.GET, "http://api.jobs.example:3000/x", null),
                type, null, null, null);
        // Encoded as UTF-8 so Chinese text in errmsg survives.
        return request.parseNetworkResponse(new NetworkResponse(json.getBytes("UTF-8")));
    }

    @Test
    public void successDataIsConvertedToTheBeanClass() throws Exception {
        Response<XPResultObject> object = parse("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"priceApp\":5,\"score\":12}}",
                new XPResultType(XPResultType.Type.OBJECT, StoreScoreBean.class));
        assertEquals(12, ((StoreScoreBean) object.result.getData()).getScore());

        Response<XPResultObject> array = parse("{\"errno\":0,\"data\":[{\"toStatus\":100,\"time\":1},{\"toStatus\":200,\"time\":2}]}",
                new XPResultType(XPResultType.Type.ARRAY, ApplyJobLogBean.class));
        List<ApplyJobLogBean> logs = (List<ApplyJobLogBean>) array.result.getData();
        assertEquals(200, logs.get(1).getToStatus());

        // 整数的 data 原样保留为整数（登录拿到的 userId）
        Response<XPResultObject> simple = parse("{\"errno\":0,\"data\":1234567890123}",
                new XPResultType(XPResultType.Type.SIMPLE, Long.class));
        // 1234567890123 exceeds the int maximum of 2147483647. Reading it back through toString
        // checks the full value whatever numeric type holds it.
        assertEquals(1234567890123L, Long.parseLong(simple.result.getData().toString()));
    }

    @Test
    public void errorIsDeliveredAndRoutedToOnErrorSplitAtTheTab() throws Exception {
        // A nonzero errno with a tab inside errmsg.
        Response<XPResultObject> response = parse("{\"errno\":307,\"errmsg\":\"密码错误\\tpwd\\nmore\",\"data\":{\"score\":1}}",
                new XPResultType(XPResultType.Type.OBJECT, StoreScoreBean.class));
        // Parsing still succeeds at the Volley level, but data is not converted to the bean class.
        assertTrue(response.isSuccess());
        assertFalse(response.result.getData() instanceof StoreScoreBean);

        final ErrorBean[] error = new ErrorBean[1];
        // A real request with a listener; the unreachable URL is never sent.
        XPJsonRequest request = XPRequestUtil.getInstance().jsonRequest(
                new XPRequestParam(Request.Method.GET, "http://127.0.0.1:1/none", null), new XPRequestListener<XPResultObject>() {
                    public void onSuccess(XPResultObject r) { throw new AssertionError("success"); }
                    public void onGetDataFromDB(XPResultObject r) { }
                    public void onError(ErrorBean err) { error[0] = err; }
                });
        // deliverResponse is reached by reflection to simulate the response arriving.
        Method deliver = Request.class.getDeclaredMethod("deliverResponse", Object.class);
        deliver.setAccessible(true);
        deliver.invoke(request, response.result);
        assertEquals("密码错误", error[0].getErrorMsg());
        // From 密码错误\tpwd\nmore, the message is the part before the tab, and the detail is
        // "\nmore".
        assertEquals("\nmore", error[0].getErrorDetail());
    }

    @Test
    public void badJsonIsAnError() throws Exception {
        // Non-JSON yields an error response with a null result.
        Response<XPResultObject> response = parse("<html>502</html>", new XPResultType());
        assertFalse(response.isSuccess());
        assertNull(response.result);
    }
}
