/*
 * Keeps the application in one eagerly created Config shared by the whole process; each apply call
 * overwrites the stored reference.
 */
package com.norlenor.carservice.widget.toast;

import android.app.Application;

/**
 * App toast; Config.apply gives it the application at start.
 */
public class BToast {

    public static class Config {

        private static final Config INSTANCE = new Config();
        private Application application;

        public static Config getInstance() {
            return INSTANCE;
        }

        public void apply(Application application) {
            this.application = application;
        }
    }
}
