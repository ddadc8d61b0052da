/*
 * Holds one day's record in public string fields set by the constructor, plus a JSON array of
 * card-read rows that is never null.
 */
package com.fenvozo.tongzhu.model;

import org.json.JSONArray;

/** 一天的签到信息：日期及当天的刷卡记录 rows [{time, parentName, type "1"入园 / "2"离园}] */
public class SafeInfoModel {
    public String id, date, enterTime, enterParent, curriculumContent, recipesContent, leaveTime, leaveParent;
    /**
     * Starts as an empty array, so getReadCardRows has something to return even if the setter is
     * never called.
     */
    private JSONArray readCardRows = new JSONArray();

    public SafeInfoModel(String id, String date, String enterTime, String enterParent, String curriculumContent,
                         String recipesContent, String leaveTime, String leaveParent) {
        this.id = id;
        this.date = date;
        this.enterTime = enterTime;
        this.enterParent = enterParent;
        this.curriculumContent = curriculumContent;
        this.recipesContent = recipesContent;
        this.leaveTime = leaveTime;
        this.leaveParent = leaveParent;
    }

    public void setReadCardRows(JSONArray rows) {
        // A null argument is replaced by a new empty array rather than stored.
        readCardRows = rows == null ? new JSONArray() : rows;
    }

    public JSONArray getReadCardRows() {
        return readCardRows;
    }
}
