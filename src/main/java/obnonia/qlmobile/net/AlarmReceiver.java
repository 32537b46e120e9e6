/*
 * Runs on each repeating alarm tick and restarts the mail service if it has stopped. It reloads
 * the saved user name and password from the encrypted profile file and reads the comma-separated
 * push server list from the "push" preferences. Only when a user name was found and no MailService
 * of this package is running does it start MailService, with those three values as extras; unlike
 * the other receivers, this intent sets no action.
 */
package obnonia.qlmobile.net;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

import obnonia.qlmobile.custommgr.Custom_Define;
import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.SPHelper;

public class AlarmReceiver extends BroadcastReceiver {
	private String	mUser = "";
	private String	mPassword = "";
	private static final int BUF_SIZE_MIN = 40;

	@Override
	public void onReceive(Context context, Intent intent) {
		readUserInfo();
		Logger.error("deviceToken", "start mailServiceTag:" + mUser);
		
		ArrayList<String> mPushAddress = getPushAddress(context, "pushAddress", "push");		
		// readUserInfo resets both fields to empty first, so a missing or empty profile skips the
		// start; the alarm keeps firing and checks again on the next tick.
		if (mUser != null && mUser.length() > 0) {
			if (!isWorked(context, "obnonia.qlmobile.net.MailService")) {				
				Logger.error("deviceToken", "start mailService");	
				Intent mailService = new Intent();
				mailService.putStringArrayListExtra("pushServerList", mPushAddress);
				mailService.putExtra("mUser", mUser);
				mailService.putExtra("mPassWord", mPassword);
				mailService.setClass(context, MailService.class);
				context.startService(mailService);
			}
		}
		
		Logger.error("alarm", "look service");
	}
	
	public static boolean isWorked(Context context, String serviceClassName) {
		 boolean running = false;
	    ActivityManager myManager= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the first 30 running services are examined, so a match beyond that count reads as
	    // not running.
	    ArrayList<RunningServiceInfo> runningService= (ArrayList<RunningServiceInfo>) myManager.getRunningServices(30);

	    for(int i = 0; i < runningService.size(); i++){
	        if(runningService.get(i).service.getClassName().equals(serviceClassName)&&runningService.get(i).service.getPackageName().equals(Custom_Define.PACKAGENAME)){
	            running = true;
	            break;
	        }
	    }

	    return running;
	 
	} 
	
	public void readUserInfo() {
		String FILE_PATH = "/data/data/"+Custom_Define.PACKAGENAME+"/";
		mUser = "";
		mPassword = "";
        try {
        	File  file = new File(FILE_PATH, "profile.txt");
            // Creating the file when it is absent keeps the stream from failing to open; a new
            // file has length 0, which leaves both fields empty.
            file.createNewFile();
            try (FileInputStream in = new FileInputStream(file)) {
            int length = (int) file.length();
            if (length>0)
	        {
            	// Header: encrypted user length, encrypted password length, user string length, password string length
            	byte[] data_read = new byte[length];
            	in.read(data_read, 0, length);
            	// Layout is a 16-byte header of four ints, then the user ciphertext, then the
            	// password ciphertext; with lengths 40 and 40 the user bytes are 16..55 and the
            	// password bytes 56..95.
            	int iLen_User = MyByteBuffer.getInt(data_read, 0);
            	int iLen_PW = MyByteBuffer.getInt(data_read, 4);
            	int iStrLen_User = MyByteBuffer.getInt(data_read, 8);
            	int iStrLen_PW =  MyByteBuffer.getInt(data_read, 12);
            	
            	byte[] userdata = new byte[iLen_User];
            	MyByteBuffer.getBytes(data_read, 16, userdata, 0, iLen_User);
            	mUser = EncodingUtils.getString(Decrypt(userdata),"UTF-8");
            	// The decrypted text fills 40 bytes, so it is cut back to the stored character
            	// count; a stored count larger than the decoded string throws, and the IOException
            	// catch does not handle that.
            	mUser = mUser.substring(0, iStrLen_User);
            	
            	byte[] pwdata = new byte[iLen_PW];
            	MyByteBuffer.getBytes(data_read, 16 + iLen_User, pwdata, 0, iLen_PW);
            	mPassword = EncodingUtils.getString(Decrypt(pwdata),"UTF-8");
            	mPassword = mPassword.substring(0, iStrLen_PW);
	        }
            }
            	
        } catch (IOException e) {
        	Logger.error("EEEEError", e.toString());
        }
	}
	/**
	 * Copies the ciphertext into a zero-filled 40-byte buffer and decrypts all 40 bytes with the
	 * default key, passing the same array as source and destination; input over 40 bytes makes
	 * arraycopy throw.
	 */
	private byte[] Decrypt(byte[] strIn) {
		byte[] data = new byte[BUF_SIZE_MIN];
     	System.arraycopy(strIn, 0, data, 0, strIn.length);
     	CDataEncrypt.Decrypt(data, 0, data.length, data, 0, BUF_SIZE_MIN, CDataEncrypt.HQ_DEFAULT_KEY);
     	
     	return data;
    }
	
	public ArrayList<String> getPushAddress(Context context, String key, String name) {
		SPHelper helper = new SPHelper(context, name);
		String pushAddress = helper.getValue(key);
		ArrayList<String> pushAddressList = new ArrayList<String>();
		if(pushAddress != null && pushAddress.length() > 0) {
			// Entries are kept untrimmed as split returns them: "a,b" gives [a, b], and a null or
			// empty value gives an empty list.
			String[] address = pushAddress.split(",");
			for(String value : address) {
				pushAddressList.add(value);
			}
		}
		return pushAddressList;
	}
}
