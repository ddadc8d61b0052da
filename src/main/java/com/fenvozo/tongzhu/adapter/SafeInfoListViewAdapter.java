/*
 * Builds one row per SafeInfoModel day. One text view shows the date, and the other shows a line
 * per card-reading row made from its time, parent name and a type label. The lines are joined with
 * newlines, so a day with two readings shows two lines.
 */
package com.fenvozo.tongzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.fenvozo.tongzhu.model.SafeInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 签到列表：每天一项，日期 + 每次刷卡一行（如 "08:01 妈妈 送入园"） */
public class SafeInfoListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SafeInfoModel> list;

    public SafeInfoListViewAdapter(Context context, ArrayList<SafeInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; the text views are looked up again on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.safe_info_list_item, parent, false);
        }
        SafeInfoModel model = list.get(position);
        StringBuilder content = new StringBuilder();
        JSONArray rows = model.getReadCardRows();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // Entries that are not JSON objects are skipped. optString gives "" for missing keys,
            // so a line is still built for a partial row.
            if (row == null) continue;
            // The newline goes before every line but the first, so there is no trailing blank
            // line.
            if (content.length() > 0) content.append("\n");
            // A type of "2" gets the leaving label; every other value, a missing one included,
            // gets the entering label.
            content.append(row.optString("time")).append(" ").append(row.optString("parentName"))
                    .append("2".equals(row.optString("type")) ? " 接离园" : " 送入园");
        }
        ((TextView) convertView.findViewById(R.id.safeInfoListItem_time_tv)).setText(model.date);
        ((TextView) convertView.findViewById(R.id.safeInfoListItem_content_tv)).setText(content);
        return convertView;
    }
}
