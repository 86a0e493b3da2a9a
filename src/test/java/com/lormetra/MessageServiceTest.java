/*
 * Checks that MessageService connects to the MQTT broker, subscribes to the topic named by
 * Constants.HTTP_TOKEN, and posts received messages and connection events on the Otto bus. This
 * test registers as a subscriber around each test and records every event as "type data". A second
 * startCommand with a new token must move the subscription to the new topic. The broker address
 * comes from the "carhub.mqtt" system property; an unreachable address must produce an ERROR
 * event.
 */
package com.lormetra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormetra.service.EventBusProvider;
import com.lormetra.service.MessageEvent;
import com.lormetra.service.MessageService;
import com.lormetra.util.Constants;
import com.squareup.otto.Subscribe;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A28 push channel: connects to the broker, subscribes to the user's token topic, posts what it gets on the bus. */
public class MessageServiceTest extends JobTestBase {

    /**
     * Events are kept in arrival order, which the resubscription check relies on through indexOf
     * and lastIndexOf.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent e) {
        events.add(e.MessageType + " " + e.MessageData);
    }

    @Before
    public void onBus() {
        // Registers on the shared bus before each test and unregisters after, so no earlier test
        // instance keeps receiving events.
        EventBusProvider.getInstance().register(this);
    }

    @After
    public void offBus() {
        EventBusProvider.getInstance().unregister(this);
    }

    /** The backend's part: publishes on the broker. */
    private static void publish(String... topicsAndTexts) throws Exception {
        MQTT mqtt = new MQTT();
        mqtt.setHost(System.getProperty("carhub.mqtt"));
        // One connect attempt, so an unreachable broker fails at once.
        mqtt.setConnectAttemptsMax(1);
        BlockingConnection c = mqtt.blockingConnection();
        c.connect();
        // The arguments alternate topic and text.
        for (int i = 0; i < topicsAndTexts.length; i += 2)
            c.publish(topicsAndTexts[i], topicsAndTexts[i + 1].getBytes(StandardCharsets.UTF_8), QoS.AT_LEAST_ONCE, false);
        c.disconnect();
    }

    @Test
    public void receivesWhatIsPushedOnTheUsersTopic() throws Exception {
        Constants.HTTP_TOKEN = "token-a28";
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        waitUntil("the subscription", () -> events.contains("EVENT SUBSCRIBE_SUCCESS"));
        assertTrue(events.contains("EVENT CONNECT_CONNECTED"));
        // The other user's topic is published first; only the current token's message may arrive.
        publish("token-other", "{\"status\":\"9\"}", "token-a28", "{\"status\":\"2\"}");
        waitUntil("the push", () -> events.contains("RECV {\"status\":\"2\"}"));
        assertFalse(events.contains("RECV {\"status\":\"9\"}"));

        Constants.HTTP_TOKEN = "token-a28-next"; // another user logs in
        service.startCommand(0, 2);
        // A later SUBSCRIBE_SUCCESS than the first shows the service subscribed again.
        waitUntil("the new subscription", () -> events.lastIndexOf("EVENT SUBSCRIBE_SUCCESS") > events.indexOf("EVENT SUBSCRIBE_SUCCESS"));
        // The old token's message must not arrive, so the earlier subscription was dropped.
        publish("token-a28", "{\"status\":\"8\"}", "token-a28-next", "{\"status\":\"3\"}");
        waitUntil("the new user's push", () -> events.contains("RECV {\"status\":\"3\"}"));
        assertFalse(events.contains("RECV {\"status\":\"8\"}"));

        service.destroy(); // the system stops the service: its connection goes with it
        waitUntil("the disconnect", () -> events.contains("EVENT CONNECT_DISCONNECT"));
    }

    @Test
    public void reportsAnErrorWhenTheBrokerIsUnreachable() {
        String broker = System.getProperty("carhub.mqtt");
        // Port 1 on localhost has no broker, so the connection fails.
        System.setProperty("carhub.mqtt", "tcp://127.0.0.1:1");
        try {
            Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
            waitUntil("the error", () -> events.stream().anyMatch(e -> e.startsWith("ERROR")));
        } finally {
            // Restored in finally so later tests reach the real broker again.
            System.setProperty("carhub.mqtt", broker);
        }
        // Checked after restoring the property: with the broker unreachable, no subscription ever
        // succeeded.
        assertFalse(events.contains("EVENT SUBSCRIBE_SUCCESS"));
    }
}
