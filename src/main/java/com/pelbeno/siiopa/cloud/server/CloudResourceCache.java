/*
 * Keeps deployment settings and mail resources in one shared instance. init reads servlet init
 * parameters, strips a trailing slash from URLs or fills in defaults, and loads four HTML email
 * templates and a logo image from /WEB-INF/resources into memory. Callers get the instance through
 * get() and read values through getters, so init must run first or those getters return null. The
 * isMenugreat and isStandAlone flags set during init choose the registration template and decide
 * whether the browser-URI URL getters build addresses from that URI. Two SMS settings are also
 * copied into JVM system properties.
 */
package com.pelbeno.siiopa.cloud.server;

import com.telvelix.PosLog;
import com.telvelix.util.POSUtil;
import com.pelbeno.siiopa.cloud.Constants;
import com.pelbeno.siiopa.cloud.client.CommonUIUtil;
import com.vaadin.server.ThemeResource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.SecureRandom;

import javax.mail.util.ByteArrayDataSource;
import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * This class manages application specific resources including email templates, logo and configuration values.
 * </p>
 */
public class CloudResourceCache {
    /**
     * Prefix joined with each file name below and resolved to a disk path through
     * ServletContext.getRealPath.
     */
    public static final String WEB_INF_RESOURCES = "/WEB-INF/resources/";
    public static final String custCreateConfirmEmailTmplName = "cust-create-confirm-email-template.html";
    public static final String REGISTRATION_EMAIL_TMPL_NAME = "registration-email-template.html";
    public static final String VERIFICATION_EMAIL_TMPL_NAME = "verification-code-email-template.html";
    public static final String SIIOPA_REGISTRATION_EMAIL_TMPL_NAME = "siiopa-registration-email-template.html";
    public static final String resetPasswordEmailTmplName = "reset-password-email-template.html";
    public static final String SIIOPA_LOGO = "title_bar_icon_30.png";
    public static final String SEND_GRID_API_KEY = "send.grid.api.key";
    /**
     * Static, unlike the other fields, so init on any instance sets it and getStripeApiKey reads
     * it without an instance.
     */
    private static String stripeApiKey;

    private String custCreateConfirmEmailTemplate;
    private String regEmailTemplate;
    private String resetPassTemplate;
    private String verificationEmailTemplate;
    private String emailFromAddrHost;
    private String menugreatUrl;

    private ByteArrayDataSource siiopaLogoDataSource;

    private Integer maxMindUserId;
    private String maxMindApiKey;
    private Boolean maxMindLocalDBEnabled;

    private boolean isMenugreat;
    private String appUrl;

    private String medlogicsUrl;
    private String orostoreUrl;
    private String oroHUBAutoLoginParam;
    private String jwtSecretKey;

    private boolean isStandAlone;
    private String lmServiceUrl;
    private String hl7DataServiceUrl;
    private String sendGridApiKey;
    private String smsProviderTypeName;
    private String smsProviderConfig;


    private static CloudResourceCache instance;

    /**
     * Creates the instance on first call without running init, so its fields stay null until
     * init(ServletContext) is called on it.
     */
    public static CloudResourceCache get() {
        if (instance == null) {
            instance = new CloudResourceCache();
        }
        return instance;
    }

    /**
     * Step order matters: the flags are set first because isMenugreat picks the registration
     * template, and stripeApiKey is read before the orostore fallback that checks it. Any
     * exception in the body is logged, not rethrown, so a failure such as a missing template file
     * leaves that field and every later field unset.
     */
    public void init(ServletContext servletContext) throws Exception {
        InputStream regEmailTemplateStream = null;
        InputStream resetPassTemplateStream = null;
        InputStream custCreateConfirmTemplateStream = null;
        InputStream verificationTemplateStream = null;
        InputStream logoStream = null;
        try {
            String appMode = servletContext.getInitParameter("app.mode");
            // Matched case-sensitively, while system.name below is compared ignoring case.
            if ("standalone".equals(appMode)) {
                isStandAlone = true;
            }

            if ("menugreat".equalsIgnoreCase(servletContext.getInitParameter("system.name"))) {
                isMenugreat = true;
                // Also overwrites the shared Constants statics, which changes them for every
                // reader of Constants.
                Constants.appFullName = CommonUIUtil.OROWORKSPACE;
                Constants.host = "https://backoffice.pos-host.example";
            }

            // Stripe apikey init
            stripeApiKey = servletContext.getInitParameter("stripe.apikey");
            emailFromAddrHost = servletContext.getInitParameter("email.from_address.host");
            appUrl = servletContext.getInitParameter("app.url");
            // Removes one trailing slash: "x/" becomes "x", but "x//" becomes "x/".
            if (appUrl != null && appUrl.endsWith("/")) {
                appUrl = appUrl.substring(0, appUrl.length() - 1);
            }
            hl7DataServiceUrl = servletContext.getInitParameter("hl7.data.service.url");
            if (StringUtils.isNotBlank(hl7DataServiceUrl) && hl7DataServiceUrl.endsWith("/")) {
                // When the value ends with '/', lastIndexOf('/') is length - 1, so this also drops
                // exactly one character.
                hl7DataServiceUrl = hl7DataServiceUrl.substring(0, hl7DataServiceUrl.lastIndexOf('/'));
            }

            menugreatUrl = servletContext.getInitParameter("menugreat.url");
            if (StringUtils.isNotBlank(menugreatUrl)) {
                if (menugreatUrl.endsWith("/")) {
                    menugreatUrl = menugreatUrl.substring(0, menugreatUrl.lastIndexOf('/'));
                }
            } else {
                // Used only when the parameter is missing or blank.
                menugreatUrl = "https://dining-portal.example";
            }

            medlogicsUrl = servletContext.getInitParameter("oroposlive.url");
            if (StringUtils.isNotBlank(medlogicsUrl) && medlogicsUrl.endsWith("/")) {
                medlogicsUrl = medlogicsUrl.substring(0, medlogicsUrl.lastIndexOf('/'));
            }

            orostoreUrl = servletContext.getInitParameter("orostore.url");
            if (StringUtils.isNotBlank(orostoreUrl) && orostoreUrl.endsWith("/")) {
                orostoreUrl = orostoreUrl.substring(0, orostoreUrl.lastIndexOf('/'));
            }
            // A value that starts with "{" counts as missing. The fallback is the test host when
            // stripe.apikey starts with "sk_test" and the live host otherwise, including when no
            // key is set.
            if (StringUtils.isBlank(orostoreUrl) || orostoreUrl.startsWith("{")) {
                if (stripeApiKey != null && stripeApiKey.startsWith("sk_test")) {
                    orostoreUrl = "https://test.devhost.example/shop";
                } else {
                    orostoreUrl = "https://shop.vendor.example";
                }
            }

            sendGridApiKey = servletContext.getInitParameter(SEND_GRID_API_KEY);
            smsProviderTypeName = servletContext.getInitParameter("sms.provider.type.name");
            // Set only when the parameter is present, so an existing system property is not
            // cleared by a missing one.
            if (smsProviderTypeName != null) {
                System.setProperty("sms.provider.type.name",smsProviderTypeName);
            }
            smsProviderConfig = servletContext.getInitParameter("sms.provider.config");
            if (smsProviderConfig != null) {
                System.setProperty("sms.provider.config",smsProviderConfig);
            }
            oroHUBAutoLoginParam = servletContext.getInitParameter("orohub_auto_login_param");
            jwtSecretKey = servletContext.getInitParameter("jwt.key");
            // A blank or missing jwt.key falls back to a random key made at this start, so this
            // field is never null once init has run past this point.
            if (StringUtils.isBlank(jwtSecretKey)) {
                // 256 random bits in radix 32 give at most 52 characters, and the key differs on
                // each run that generates it.
                jwtSecretKey = new BigInteger(256, new SecureRandom()).toString(32);
            }

            // Has its own try block, so a bad maxmind value is logged without stopping the
            // template loading below.
            initMaxMindProperties(servletContext);

            regEmailTemplateStream = new FileInputStream(servletContext.getRealPath(WEB_INF_RESOURCES
                    + (isMenugreat ? REGISTRATION_EMAIL_TMPL_NAME : SIIOPA_REGISTRATION_EMAIL_TMPL_NAME)));
            // IOUtils.toString(InputStream) decodes with the platform default charset.
            regEmailTemplate = IOUtils.toString(regEmailTemplateStream);

            custCreateConfirmTemplateStream = new FileInputStream(servletContext.getRealPath(WEB_INF_RESOURCES + custCreateConfirmEmailTmplName));
            custCreateConfirmEmailTemplate = IOUtils.toString(custCreateConfirmTemplateStream);

            resetPassTemplateStream = new FileInputStream(servletContext.getRealPath(WEB_INF_RESOURCES + resetPasswordEmailTmplName));
            resetPassTemplate = IOUtils.toString(resetPassTemplateStream);

            verificationTemplateStream = new FileInputStream(servletContext.getRealPath(WEB_INF_RESOURCES + VERIFICATION_EMAIL_TMPL_NAME));
            verificationEmailTemplate = IOUtils.toString(verificationTemplateStream);

            logoStream = new FileInputStream(servletContext.getRealPath(WEB_INF_RESOURCES + SIIOPA_LOGO));
            // Used only to derive the MIME type from the file name; the image bytes come from the
            // WEB-INF copy opened above.
            ThemeResource resource = new ThemeResource("img/" + SIIOPA_LOGO);
            // ByteArrayDataSource reads the whole stream into memory, so closing logoStream in
            // finally leaves the data source usable.
            siiopaLogoDataSource = new ByteArrayDataSource(logoStream, resource.getMIMEType());

            // Read after all the file loads, so any load failure leaves this null.
            lmServiceUrl = servletContext.getInitParameter("lm.service.url");
        } catch (Exception e) {
            PosLog.error(getClass(), "could not cache resources", e);
        } finally {
            // closeQuietly ignores null and swallows close errors, so streams that were never
            // opened need no check.
            IOUtils.closeQuietly(regEmailTemplateStream);
            IOUtils.closeQuietly(resetPassTemplateStream);
            IOUtils.closeQuietly(verificationTemplateStream);
            IOUtils.closeQuietly(custCreateConfirmTemplateStream);
            IOUtils.closeQuietly(logoStream);
        }
    }

    /**
     * A failure is logged, and any field not yet assigned keeps its earlier value, which is null
     * on the first run.
     */
    private void initMaxMindProperties(ServletContext servletContext) {
        try {
            maxMindUserId = POSUtil.parseInteger(servletContext.getInitParameter("maxmind.user_id"));
            maxMindApiKey = servletContext.getInitParameter("maxmind.api_key");
            maxMindLocalDBEnabled = POSUtil.getBoolean(servletContext.getInitParameter("maxmind.local"));
        } catch (Exception e) {
            PosLog.error(getClass(), e);
        }
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getHl7DataServiceUrl() {
        return hl7DataServiceUrl;
    }

    /**
     * Outside standalone mode this returns the configured app.url. In standalone mode it keeps the
     * browser's protocol and authority and sets the path to /medlogicsbo, so authority h:8080 over
     * http gives host h, port 8080, path /medlogicsbo. A MalformedURLException falls back to the
     * configured value.
     */
    public String getAppUrl(URI locationInBrowser) {
        if (!isStandAlone()) {
            return getAppUrl();
        }

        try {
            URL location = locationInBrowser.toURL();
            String protocol = location.getProtocol();
            String authority = location.getAuthority();
            return protocol + "://" + authority + "/medlogicsbo";
        } catch (MalformedURLException e) {
            return getAppUrl();
        }
    }

    public String getMenugreatUrl() {
        return menugreatUrl;
    }

    public String getMedlogicsUrl() {
        return medlogicsUrl;
    }

    public String getSendGridApiKey() {
        return sendGridApiKey;
    }

    public String getSMSProviderTypeName() {
        return smsProviderTypeName;
    }

    public String getSMSProviderConfig() {
        return smsProviderConfig;
    }

    /**
     * Same rule as getAppUrl(URI) but with path /medlogics, falling back to the value read from
     * oroposlive.url.
     */
    public String getMedlogicsUrl(URI locationInBrowser) {
        if (!isStandAlone()) {
            return getMedlogicsUrl();
        }

        try {
            URL location = locationInBrowser.toURL();
            String protocol = location.getProtocol();
            String authority = location.getAuthority();
            return protocol + "://" + authority + "/medlogics";
        } catch (MalformedURLException e) {
            return getMedlogicsUrl();
        }
    }

    public String getCustCreateConfirmEmailTemplate() {
        return custCreateConfirmEmailTemplate;
    }

    public String getRegEmailTemplate() {
        return regEmailTemplate;
    }

    public String getVerificationEmailTemplate() {
        return verificationEmailTemplate;
    }

    public String getResetPassTemplate() {
        return resetPassTemplate;
    }

    public ByteArrayDataSource getSiiopaLogoDataSource() {
        return siiopaLogoDataSource;
    }

    /**
     * The constant name of the file that backs getSiiopaLogoDataSource, for use as an attachment
     * name.
     */
    public String getSiiopaLogoFileName() {
        return SIIOPA_LOGO;
    }

    public Integer getMaxMindUserId() {
        return maxMindUserId;
    }

    public String getMaxMindApiKey() {
        return maxMindApiKey;
    }

    /**
     * Boxed, so it is null when init has not run or did not reach the assignment.
     */
    public Boolean isMaxMindLocalDBEnabled() {
        return maxMindLocalDBEnabled;
    }

    public boolean isMenugreat() {
        return isMenugreat;
    }

    public boolean isStandAlone() {
        return isStandAlone;
    }

    /**
     * Plain negation, so exactly one of isSiiopa and isMenugreat is true.
     */
    public boolean isSiiopa() {
        return !isMenugreat();
    }

    public static String getStripeApiKey() {
        return stripeApiKey;
    }

    public String getEmailFromAddrHost() {
        return emailFromAddrHost;
    }

    /**
     * Replaces the value read from email.from_address.host until the next init call overwrites it.
     */
    public void setEmailFromAddrHost(String emailFromAddrHost) {
        this.emailFromAddrHost = emailFromAddrHost;
    }

    /**
     * Non-null after a successful init because blank keys are replaced with a random one.
     */
    public String getJWTSecretKey() {
        return jwtSecretKey;
    }

    public String getOroHubAutoLoginParam() {
        return oroHUBAutoLoginParam;
    }

    public String getOrostoreUrl() {
        return orostoreUrl;
    }

    public String getLmServiceUrl() {
        return lmServiceUrl;
    }
}
