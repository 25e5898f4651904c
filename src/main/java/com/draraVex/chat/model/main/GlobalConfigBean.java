/*
 * Global configuration in two nested parts: Config holds the sysId and servId strings, and Switchs
 * holds a withdraw string.
 */
package com.draraVex.chat.model.main;

public class GlobalConfigBean {
    private Config config;
    private Switchs switchs;

    public Config getConfig() {
        return config;
    }

    public Switchs getSwitchs() {
        return switchs;
    }

    public static class Config {
        private String sysId;
        private String servId;

        public String getSysId() {
            return sysId;
        }

        public String getServId() {
            return servId;
        }
    }

    /**
     * Either nested object is null until it is filled, so reaching a value takes two getters.
     */
    public static class Switchs {
        private String withdraw;

        public String getWithdraw() {
            return withdraw;
        }
    }
}
