/*
 * A callback for string commands, such as "finish_activity", that MessageCenter dispatches.
 */
package obnonia.qlmobile.trade.ui;

/** Receives the commands of MessageCenter, such as "finish_activity". */
public interface CommandListener {
	void onCommand(String command);
}
