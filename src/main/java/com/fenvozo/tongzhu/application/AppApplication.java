/*
 * Keeps the running application instance in a static field for global access, and owns one channel
 * database helper that is created the first time it is asked for.
 */
package com.fenvozo.tongzhu.application;

import com.fenvozo.tongzhu.db.SQLHelper;
import com.sytetix.android.fw.general.application.XCApplication;

public class AppApplication extends XCApplication {

	private static AppApplication app;
	private SQLHelper sqlHelper;

	public static AppApplication getApp() {
		// Null until onCreate has run.
		return app;
	}

	@Override
	public void onCreate() {
		app = this;
		super.onCreate();
	}

	/** the channel database helper, made on first use */
	public SQLHelper getSQLHelper() {
		// The helper is made on the first call and reused after that.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}
}
