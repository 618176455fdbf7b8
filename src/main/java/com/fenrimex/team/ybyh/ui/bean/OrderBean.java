package com.fenrimex.team.ybyh.ui.bean;

import java.io.Serializable;

/**
 * An order just created; its id goes to the pay screens.
 */
public class OrderBean implements Serializable {
    /**
     * Named as the response's order_id key. The class is Serializable so it can go in an Intent
     * extra.
     */
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
