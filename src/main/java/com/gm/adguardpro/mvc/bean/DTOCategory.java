/*
 * One row of ApplistAdapter2. A row of type 0 supplies categoryStr as a section title, and any
 * other type supplies dtoApps as a grid.
 */
package com.gm.adguardpro.mvc.bean;

import java.util.ArrayList;
import java.util.List;

public class DTOCategory extends BaseBean {
    int type;//0 代表栏目头   1代表具体App列表布局
    String categoryStr;
    /**
     * Starts empty, so header rows built with the String constructor still return a non-null list.
     */
    List<DTOApp> dtoApps = new ArrayList<>();

    public DTOCategory(int type, String categoryStr) {
        this.type = type;
        this.categoryStr = categoryStr;
    }

    /**
     * Keeps the caller's list itself, so ApplistAdapter2 appending its ad item also changes the
     * list the caller passed in.
     */
    public DTOCategory(int type, List<DTOApp> list) {
        this.type = type;
        this.dtoApps = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryStr() {
        return categoryStr;
    }

    public void setCategoryStr(String categoryStr) {
        this.categoryStr = categoryStr;
    }

    public List<DTOApp> getDtoApps() {
        return dtoApps;
    }

    public void setDtoApps(List<DTOApp> dtoApps) {
        this.dtoApps = dtoApps;
    }
}
