/*
 * Otto bus whose post hands events from other threads to the main looper, so subscribers always
 * run on the main thread and a main-thread enforcer never sees an off-thread post.
 */
package com.lormetra.service;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 事件总线：其它线程发出的事件转到主线程再分发，订阅者总在主线程执行
 */
public class EventBusMain extends Bus {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public EventBusMain(ThreadEnforcer enforcer) {
		super(enforcer);
	}

	@Override
	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {
			// Delivery from other threads is queued, so post returns before subscribers run.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					EventBusMain.super.post(event);
				}
			});
		}
	}
}
