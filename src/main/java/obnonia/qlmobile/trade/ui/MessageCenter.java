/*
 * A process-wide broadcaster: listeners register on the single instance, and sendCommand passes
 * the string to each of them in registration order.
 */
package obnonia.qlmobile.trade.ui;

import java.util.ArrayList;
import java.util.List;

/** Hands a command to every registered listener. */
public class MessageCenter {
	private static final MessageCenter INSTANCE = new MessageCenter();
	private final List<CommandListener> listeners = new ArrayList<CommandListener>();

	public static MessageCenter getInstance() {
		return INSTANCE;
	}

	public void register(CommandListener listener) {
		listeners.add(listener);
	}

	public void unregister(CommandListener listener) {
		listeners.remove(listener);
	}

	public void sendCommand(String command) {
		// The loop runs over a copy, so a listener that unregisters during onCommand does not
		// break the iteration.
		for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
			listener.onCommand(command);
		}
	}
}
