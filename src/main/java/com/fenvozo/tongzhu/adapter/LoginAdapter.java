package com.fenvozo.tongzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;

import java.util.List;

/** 登录页历史账号列表 */
public class LoginAdapter extends BaseAdapter {
    private Context context;
    private List<String> accounts;

    public LoginAdapter(Context context, List<String> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tag_spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tagSpinnerItem_name_tv)).setText(accounts.get(position));
        return convertView;
    }
}
