package com.fenrimex.team.ybyh.ui.bean.mall;

import java.io.Serializable;

/**
 * A goods category, one chip of the mall's category bar; checked marks the chosen one.
 */
public class GoodsTypeBean implements Serializable {
    /**
     * id is a string here. checked defaults to false, and nothing in this bean limits the checked
     * state to one chip.
     */
    private String id;
    private String name;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
