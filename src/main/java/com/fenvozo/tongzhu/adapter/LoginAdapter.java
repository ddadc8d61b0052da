/*
 * Shows the stored account names as plain rows, each using the tag spinner's item layout and its
 * name text view.
 */
package com.fenvozo.tongzhu.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenvozo.tongzhu.R;

import java.util.List;

/** 登录页历史账号列表 */
public class LoginAdapter extends ArrayAdapter<String> {

    public LoginAdapter(Context context, List<String> accounts) {
        super(context, R.layout.tag_spinner_item, R.id.tagSpinnerItem_name_tv, accounts);
    }
}
