// Stand-in for the Pontiflex ad and registration SDK, which is not available: hands out an
// IAdManager that shows no ads and registers nothing.
package com.pontiflex.mobile.sdk;

import android.app.Application;

public class AdManagerFactory {
	public static IAdManager createInstance(Application application) {
		return new IAdManager() {
			public void setRegistrationRequired(boolean required) {
			}

			public void setRegistrationMode(RegistrationMode mode) {
			}

			public void startRegistrationActivity() {
			}
		};
	}
}
