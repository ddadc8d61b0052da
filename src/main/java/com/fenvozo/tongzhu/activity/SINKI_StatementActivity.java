/*
 * Shows a statement screen by reading a bundled asset text line by line into a TextView under a
 * centred title.
 */
package com.fenvozo.tongzhu.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;
import com.sytetix.android.fw.general.base.XCBaseActivity;
import com.sytetix.android.fw.general.fragment.XCTitleFragmentCommon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SINKI_StatementActivity extends XCBaseActivity {
    private XCTitleFragmentCommon titleFragmentCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.sinki_jzh_l_activity_statement);
        super.onCreate(savedInstanceState);
        titleFragmentCommon = new XCTitleFragmentCommon();
        titleFragmentCommon.setTitleCenter(true, "声明");
        this.addFragment(R.id.xc_id_model_titlebar, titleFragmentCommon);
        this.showContentLayout();
        this.showTitleLayout(true);

        BufferedReader reader = null;
        // Each line is appended with "\n", so the text keeps its line breaks; lines past the limit
        // are dropped.
        String laststr = "";
        try{
            reader = new BufferedReader(new InputStreamReader(getAssets().open("shengming.txt")));
            String line = "";
            int index = 0;
            // Read at most 60 lines of the statement text
            while (index < 60 && (line = reader.readLine()) != null) {
                laststr += line+"\n";
                index++;
            }
        }catch (IOException e){

        }finally {
            // An IOException while opening or reading is ignored, so whatever was read before it
            // is shown, possibly nothing; errors on close are ignored too.
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        TextView tv = (TextView) findViewById(R.id.shengming_text);
        // If the asset could not be opened, laststr stays empty and the view shows no text.
        tv.setText(laststr);
    }

    @Override
    public void onNetRefresh() {
    }

    @Override
    public void onZeroClick() {
    }
}
