/*
 * Wraps one ShareBean field; getShareData returns null until setShareData stores a value.
 */
package com.fenrimex.team.ybyh.ui.bean.offline;

import com.fenrimex.team.ybyh.ui.bean.ShareBean;

public class OrderInfoBean {

    private ShareBean shareData;

    public ShareBean getShareData() {
        return shareData;
    }

    public void setShareData(ShareBean shareData) {
        this.shareData = shareData;
    }
}
