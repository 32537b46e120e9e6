/*
 * Service action and package name shared by the net receivers.
 */
package obnonia.qlmobile.custommgr;

public class Custom_Define {
	public static final String SERVICENAME = "com.cn.qinglong.qlmobile.minsheng.mailService";	
	public static final String PACKAGENAME = "obnonia.qlmobile.minsheng";
}
