package com.fenrimex.team.ybyh.ui.bean.mall;

import java.io.Serializable;
import java.util.List;

/**
 * An exchange record: when it was ordered (seconds), the points paid, its delivery status (1 not
 * yet sent) and its goods lines.
 */
public class GoodsExchangeBean implements Serializable {
    /**
     * Seconds in a long, so create_time * 1000 gives milliseconds without overflow. goods_list is
     * null when absent.
     */
    private long create_time;
    private int pay_point;
    private int status;
    private List<GoodsCartBean> goods_list;

    public long getCreate_time() {
        return create_time;
    }

    public int getPay_point() {
        return pay_point;
    }

    public int getStatus() {
        return status;
    }

    public List<GoodsCartBean> getGoods_list() {
        return goods_list;
    }
}
