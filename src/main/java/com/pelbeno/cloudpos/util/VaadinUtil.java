/*
 * Builds absolute URLs for the current Vaadin request from a cached application or alternate URL,
 * optionally putting a store identifier and a dot in front of the host, and sends the browser to
 * them. Every overload ends in the three-argument getBaseUrl, which reads the current request and
 * Page, so callers must run while a Vaadin request is being handled.
 */
package com.pelbeno.cloudpos.util;

import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.pelbeno.siiopa.cloud.server.CloudResourceCache;
import com.pelbeno.siiopa.cloud.server.security.CurrentSession;
import com.vaadin.server.Page;
import com.vaadin.server.VaadinService;
import com.vaadin.server.VaadinServletRequest;

import org.apache.commons.lang.StringUtils;

public class VaadinUtil {
	public static String getBaseUrl(boolean includeStoreIdPrefix) {
		return getBaseUrl(includeStoreIdPrefix, null);
	}
	
	public static String getBaseUrl(boolean includeStoreIdPrefix, String storeUrl) {
		return getBaseUrl(includeStoreIdPrefix, storeUrl, true);
	}
	
	public static String getBaseUrl(boolean includeStoreIdPrefix, String storeUrl, boolean isAppUrl) {
		VaadinServletRequest request = (VaadinServletRequest) VaadinService.getCurrentRequest();
		String scheme = request.getScheme();
		PosLog.debug(VaadinUtil.class, "Request scheme: " + scheme);
		
		if(includeStoreIdPrefix) {
			// A blank explicit store URL falls back to the one held in the current session.
			if(StringUtils.isBlank(storeUrl)) {
				storeUrl = CurrentSession.getStoreUrl();
			}
			if(StringUtils.isNotBlank(storeUrl)) {
				storeUrl += ".";
			}
		}
		else {
			// With an empty prefix, the replacement below only swaps the scheme.
			storeUrl = "";
		}
		
		String appUrl;
		if(isAppUrl) {
			appUrl = CloudResourceCache.get().getAppUrl(Page.getCurrent().getLocation());
		}
		else {
			appUrl = CloudResourceCache.get().getMedlogicsUrl(Page.getCurrent().getLocation());
		}
		// use the request's scheme and put the store prefix in front of the host
		String baseUrl = appUrl.replaceAll(scheme + "s?://", scheme + "://" + storeUrl);
		
		PosLog.debug(VaadinUtil.class, "Base URL: " + baseUrl);
		return baseUrl;
	}
	
	public static String getStoreBaseUrl(Store store) {
		return getBaseUrl(true, store.getFriendlyUid());
	}
	
	public static void navigateToStoreHomePage(String storeId) {
		String basePath = getBaseUrl(true, storeId);
		Page.getCurrent().setLocation(basePath);
	}
	
	public static void navigateToHomePage() {
		String basePath = getBaseUrl(false);
		Page.getCurrent().setLocation(basePath);
	}
	
	public static void navigateToSearchPage() {
		String basePath = getBaseUrl(false);
		Page.getCurrent().setLocation(basePath);
	}
	
	public static void navigateToView(String viewName) {
		// "#!" puts the view name in the fragment that the Vaadin navigator reads.
		String pathUri = getBaseUrl(true) + "#!" + viewName;
		Page.getCurrent().setLocation(pathUri);
	}
}
