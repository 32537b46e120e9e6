/*
 * On each broadcast it reads the login from the "push" preferences, not from the encrypted profile
 * file, along with the comma-separated push server list. When a user name is stored and no
 * MailService of this package is running, it starts MailService with them, tagged with the
 * SERVICENAME action. It arms no alarm.
 */
package obnonia.qlmobile.net;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import obnonia.qlmobile.custommgr.Custom_Define;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.SPHelper;

public class UserPresentReceiver extends BroadcastReceiver{
	private String	mUser = "";
	private String	mPassword = "";
	private ArrayList<String> mPush_Address;

	@Override
	public void onReceive(Context context, Intent intent) {
		readUserInfo(context);
		mPush_Address = getPushAddress(context, "pushAddress", "push");
		Logger.error("deviceToken", "start mailService"+mPush_Address.toString());	
		// The null check covers a login that was never stored in preferences.
		if (mUser != null && mUser.length() > 0) {
			Logger.error("deviceToken", "start mailService"+mPush_Address.toString()+":"+mUser);	
			if (!isWorked(context, "obnonia.qlmobile.net.MailService")) {				
				Intent mailService = new Intent();
				mailService.putExtra("mUser", mUser);
				mailService.putExtra("mPassWord", mPassword);
				mailService.putStringArrayListExtra("pushServerList", mPush_Address);
				mailService.setAction(Custom_Define.SERVICENAME);
				mailService.setClass(context, MailService.class);
				context.startService(mailService);
			}
		}
	}
	public static boolean isWorked(Context context, String serviceClassName) {
		 boolean running = false;
	    ActivityManager myManager= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // At most 30 running services are scanned, and the class name and package must both match.
	    ArrayList<RunningServiceInfo> runningService= (ArrayList<RunningServiceInfo>) myManager.getRunningServices(30);

	    for(int i = 0; i < runningService.size(); i++){
	        if(runningService.get(i).service.getClassName().equals(serviceClassName)&&runningService.get(i).service.getPackageName().equals(Custom_Define.PACKAGENAME)){
	            running = true;
	            break;
	        }
	    }

	    return running;
	 
	} 
	public ArrayList<String> getPushAddress(Context context, String key, String name) {
		SPHelper helper = new SPHelper(context, name);
		// Values are split on commas without trimming, so "a, b" yields "a" and " b".
		String pushAddress = helper.getValue(key);
		ArrayList<String> pushAddressList = new ArrayList<String>();
		if(pushAddress != null && pushAddress.length() > 0) {
			String[] address = pushAddress.split(",");
			for(String value : address) {
				pushAddressList.add(value);
			}
		}
		return pushAddressList;
	}
	public void readUserInfo(Context context) {
		SPHelper helper = new SPHelper(context, "push");
		// These keys are the same strings used for the extras on the MailService intent, and both
		// fields are overwritten on each call.
		mUser = helper.getValue("mUser");
		mPassword = helper.getValue("mPassWord");
	}
}
