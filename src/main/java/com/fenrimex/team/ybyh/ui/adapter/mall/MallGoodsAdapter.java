/*
 * Binds one mall goods card: cover image, name, and a points price whose unit is drawn at a fixed
 * text size. The span setup below runs on every bind, so each card gets its own style object.
 */
package com.fenrimex.team.ybyh.ui.adapter.mall;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mall.MallGoodsBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class MallGoodsAdapter extends BaseQuickAdapter<MallGoodsBean, BaseViewHolder> {


    public MallGoodsAdapter() {
        super(R.layout.item_mall_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, MallGoodsBean bean) {

        ImageUtil.loadImageMemory(mContext, bean.getCover_middle_image(), (RoundImageCommonView) holder.getView(R.id.riv_bg));
        holder.setText(R.id.tv_goods_name, bean.getName());
        TextView textView = holder.getView(R.id.tv_integral);

        String str = bean.getPoint() + "积分";
        SpannableString spanText = new SpannableString(str);
        // This style overrides only the text size, at 13dp converted to pixels, for the characters
        // it covers.
        CharacterStyle characterStyle = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(mContext,13));
            }

        };
        // The span starts two characters from the end, covering the two-character "积分" suffix. For
        // a point of 100, the string "100积分" has length 5, so characters 3 to 5 get the smaller
        // size and the number keeps the view's size.
        spanText.setSpan(characterStyle, str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanText);
    }
}
