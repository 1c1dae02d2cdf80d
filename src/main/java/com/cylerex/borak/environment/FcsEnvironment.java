package com.cylerex.borak.environment;

import android.content.Context;

import com.cylerex.borak.BuildConfig;

/**
 * Where the app's servers are and which environment it runs in. Both are read from system
 * properties at every call: "borak.server" is the base URL of the server (by default this
 * machine, where the stub server runs), "borak.countrylookup" is the scheme, host and port of the
 * two IP-to-country lookup services (by default the same stub server) and "borak.environment" is 1
 * for staging and anything else for production.
 */
public class FcsEnvironment {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8086";

    public static AppEnvironment getAppEnvironment() {
        return new AppEnvironment();
    }

    /**
     * The package's version name, or BuildConfig.VERSION_NAME when the package manager has none.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The environment of the current settings.
     */
    public static class AppEnvironment {

        /**
         * 1 for staging, which shows debug toasts and uses short subscription periods; anything
         * else for production.
         */
        public int getType() {
            try {
                return Integer.parseInt(System.getProperty("borak.environment", "0").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String getAppServerUrl() {
            return System.getProperty("borak.server", DEFAULT_SERVER) + "/app";
        }

        public String getChatServerUrl() {
            return System.getProperty("borak.server", DEFAULT_SERVER) + "/chat";
        }

        /**
         * Scheme, host and port of the IP-to-country lookup services; the callers add the paths.
         */
        public String getCountryLookupServer() {
            return System.getProperty("borak.countrylookup", DEFAULT_SERVER);
        }
    }
}
