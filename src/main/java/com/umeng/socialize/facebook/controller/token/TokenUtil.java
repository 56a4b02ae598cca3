/*
 * Persists and checks a Facebook access token whose expiry is kept only to the day. saveToken
 * formats the expiry Date as yyyy-MM-dd and stores it with the token through AuthStorage.
 * isTokenValid reads that pair back and compares the parsed day with the current time, so both
 * methods must use the same pattern.
 */
package com.umeng.socialize.facebook.controller.token;

import android.content.Context;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.utils.AuthStorage;
import com.umeng.socialize.utils.SocializeLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TokenUtil {
	
	/**
	 * Does nothing when context is null. Otherwise the token is stored twice: once as an access
	 * token with its expiry string, and once as a user token.
	 */
	public static void saveToken(Context context, final String accesstoken, final Date date){
		if(context != null){
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String expires_in = dateFormat.format(date);
			AuthStorage.saveAccessToken(context,
					SharePlatform.FACEBOOK, accesstoken, expires_in);
			AuthStorage.saveUserToken(context,
					SharePlatform.FACEBOOK, accesstoken);
		}
	}
	
	public static boolean isTokenValid(Context context){
		String[] token = AuthStorage.getAccessToken(context, SharePlatform.FACEBOOK);
		// AuthStorage returns an array whose second element is the expiry string. With fewer than
		// two elements nothing usable was stored, so the token counts as invalid.
		if(token.length>1){
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date expireTime;
			try {
				expireTime = dateFormat.parse(token[1]);
				Date date = Calendar.getInstance().getTime();
				SocializeLog.info("TokenUtil", "###  当前时间: "+date+", 过期时间: "+expireTime);
				// The parsed day means midnight of that day. A token saved with an expiry at 18:30
				// on some day is therefore already invalid from 00:00 of that day.
				if(expireTime.getTime() > date.getTime()){
					return true;
				}else{
					SocializeLog.warn("TokenUtil", "#### facebook Token已经过期, 请重新授权");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
}
