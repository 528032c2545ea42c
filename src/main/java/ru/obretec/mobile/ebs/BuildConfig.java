package ru.obretec.mobile.ebs;

/**
 * Build settings. Server addresses are not fixed in the code: each is read, once, from a JVM system property
 * (ebs.*) or else from the environment variable of the same name in upper case with '_' for '.' (EBS_API_URL ...).
 * An unset address is empty, so nothing is called until it is configured.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(setting("ebs.debug", "false"));
    public static final String APPLICATION_ID = "ru.obretec.mobile.ebs";
    public static final String BUILD_TYPE = DEBUG ? "debug" : "release";

    /** Base address of the app's backend (ends with '/'). */
    public static final String API_URL = setting("ebs.api.url", "");
    /** Base address of the images (story pictures, offer icons; ends with '/'); the backend's address when unset. */
    public static final String IMAGE_URL = setting("ebs.image.url", API_URL);
    /** Base address of the EBS verification API (ends with '/'). */
    public static final String EBS_API_URL = setting("ebs.ebs.api.url", "");
    /** Host of the EBS verification API. */
    public static final String EBS_API_HOST = setting("ebs.ebs.api.host", "");
    /** Where the crypto provider fetches its certificate. */
    public static final String SKZI_CERT_URL = setting("ebs.skzi.cert.url", "");
    /** Registration servers of the crypto provider, comma separated in the setting. */
    public static final String[] SKZI_REG_URLS = list(setting("ebs.skzi.reg.urls", ""));

    private BuildConfig() {
    }

    private static String setting(String name, String defaultValue) {
        String value = System.getProperty(name);
        if (value == null) {
            value = System.getenv(name.toUpperCase(java.util.Locale.ROOT).replace('.', '_'));
        }
        return value != null ? value.trim() : defaultValue;
    }

    private static String[] list(String value) {
        if (value.isEmpty()) {
            return new String[0];
        }
        java.util.List<String> items = new java.util.ArrayList<>();
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items.toArray(new String[0]);
    }
}
