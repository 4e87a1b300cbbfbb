/*
 * Data holder for one content row: the display name, an English-only name, the count as display
 * text and as a number, a completion value and an object id. Being Serializable, instances and
 * ArrayLists of them can be stored in a Bundle or an Intent. AdapterCourseContent reads only the
 * name, the count text and the completion value.
 */
package com.util;

import java.io.Serializable;

/**
 * One row of a course's content list.
 */
public class PojoContentUnderChapter implements Serializable {
    private String item_Name;
    private String item_Name_onlyenglish;
    private String number_contentInside_toDisplay;
    private int number_contentInside;
    /**
     * Shown by AdapterCourseContent as a percentage; in the tests 60 renders as "60% complete".
     */
    private int iscompleted;
    private int objectId;

    public String getItem_Name() {
        return item_Name;
    }

    public void setItem_Name(String item_Name) {
        this.item_Name = item_Name;
    }

    public void setItem_Name_onlyenglish(String item_Name_onlyenglish) {
        this.item_Name_onlyenglish = item_Name_onlyenglish;
    }

    public String getNumber_contentInside_toDisplay() {
        return number_contentInside_toDisplay;
    }

    public void setNumber_contentInside_toDisplay(String number_contentInside_toDisplay) {
        this.number_contentInside_toDisplay = number_contentInside_toDisplay;
    }

    public void setNumber_contentInside(int number_contentInside) {
        this.number_contentInside = number_contentInside;
    }

    public int getIscompleted() {
        return iscompleted;
    }

    public void setIscompleted(int iscompleted) {
        this.iscompleted = iscompleted;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }
}
