package com.fenvozo.tongzhu.application;

/**
 * Base of the screens with title fragments; the same login guard as BaseActivity.
 */
public class MyXCBaseActivity extends BaseActivity {
}
