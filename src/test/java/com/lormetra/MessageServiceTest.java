package com.lormetra;

import static org.junit.Assert.*;

import com.lormetra.service.EventBusProvider;
import com.lormetra.service.MessageEvent;
import com.lormetra.service.MessageService;
import com.lormetra.util.Constants;
import com.squareup.otto.Subscribe;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MessageServiceTest extends JobTestBase {
    final List<String> got = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent e) {
        System.out.println("EVT " + e.MessageType + " " + e.MessageData + " " + Thread.currentThread().getName());
        got.add(e.MessageType + ":" + e.MessageData);
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; System.out.println("DEVICE " + Constants.DEVICE_ID);
        Constants.HTTP_TOKEN = "tok-abc";
        EventBusProvider.getInstance().register(this);
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        waitUntil("sub", () -> got.contains("EVENT:SUBSCRIBE_SUCCESS"));
        MQTT m = new MQTT();
        m.setHost("tcp://127.0.0.1:1883"); m.setUseLocalHost(false); m.setConnectAttemptsMax(2);
        BlockingConnection c = m.blockingConnection();
        c.connect();
        c.publish("tok-abc", "{\"status\":\"1\"}".getBytes(), QoS.AT_LEAST_ONCE, false);
        c.disconnect();
        waitUntil("recv", () -> got.contains("RECV:{\"status\":\"1\"}"));
        System.setProperty("carhub.mqtt", "tcp://127.0.0.1:1");
        try {
            Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
            long t = System.currentTimeMillis();
            waitUntil("err", () -> got.stream().anyMatch(s -> s.startsWith("ERROR")));
            System.out.println("ERRTIME " + (System.currentTimeMillis() - t));
            idle(2000);
        } finally {
            System.setProperty("carhub.mqtt", "tcp://127.0.0.1:1883");
        }
        System.out.println("ALL " + got);
    }
}
