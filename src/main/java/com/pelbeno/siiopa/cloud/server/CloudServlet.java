package com.pelbeno.siiopa.cloud.server;

import com.telvelix.PosLog;
import com.telvelix.jdbc.SchemaResolver;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.vaadin.server.DeploymentConfiguration;
import com.vaadin.server.VaadinServlet;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Starts the back office: resources, the data provider, Hibernate on the database settings and the
 * MQTT broker, from the context parameters of web.xml.
 */
public class CloudServlet extends VaadinServlet {

	@Override
	protected void servletInitialized() throws ServletException {
		super.servletInitialized();
		ServletContext context = getServletContext();
		try {
			CloudResourceCache.get().init(context);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		DataProvider.setInstance(new CloudDataProvider());
		// the context parameters, each of which a system property "vaadin.<name>" overrides
		DeploymentConfiguration settings = getService().getDeploymentConfiguration();
		GenericDAO.initialize(settings.getApplicationOrSystemProperty("db.url", null), settings.getApplicationOrSystemProperty("db.user", null),
				settings.getApplicationOrSystemProperty("db.password", ""));
		OroMqttClient.getInstance().setBrokerUrl(settings.getApplicationOrSystemProperty("mqtt.broker.url", null));
	}

	/**
	 * Each request's DAO sessions work in the store's schema, whichever thread serves it.
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SchemaResolver.setTenant(getService().getDeploymentConfiguration().getApplicationOrSystemProperty("store.schema", "public"));
		try {
			super.service(request, response);
		} finally {
			SchemaResolver.setTenant(null);
		}
	}
}
