/*
 * Wraps each account-related server endpoint, both the personal and the organisation side, in one
 * method that builds a parameter map, pairs it with an HTTP verb and a result shape, and passes
 * both to the inherited executeJsonRequest or executeUploadFile along with the caller's listener.
 * Password-bearing calls first run each password through EncryptUtil.encryptBySHA1 and report
 * failure to the listener without sending anything if that returns null. Three read calls first
 * push a cached copy to listener.onGetDataFromDB and then still issue the network request. The
 * listener may therefore hear from the cache and then from the network. All calls go through one
 * shared instance.
 */
package com.syretro.yingfeng4person.httpService;

import com.android.volley.Request;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserConfigBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageBeanTemp;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.CUserDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestParam;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.http.XPResultType;
import com.syretro.yingfeng4person.util.EncryptUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-call state; every method builds fresh parameters, so the single instance carries
 * nothing between requests.
 */
public class UserAccountService extends BaseService{
    /**
     * Starts as null and is set on the first getInstance call.
     */
    private static UserAccountService instance = null;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object
     * because the field is then non-null.
     */
    public static UserAccountService getInstance() {
        if (instance == null) {
            instance = new UserAccountService();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserAccountService() {
    }
    
    //@API.M-1####获取手机验证码##
    //msg-request={"mobile":"手机号"}

    private static final String user_account_code = "http://api.service.example:3000/user/account/code";
    
    /**
     * Sends only the mobile number by POST and asks for Type.NONE, so the listener is not handed a
     * parsed bean for this call.
     */
    public void user_account_code(String mobile,
                                  XPRequestListener<XPResultObject> listener) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("mobile", mobile);

        XPRequestParam param = getXPRequestParam(
                Request.Method.POST, user_account_code, maps);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.NONE, null);

        executeJsonRequest(param, resultType, listener);
    }
    
    
//@API.M-2####注册账号####
//msg-request={"mobile":"手机号","pwd":"密码","code":"验证码"}
    private static final String user_register = "http://api.service.example:3000/user/account/register";

    public void user_register(String mobile, String password,
                                String verify_code,
                                XPRequestListener<XPResultObject> listener) {
    	// The password is replaced by the encryption result before it goes into the map, so the
    	// plain value is never placed in the request parameters.
    	String encryptedPwd = EncryptUtil.encryptBySHA1(password);
    	// A null result stops the method here: the listener gets onError with a fixed message and
    	// no request is made.
    	if(encryptedPwd == null) {
    		listener.onError(ErrorBean.newInstance().setErrorMsg("\u6ce8\u518c\u5931\u8d25"));
    		return;
    	}
    	
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("mobile", mobile);
        maps.put("code", verify_code);
        maps.put("pwd", encryptedPwd);

        XPRequestParam param = getXPRequestParam(
                Request.Method.POST, user_register, maps);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.NONE, null);

        executeJsonRequest(param, resultType, listener);
    }


//@API.M-3####重置密码####
//msg-request={"mobile":"手机号","code":"验证码","pwd":"密码"}
    private static final String user_reset_pwd = "http://api.service.example:3000/user/account/resetPwd";

    /**
     * Does the same steps as user_register but sends them with PUT to the resetPwd endpoint.
     */
    public void user_reset_pwd(String mobile, String new_pwd,
                                String verify_code,
                                XPRequestListener<XPResultObject> listener) {
    	String encryptedPwd = EncryptUtil.encryptBySHA1(new_pwd);
    	// Uses if/else rather than an early return, so the request is built only in the else
    	// branch when encryption produced a value.
    	if(encryptedPwd == null)
    		listener.onError(ErrorBean.newInstance().setErrorMsg("\u5bc6\u7801\u91cd\u7f6e\u5931\u8d25"));
    	else{
    		Map<String, Object> maps = new HashMap<String, Object>();
    		maps.put("mobile", mobile);
    		maps.put("code", verify_code);
    		maps.put("pwd", encryptedPwd);

    		XPRequestParam param = getXPRequestParam(
    				Request.Method.PUT, user_reset_pwd, maps);
    		XPResultType resultType = getXPResultType(
    				XPResultType.Type.NONE, null);

    		executeJsonRequest(param, resultType, listener);
    	}
    }

//@API.M-4####账号登陆####
//msg-request={"account":"账号","pwd":"密码"}
    private static final String user_login = "http://api.service.example:3000/user/account/login";

    /**
     * Sends the account and the encrypted password by POST; on encryption failure it reports
     * onError and returns, as user_register does.
     */
    public void user_login(String account, String pwd,
                              XPRequestListener<XPResultObject> listener) {
        
        String encryptedPwd = EncryptUtil.encryptBySHA1(pwd);        
        if(encryptedPwd == null) {
        	listener.onError(ErrorBean.newInstance().setErrorMsg("\u767b\u9646\u5931\u8d25"));
        	return;
        }

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("account", account);
        maps.put("pwd", encryptedPwd);

        XPRequestParam param = getXPRequestParam(
                Request.Method.POST, user_login, maps);
        
        // Asks for Type.SIMPLE with no bean class, unlike buser_login, which asks for a
        // BUserInfoBean object.
        XPResultType resultType = getXPResultType(
                XPResultType.Type.SIMPLE, null);

        executeJsonRequest(param, resultType, listener);
    }
 
    
//@API.M-5####获取用户信息####
//msg-request={"userId":用户id}

    private static final String user_get_info = "http://api.service.example:3000/user";
    
    /**
     * Shares its URL with user_update_userInfo; only the verb differs, GET here and PUT there. The
     * userId goes into the parameter map and the response is described as one CUserInfoBean.
     */
    public void user_get_userInfo(long userId, XPRequestListener<XPResultObject> listener) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userId", userId);

        XPRequestParam param = getXPRequestParam(
                Request.Method.GET, user_get_info, maps);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.OBJECT, CUserInfoBean.class);

        executeJsonRequest(param, resultType, listener);
    }
       
//@API.M-6####修改用户信息####
    
    private static final String user_update_userInfo = "http://api.service.example:3000/user";
    
    /**
     * Passes the caller's map through unchanged, so the caller decides which profile fields are
     * sent; nothing is encrypted or checked here.
     */
    public void user_update_userInfo(Map<String,Object> params, XPRequestListener<XPResultObject> listener) {
        XPRequestParam param = getXPRequestParam(
                Request.Method.PUT, user_update_userInfo, params);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.NONE, null);

        executeJsonRequest(param, resultType, listener);
    }
    
  //@API.M-19####修改学生标签
      private static final String user_update_tags = "http://api.service.example:3000/user/resume";
      
      /**
       * Like user_update_userInfo, sends the caller's map as is, but by PUT to the resume
       * endpoint.
       */
      public void user_update_tags(Map<String,Object> params, XPRequestListener<XPResultObject> listener) {
          XPRequestParam param = getXPRequestParam(
                  Request.Method.PUT, user_update_tags, params);
          XPResultType resultType = getXPResultType(
                  XPResultType.Type.NONE, null);

          executeJsonRequest(param, resultType, listener);
      }
    
    
//@API.M-7####加载用户账号相册####
//msg-request={"userId":用户id}
    
    private static final String user_get_album = "http://api.service.example:3000/user/album";
    
    /**
     * Can deliver data twice: first the cached image list through onGetDataFromDB, then the
     * network result for the same album through the usual callbacks.
     */
    public void user_get_album(long userId, XPRequestListener<XPResultObject> listener) {
        // The cache is looked up per user through UMAppConfig.userBean, and the stored object is
        // cast to ImageListBean, so whatever writes the album key must store that type.
        ImageListBean imgList = (ImageListBean)CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject(CacheKeys.CUser.album);  
	    // Both the cached object and its inner list must be non-null before the cache is reported;
	    // otherwise only the network request runs.
	    if(imgList != null && imgList.getImageBeanList() != null){
	    	 XPResultObject result = new XPResultObject(XPResultObject.code_success, "从缓存获取", imgList.getImageBeanList());     
			 listener.onGetDataFromDB(result);
	    }
		
    	
    	// Runs whether or not the cache was hit, so cached data never replaces the request.
    	Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userId", userId);

        XPRequestParam param = getXPRequestParam(
                Request.Method.GET, user_get_album, maps);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.ARRAY, ImageBean.class);

        // Type.ARRAY with ImageBean.class describes the response as a list of ImageBean.
        executeJsonRequest(param, resultType, listener);
    }
    

//@API.M-8####删除用户账号相册的照片####
//msg-request={"userId":用户id,
//             "picId":照片id
//             }
    
    private static final String user_delete_album_photo = "http://api.service.example:3000/user/album";

    /**
     * Uses the album URL again, with DELETE, and sends the userId and picId of the photo to
     * remove.
     */
    public void user_delete_album_photo(long userId, String picId,
                                     XPRequestListener<XPResultObject> listener) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userId", userId);
        maps.put("picId", picId);

        XPRequestParam param = getXPRequestParam(
                Request.Method.DELETE, user_delete_album_photo, maps);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.NONE, null);

        executeJsonRequest(param, resultType, listener);
    }

//@API.M-9####新增用户账号相册的照片####
    
    private static final String user_upload_photo = "http://api.service.example:3000/user/album";

    /**
     * Goes through executeUploadFile, not the JSON path, and the response is described as one
     * ImageBeanTemp.
     */
    public void user_upload_photo(File pic,
                                        XPRequestListener<XPResultObject> listener) {
    	
        // This overload takes the URL, a null second argument and the file, with no HTTP verb,
        // unlike the JSON calls.
        XPRequestParam param = getXPRequestParam(
                user_upload_photo, null, pic);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.OBJECT, ImageBeanTemp.class);

        executeUploadFile(param, resultType, listener);
    }
      
//@API.M-10####密码修改####
//msg-request={"oldPwd":"旧密码",
//             "newPwd":"新密码"
//             }
    
    private static final String user_modify_pwd = "http://api.service.example:3000/user/account/newPwd";

    /**
     * Reads the String values under oldPwd and newPwd from the caller's map; a value of another
     * type would fail at the cast with ClassCastException.
     */
    public void user_modify_pwd(Map<String,Object> params,
                                      XPRequestListener<XPResultObject> listener) {
    	String old_pwd = (String) params.get("oldPwd");
    	old_pwd = EncryptUtil.encryptBySHA1(old_pwd);
    	// The old password is encrypted and checked first; if that fails, the new one is never
    	// read or encrypted.
    	if(old_pwd == null)
    		listener.onError(ErrorBean.newInstance().setErrorMsg("\u4fee\u6539\u5bc6\u7801\u5931\u8d25"));
    	else{
    		String new_pwd = (String) params.get("newPwd");
    		new_pwd = EncryptUtil.encryptBySHA1(new_pwd);
    		if(new_pwd == null)
    			listener.onError(ErrorBean.newInstance().setErrorMsg("\u4fee\u6539\u5bc6\u7801\u5931\u8d25"));
    		else{
    			// Writes the encrypted values back into the caller's own map, so after a
    			// successful call that map no longer holds the plain passwords. Passing the same
    			// map again would encrypt the already-encrypted values.
    			params.put("oldPwd", old_pwd);
    			params.put("newPwd", new_pwd);
    			XPRequestParam param = getXPRequestParam(
    					Request.Method.PUT, user_modify_pwd, params);
    			XPResultType resultType = getXPResultType(
    					XPResultType.Type.NONE, null);

    			executeJsonRequest(param, resultType, listener);
    		}
    	}
    }
    
//@API.M-18####上传头像到服务器#### 
    private static final String user_upload_pic = "http://api.service.example:3000/user/headerPic";
    
    /**
     * Uploads the file through the same upload path as user_upload_photo but to the header picture
     * endpoint, and asks for Type.NONE instead of a bean.
     */
    public void user_upload_pic(File pic,
                                        XPRequestListener<XPResultObject> listener) {
    	
        XPRequestParam param = getXPRequestParam(
        		user_upload_pic, null, pic);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.NONE, null);

        executeUploadFile(param, resultType, listener);
    }
    
    
//@API.M-12####修改绑定手机号####
//msg-request={"userId":用户id,
//             "mobile":"手机号",
//             "code":"验证码"
//             }
    private static final String user_reset_mobile = "http://api.service.example:3000/user/account/resetMobile";

    /**
     * Sends userId, the new mobile number and its code together by PUT, with no encryption step.
     */
    public void user_reset_mobile(long userId, String mobile, String code,
                                      XPRequestListener<XPResultObject> listener) {
    	
    	Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userId", userId);
        maps.put("mobile", mobile);
        maps.put("code", code);

        XPRequestParam param = getXPRequestParam(
                Request.Method.PUT, user_reset_mobile, maps);
        XPResultType resultType = getXPResultType(
                XPResultType.Type.NONE, null);

        executeJsonRequest(param, resultType, listener);
    }
    
    
    // @API.M-13###加载用户配置####
    // msg-request={"userId":用户id}
    private static final String user_get_userConfig = "http://api.service.example:3000/user/config";

    /**
     * Follows the same cache-then-network pattern as user_get_album, using the per-user cache
     * under the userConfig key.
     */
    public void user_get_userConfig(long userId, XPRequestListener<XPResultObject> listener) {
    	
    	// The cached object is cast to CUserConfigBean, so that key must hold that type or the
    	// cast throws.
    	CUserConfigBean cUserConfigBean = (CUserConfigBean)CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject(CacheKeys.CUser.userConfig);
        
        // Only a null check is made here, because the bean itself is the payload; there is no
        // inner list to test as in the album case.
        if(cUserConfigBean != null){
        	XPResultObject result = new XPResultObject(XPResultObject.code_success, "从缓存获取", cUserConfigBean);     
   		 	listener.onGetDataFromDB(result);
        }
    	
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userId", userId);

        XPRequestParam param = getXPRequestParam(
                Request.Method.GET, user_get_userConfig, maps);
        XPResultType resultType = getXPResultType(XPResultType.Type.OBJECT, CUserConfigBean.class);

        executeJsonRequest(param, resultType, listener);
    }

    // 修改用户配置
    private static final String user_update_userConfig = "http://api.service.example:3000/user/config";

    /**
     * Shares the config URL with user_get_userConfig and sends the caller's map by PUT without
     * changing it.
     */
    public void user_update_userConfig(Map<String,Object> params,XPRequestListener<XPResultObject> listener) {
 
        XPRequestParam param = getXPRequestParam(
                Request.Method.PUT, user_update_userConfig, params);
        XPResultType resultType = getXPResultType(XPResultType.Type.NONE, null);

        executeJsonRequest(param, resultType, listener);
    }
    
    /*################################################################################*/
    /**********************************机构端接口*******************************************/
    /*################################################################################*/
    
//@B.M-1####登陆####
//msg-request={"account":"账号",
//        	   "pwd":"密码"
//            	 }

    private static final String buser_login = "http://api.service.example:3000/org/account/login";

    /**
     * Same steps as user_login, but to the organisation login URL, and the response is described
     * as a BUserInfoBean.
     */
    public void buser_login(String account, String pwd,
                              XPRequestListener<XPResultObject> listener) {
        
        String encryptedPwd = EncryptUtil.encryptBySHA1(pwd);        
        if(encryptedPwd == null) {
        	listener.onError(ErrorBean.newInstance().setErrorMsg("\u767b\u9646\u5931\u8d25"));
        	return;
        }
 
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("account", account);
        maps.put("pwd", encryptedPwd);

        XPRequestParam param = getXPRequestParam(
                Request.Method.POST, buser_login, maps);
        
        XPResultType resultType = getXPResultType(
                XPResultType.Type.OBJECT, BUserInfoBean.class);

        executeJsonRequest(param, resultType, listener);
    }
    
 //@B.M-2####修改密码####
    private static final String buser_modify_pwd = "http://api.service.example:3000/org/account/newPwd";

    /**
     * Repeats the steps of user_modify_pwd for the organisation endpoint, including encrypting the
     * old password before the new one and overwriting both in the caller's map.
     */
    public void buser_modify_pwd(Map<String,Object> params,
                                      XPRequestListener<XPResultObject> listener) {
    	String old_pwd = (String) params.get("oldPwd");
    	old_pwd = EncryptUtil.encryptBySHA1(old_pwd);
    	if(old_pwd == null)
    		listener.onError(ErrorBean.newInstance().setErrorMsg("\u4fee\u6539\u5bc6\u7801\u5931\u8d25"));
    	else{
    		String new_pwd = (String) params.get("newPwd");
    		new_pwd = EncryptUtil.encryptBySHA1(new_pwd);
    		if(new_pwd == null)
    			listener.onError(ErrorBean.newInstance().setErrorMsg("\u4fee\u6539\u5bc6\u7801\u5931\u8d25"));
    		else{
    			// As in user_modify_pwd, these writes replace the plain values in the map the
    			// caller passed in.
    			params.put("oldPwd", old_pwd);
    			params.put("newPwd", new_pwd);
    			XPRequestParam param = getXPRequestParam(
    					Request.Method.PUT, buser_modify_pwd, params);
    			XPResultType resultType = getXPResultType(
    					XPResultType.Type.NONE, null);

    			executeJsonRequest(param, resultType, listener);
    		}
    	}
    }
 
/*************************************************************/
/******************* 其他补充接口 *****************************/
/*************************************************************/    
// @API.M-0###拉取所有投递过简历的工作id####
// msg-request={"userId":用户id}
    private static final String user_get_all_apply_job = "http://api.service.example:3000/user/application/allJobId";
    
    /**
     * Only checks CUserDBHelper.isExistApplyJob for the cache step, so the cached notice carries
     * no data and the network request is always made after it.
     */
    public void user_get_all_apply_job(long userId,
            XPRequestListener<XPResultObject> listener) {
    	
    	  if(CUserDBHelper.isExistApplyJob())
    	  {
    		  // The data is null because the existing ids live in the local database, not in this
    		  // result. A listener must not expect a list from this onGetDataFromDB call.
    		  XPResultObject result = new XPResultObject(
                      XPResultObject.code_success, "从缓存获取", null);
              listener.onGetDataFromDB(result);
    	  }
    	  		
    	    Map<String, Object> params = new HashMap<String,Object>();
        	params.put("userId", userId);
        	
			XPRequestParam param = getXPRequestParam(
        	Request.Method.GET, user_get_all_apply_job, params);
			// Type.ARRAY with Long.class describes the response as a list of job ids.
			XPResultType resultType = getXPResultType(
        	XPResultType.Type.ARRAY, Long.class);
        	
			executeJsonRequest(param, resultType, listener);
       
    }    

}
