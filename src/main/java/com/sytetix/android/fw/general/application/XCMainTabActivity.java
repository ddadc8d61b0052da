package com.sytetix.android.fw.general.application;

import com.sytetix.android.fw.general.base.XCBaseActivity;

/**
 * The app's main (tabs) screen. XCApplication.toXCActivity keeps instances of this class when it
 * clears the stack.
 */
public abstract class XCMainTabActivity extends XCBaseActivity {
}
