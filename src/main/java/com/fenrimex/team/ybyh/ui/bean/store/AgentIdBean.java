package com.fenrimex.team.ybyh.ui.bean.store;

import java.io.Serializable;

/**
 * The answer to a store application: the id of the new store.
 */
public class AgentIdBean implements Serializable {
    /**
     * The id is a string, unlike StoreBean's int id.
     */
    private String id;

    public String getId() {
        return id;
    }
}
