package com.pelbeno.rest.service.mqtt;

import com.telvelix.PosLog;
import com.pelbeno.siiopa.cloud.server.CloudContext;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Publishes commands to the shops' terminals through the MQTT broker named by the settings. A
 * broker that can't be reached is logged; the caller goes on.
 */
public class OroMqttClient {
	private static final OroMqttClient instance = new OroMqttClient();

	private String brokerUrl;
	private MqttClient client;

	public static OroMqttClient getInstance() {
		return instance;
	}

	public synchronized void setBrokerUrl(String brokerUrl) {
		this.brokerUrl = brokerUrl;
		disconnect();
	}

	/**
	 * Sends to the outlet's own topic, the topic followed by "/" and the outlet id.
	 */
	public void publishToOutlet(String topic, String payload, String outletId) {
		publishData(topic + "/" + outletId, payload);
	}

	public synchronized void publishData(String topic, String payload) {
		if (StringUtils.isBlank(brokerUrl)) {
			PosLog.info(getClass(), "No MQTT broker is set, " + topic + " not sent");
			return;
		}
		try {
			if (client == null || !client.isConnected()) {
				disconnect();
				client = new MqttClient(brokerUrl, CloudContext.MQTT_DEVICE_ID, new MemoryPersistence());
				MqttConnectOptions options = new MqttConnectOptions();
				options.setCleanSession(true);
				options.setConnectionTimeout(3);
				client.connect(options);
			}
			client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
		} catch (MqttException e) {
			PosLog.error(getClass(), "could not publish to " + topic, e);
		}
	}

	private void disconnect() {
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect();
			}
			client.close();
		} catch (MqttException e) {
			PosLog.error(getClass(), e);
		}
		client = null;
	}
}
