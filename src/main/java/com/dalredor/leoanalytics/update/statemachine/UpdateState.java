/*
 * The base for the machine's states: subclasses override processMessage to claim messages and may
 * override enter for work on entry.
 */
package com.dalredor.leoanalytics.update.statemachine;

import android.os.Message;

/**
 * One state of the StateMachine. A message the state does not handle (processMessage returns
 * false) goes on to its parent state.
 */
public abstract class UpdateState {

	/** Called when the machine moves into this state. */
	public void enter() {
	}

	/** Returns true when the message was handled here. */
	public abstract boolean processMessage(Message msg);

	public String getName() {
		// Two instances of one class, such as UpdateManager's two PendingState objects, share a
		// name.
		return getClass().getSimpleName();
	}
}
