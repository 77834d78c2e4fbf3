package com.pelbeno.siiopa.cloud.server;

import com.telvelix.util.GlobalIdGenerator;

public class CloudContext {
	/**
	 * Client id of this server on the MQTT broker, unique per start.
	 */
	public static String MQTT_DEVICE_ID = "cloud-" + GlobalIdGenerator.generateGlobalId();
}
