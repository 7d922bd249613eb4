/*
 * States are registered with a parent in a map. Messages sent from any thread go through one
 * Handler on the given Looper, and dispatch walks from the current state up the parent chain until
 * one state handles the message. transitionTo swaps the current state and runs enter at once on
 * the calling thread, with no exit step.
 */
package com.dalredor.leoanalytics.update.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/**
 * A small hierarchical state machine: messages are handled one at a time on the given Looper by
 * the current state, and those it leaves unhandled by its parents in turn.
 */
public class StateMachine {

	private final HashMap<UpdateState, UpdateState> parents = new HashMap<UpdateState, UpdateState>();
	/**
	 * volatile, so a state set on one thread is seen by reads on others.
	 */
	private volatile UpdateState currentState = null;
	private final Handler handler;

	protected StateMachine(Looper looper) {
		handler = new MessageHandler(looper, this);
	}

	/** Adds a state below parent (null for the root). */
	protected final void addState(UpdateState state, UpdateState parent) {
		// A state added twice keeps only its last parent.
		parents.put(state, parent);
	}

	protected final void setInitialState(UpdateState state) {
		// Unlike transitionTo, this does not call enter.
		currentState = state;
	}

	public final void transitionTo(UpdateState state) {
		// Set before enter, so enter and anything it triggers already see the new state.
		currentState = state;
		state.enter();
	}

	public final UpdateState getCurrentState() {
		return currentState;
	}

	/** Queues a message for the current state; may be called from any thread. */
	public final void sendStateMessage(int what, int arg1, int arg2) {
		// Only what, arg1 and arg2 are carried; there is no obj.
		handler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	final void dispatch(Message msg) {
		// Read once, so a transition made while a state handles the message does not change the
		// chain walked for this message.
		UpdateState state = currentState;
		while (state != null && !state.processMessage(msg)) {
			// A state that was never added maps to null and ends the walk; a message no state
			// handles is dropped.
			state = parents.get(state);
		}
	}

	private static final class MessageHandler extends Handler {

		private final StateMachine machine;

		MessageHandler(Looper looper, StateMachine machine) {
			super(looper);
			this.machine = machine;
		}

		@Override
		public final void handleMessage(Message msg) {
			machine.dispatch(msg);
		}
	}
}
