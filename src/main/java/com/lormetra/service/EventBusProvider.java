/*
 * Hands out one shared Otto bus that accepts register and post calls from any thread.
 */
package com.lormetra.service;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class EventBusProvider {
	private static final EventBusMain BUS = new EventBusMain(ThreadEnforcer.ANY);
	public static Bus getInstance() {
		return BUS;
	}
}
