package com.fenrimex.team.ybyh.ui.bean.mine;

import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;

import java.util.List;

/**
 * One points record: an income (type_text, amount) or an expense (the goods exchanged,
 * goods_list), made at create_time (seconds).
 */
public class IntegralDetailIncomeBean {
    /**
     * Whichever of type_text and goods_list the answer omits reads null, so test it before telling
     * an income from an expense.
     */
    private String type_text;
    private int amount;
    private long create_time;
    private List<GoodsCartBean> goods_list;

    public String getType_text() {
        return type_text;
    }

    public int getAmount() {
        return amount;
    }

    public long getCreate_time() {
        return create_time;
    }

    public List<GoodsCartBean> getGoods_list() {
        return goods_list;
    }
}
