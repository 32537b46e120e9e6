/*
 * These are the reply codes a connection sets as msg.what, and every handler's switch dispatches
 * on these five values.
 */
package obnonia.qlmobile.trade.rzrq;

/** msg.what of the replies of a connection. */
public class Constant {
	public static final int RET_OK = 200;
	public static final int RET_ERROR = 201;
	public static final int RET_LOCK = 202;
	public static final int RET_TIMEOUT = 203;
	public static final int RET_DISCONNECT = 204;
}
