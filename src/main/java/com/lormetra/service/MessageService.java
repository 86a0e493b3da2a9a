/*
 * Runs an MQTT client inside a started service and relays its connection state and incoming
 * messages to the app as MessageEvents on the shared bus. onStartCommand must come first: it
 * registers with the bus, then either connects or, on later starts, resubscribes. After a
 * successful connect, subscribe puts the client on a topic named by the current user token. All
 * MQTT callbacks run on the client's dispatch queue, which the any-thread bus accepts.
 */
package com.lormetra.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.squareup.otto.Bus;
import com.lormetra.util.Constants;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.FutureConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.fusesource.mqtt.client.Tracer;
import org.fusesource.mqtt.codec.MQTTFrame;

public class MessageService extends Service {
	/**
	 * Null until the first onStartCommand; every MQTT callback posts through it, so it must be set
	 * before doConnect runs.
	 */
	Bus bus = null;

	private static boolean hasWifi = false;
	private static boolean hasMmobile = false;
	private ConnectivityManager mConnMan;
	private static final String TAG = "MQTTService";
	/**
	 * Non-null once doConnect has started; onStartCommand uses this to connect only once.
	 */
	private MQTT mqtt = null;

	private FutureConnection connection = null;
	private CallbackConnection callbackConnection = null;
	private Intent intent;
	private String MessageType;
	private String MessageData;
	private Handler h;
	/**
	 * Last subscribed topic, kept so a later subscribe can drop it when the token has changed.
	 */
	private String topic;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	// 内部类
	public class MQTTBinder extends Binder {
		public MessageService getService() {
			return MessageService.this;
		}
	}

	/**
	 * Logs every frame sent and received, and client debug text, at error level.
	 */
	private Tracer onTracer = new Tracer() {
		@Override
		public void onReceive(MQTTFrame frame) {
			Log.e(TAG, frame.toString());
		}

		@Override
		public void onSend(MQTTFrame frame) {
			Log.e(TAG, frame.toString());
		}

		@Override
		public void debug(String message, Object... args) {
			Log.e(TAG, message);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	public void doConnect() {
		Log.d(TAG, "doConnect()");
		try {
			mqtt = new MQTT();
			mqtt.setHost(System.getProperty("carhub.mqtt", "tcp://203.0.113.10:1883"));

			mqtt.setClientId(Constants.DEVICE_ID);

			// Persistent session: the broker keeps this client id's subscriptions across
			// disconnects, so a topic from an earlier token stays until it is unsubscribed.
			mqtt.setCleanSession(false);
			mqtt.setKeepAlive((short) 60);

			mqtt.setWillTopic("willTopic");
			mqtt.setWillMessage("willMessage");
			mqtt.setWillQos(QoS.AT_MOST_ONCE);
			mqtt.setWillRetain(true);
			mqtt.setVersion("3.1.1");
			mqtt.setConnectAttemptsMax(3);
			mqtt.setReconnectAttemptsMax(3);
			// Reconnect waits start at 10 ms and double each time up to 30000 ms; with three
			// attempts they are 10, 20 and 40 ms.
			mqtt.setReconnectDelay(10);
			mqtt.setReconnectDelayMax(30000);
			mqtt.setReconnectBackOffMultiplier(2);
			mqtt.setReceiveBufferSize(64 * 1024);
			mqtt.setSendBufferSize(64 * 1024);
			mqtt.setTrafficClass(8);
			mqtt.setMaxReadRate(0);
			mqtt.setMaxWriteRate(0);
			// Listener and callbacks below run on this queue, not on the Android main thread.
			mqtt.setDispatchQueue(Dispatch.createQueue("foo"));
			mqtt.setTracer(onTracer);

			callbackConnection = mqtt.callbackConnection();
			// Connected and disconnected map to EVENT, each incoming message to RECV with its
			// payload text, and a connection failure to ERROR.
			callbackConnection.listener(new Listener() {
				@Override
				public void onConnected() {
					bus.post(new MessageEvent("EVENT", "CONNECT_CONNECTED"));
				}

				@Override
				public void onDisconnected() {
					bus.post(new MessageEvent("EVENT", "CONNECT_DISCONNECT"));
				}

				@Override
				public void onPublish(UTF8Buffer topic, Buffer payload, Runnable onComplete) {
					// Payload bytes are decoded with the platform default charset and the last one
					// is kept in MessageData; onComplete then tells the client the message is
					// handled.
					MessageData = new String(payload.toByteArray());
					bus.post(new MessageEvent("RECV", MessageData));
					onComplete.run();
				}

				@Override
				public void onFailure(Throwable value) {
					bus.post(new MessageEvent("ERROR", "CONNECT_FAIL"));
				}
			});
			// Only a successful connect leads to subscribe; a failed connect posts ERROR2 so
			// listeners can tell it from a later connection failure.
			callbackConnection.connect(new Callback<Void>() {
				@Override
				public void onFailure(Throwable value) {
					bus.post(new MessageEvent("ERROR2", "CONNECT_FAIL2"));
				}

				@Override
				public void onSuccess(Void value) {
					subscribe();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订阅当前用户（Constants.HTTP_TOKEN）的主题
	 */
	private void subscribe() {
		if (topic != null && !topic.equals(Constants.HTTP_TOKEN)) {// 退订上一个用户的主题
			callbackConnection.unsubscribe(new UTF8Buffer[] { new UTF8Buffer(topic) }, null);
		}
		topic = Constants.HTTP_TOKEN;
		Topic[] topics = { new Topic(topic, QoS.AT_MOST_ONCE) };
		callbackConnection.subscribe(topics, new Callback<byte[]>() {
			@Override
			public void onSuccess(byte[] qoses) {
				bus.post(new MessageEvent("EVENT", "SUBSCRIBE_SUCCESS"));
			}

			@Override
			public void onFailure(Throwable value) {
				// A failed subscribe drops the whole connection instead of retrying.
				callbackConnection.disconnect(null);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 注册事件总线
		if (bus == null) {
			bus = EventBusProvider.getInstance();
			bus.register(this);
		}
		// 建立连接
		if (mqtt == null) {
			doConnect();	
		} else {// 已连接（如刚登录）：订阅当前用户的主题
			subscribe();
		}
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// 断开连接，注销事件总线
		if (callbackConnection != null) {
			callbackConnection.disconnect(null);
		}
		if (bus != null) {
			bus.unregister(this);
		}
		super.onDestroy();
	}
}
