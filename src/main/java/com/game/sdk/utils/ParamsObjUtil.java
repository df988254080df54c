/*
 * Fills a ParamJson request with the common fields each call carries, read from static state in
 * YTAppService and DataSafeUtil, and then signs it. api_token is built from the method name, the
 * current time and clientKey. params_key is derived last, from the assembled parameter string.
 */
package com.game.sdk.utils;

import com.game.sdk.YTAppService;

public class ParamsObjUtil
{
	public static void setPublicParams(ParamJson pj, String method)
	{
		pj.setAppid(YTAppService.appId);
		if (YTAppService.deviceMsg != null)
		{
			// The IMEI is left unset only for the "announcement" method; the other device fields
			// are still copied.
			if (!"announcement".equals(method))
			{
				pj.setImei(YTAppService.deviceMsg.imeil);
			}
			pj.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
			pj.setUserua(YTAppService.deviceMsg.userua);
			pj.setAndroidid(YTAppService.deviceMsg.androidId);
			pj.setMac(YTAppService.deviceMsg.mac);
			pj.setUUID(YTAppService.deviceMsg.myUUID);
		}
		else
		{
			pj.setImei("");
			pj.setDeviceinfo("");
			pj.setUserua("");
			pj.setAndroidid("");
			pj.setMac("");
			pj.setUUID("");
		}
		if (YTAppService.userInfo != null)
		{
			pj.setUserid(YTAppService.userInfo.mem_id);
			pj.setUser_token(YTAppService.userInfo.user_token);
		}
		pj.setVersion(YTAppService.version);
		pj.setVersion_sdk(YTAppService.sdkVersionName);
		pj.setFrom("1");
		pj.setAgentgame(YTAppService.agent);
		pj.setCode(DataSafeUtil.code + "");
		pj.setClient_id(YTAppService.clientId + "");
		String api_token = DataSafeUtil.getApiToken(method, System.currentTimeMillis(), YTAppService.clientKey);
		pj.setApi_token(api_token);
		pj.setIpaddrid("");
		// Keep this after every other setter, so that getParamsString is read from the fully
		// filled object.
		String params_key = DataSafeUtil.getIdentifyKey(pj.getParamsString(), YTAppService.clientKey);
		pj.setParams_key(params_key);
	}
}
