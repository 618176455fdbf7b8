/*
 * Binds one exchange-record row: order date, total points with a grey label, a status icon, and a
 * nested list of the order's goods. Each bind builds a new GoodsExchangeRecordGoodsAdapter for the
 * inner RecyclerView and feeds it the bean's goods list. The outer row and the inner list
 * therefore share no adapter state.
 */
package com.fenrimex.team.ybyh.ui.adapter.mall;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsExchangeBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsExchangeRecordAdapter extends BaseQuickAdapter<GoodsExchangeBean, BaseViewHolder> {


    public GoodsExchangeRecordAdapter() {
        super(R.layout.item_goods_exchange_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsExchangeBean bean) {

        // A create time of zero leaves only the "下单时间：" label with no date, instead of formatting
        // a zero timestamp.
        holder.setText(R.id.tv_time, "下单时间：" + (bean.getCreate_time() == 0 ? "" : TimeUtil.timeStamp2Date(bean.getCreate_time(), "yyyy-MM-dd")));

        SpannableString spannableString = new SpannableString("合计：" + bean.getPay_point() + "积分");
        // This style recolours only the span it covers, so only the label turns grey while the
        // points keep the view's own colour.
        CharacterStyle characterStyle = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(ContextCompat.getColor(mContext, R.color.color_home_bottom_txt_gray));
            }
        };
        // The span runs from 0 to the label's length, so with a pay point of 200 the text is
        // "合计：200积分" and only its first three characters are grey.
        spannableString.setSpan(characterStyle, 0, "合计：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) holder.getView(R.id.tv_integral)).setText(spannableString);

        // A status of 1 picks one icon; every other status value picks the second.
        holder.setImageResource(R.id.iv_status, bean.getStatus() == 1 ? R.drawable.icon_exchange_send : R.drawable.icon_exchange_sended);


        RecyclerView recyclerView = holder.getView(R.id.rv_goods);

        // A fresh layout manager and child adapter are attached on every bind, so a recycled row
        // never shows a previous order's goods.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is turned off so the inner list scrolls with the outer one rather than
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
        GoodsExchangeRecordGoodsAdapter adapter = new GoodsExchangeRecordGoodsAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(bean.getGoods_list());


    }


}
