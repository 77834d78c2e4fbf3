/*
 * Holds configuration key names as string constants for lookup by other code; the two token
 * entries begin with a dot, unlike the rest.
 */
package com.pelbeno.siiopa.cloud.util;

public interface ConfigConstants {
	public static final String SERVICE_URL="service.url";
	public static final String STRIPE_APIKEY="stripe.apikey";
	public static final String STRIPE_SIGNING_SECRET="stripe.signing.secret";
	public static final String STRIPE_SUBSCRIPTION_TRIAL_TIME="stripe.subscription.trial.time";
	public static final String TWILIO_REGITRATION_TOKEN=".regitration.token";
	public static final String TWILIO_REGITRATION_TOKEN_TIMEOUT=".regitration.token.timeout";
	public static final String RESEND="resend";
}
