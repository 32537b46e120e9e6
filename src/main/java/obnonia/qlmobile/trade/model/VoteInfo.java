/*
 * Holds one vote's fields as text. The same class serves both vote kinds, so a form fills only
 * what it needs and leaves the other fields null. accounts starts as an empty list, ready for the
 * holder's accounts.
 */
package obnonia.qlmobile.trade.model;

import java.util.ArrayList;
import java.util.List;

/** A vote: a margin-account vote, or one motion of a meeting. */
public class VoteInfo {
	public List<AccountEntry> accounts = new ArrayList<AccountEntry>();
	public String meetingId;
	public String exchangeNum;
	public String holderAccount;
	public String proposal;
	public String motion;
	public String voteValue;
	public String inputValue;
	public String cumulativeValue;
	public String opinion;
	public String holderMarket;
	public String account;
	public String seat;
	public String itemNo;
	public String result;
	public String voteCode;
	public String voteName;
	public String ballot;
	public String voteType;
	public String stockCode;
	public String stockName;
	public String planType;
	public String relation;
}
