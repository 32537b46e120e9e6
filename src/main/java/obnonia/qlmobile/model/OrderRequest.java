/*
 * Plain bag of request parameters; every field stays null or 0 until set. Only infoList starts
 * non-null, as an empty list.
 */
package obnonia.qlmobile.model;

import java.util.ArrayList;
import java.util.List;

/** The parameters of an OTC or fund order, a cancel or a query. */
public class OrderRequest {
	public String account;
	public String password;
	public String orgCode;
	public String orderRef;
	public int queryCode;
	public int queryParam;
	public String orderNo;
	public String stockCode;
	public String orderTime;
	public String productCode;
	public String productName;
	public String varietyCode;
	public String amount;
	public String action;
	public String protocolInfo;
	public String protocolList;
	public String protocolType;
	public String submitType;
	public String availableAmount;
	public List<String> infoList = new ArrayList<String>();
}
