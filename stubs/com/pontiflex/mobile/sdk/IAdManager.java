// Stand-in for the Pontiflex ad and registration SDK, which is not available: only the members
// that Main calls, and no ads are shown or registrations made.
package com.pontiflex.mobile.sdk;

public interface IAdManager {
	enum RegistrationMode {
		RegistrationAdHoc
	}

	void setRegistrationRequired(boolean required);

	void setRegistrationMode(RegistrationMode mode);

	void startRegistrationActivity();
}
