/*
 * Binds each BillModel of the trade bill list into the same account_item_bill row layout. The
 * icon, discount label, red-packet button, name, time and signed amount follow the same rules as
 * the account list. The balance view is never written here. Every bind sets or resets the icon,
 * label, button and listener, so a recycled row carries no earlier item's state. A tap on the
 * red-packet button sends the item's gift id to the supplied BillViewModel.
 */
package com.obvirio.wallet.ui.bill.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.wallet.model.BillModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.bill.viewmodel.BillViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TradeBillAdapter extends BaseQuickAdapter<BillModel, BaseViewHolder> {

    /**
     * Receives the red-packet claims from every row of this list.
     */
    private BillViewModel viewModel;
    public TradeBillAdapter(List<BillModel> list, BillViewModel viewModel) {
        super(R.layout.account_item_bill, list);
        this.viewModel = viewModel;
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, BillModel billModel) {
        // The icon is matched only on the exact strings "01" to "09". Any other charge type shows
        // no icon.
        ImageView bill_flow_iv = baseViewHolder.getView(R.id.bill_flow_iv);
        // A null charge type makes this String switch throw NullPointerException.
        switch (billModel.getChargeType()) {
            case "01":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_01);
                break;
            case "02":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_02);
                break;
            case "03":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_03);
                break;
            case "04":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_04);
                break;
            case "05":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_05);
                break;
            case "06":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_06);
                break;
            case "07":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_07);
                break;
            case "08":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_08);
                break;
            case "09":
                bill_flow_iv.setImageResource(R.mipmap.account_charge_09);
                break;
            default:
                // A recycled row must not keep another type's icon.
                bill_flow_iv.setImageDrawable(null);
                break;
        }
        TextView bill_discount_tv = baseViewHolder.getView(R.id.bill_discount_tv);
        // The label is hidden first, so a recycled row drops an earlier discount.
        bill_discount_tv.setVisibility(View.GONE);
        // The label shows only for charge type "02" with a non-empty gift amount other than "0",
        // "0.0" and "0.00". For example, a gift amount of "3.00" shows "优惠 3.00".
        if ("02".equals(billModel.getChargeType()) && !TextUtils.isEmpty(billModel.getGiftAmount())
                && !"0.00".equals(billModel.getGiftAmount())
                && !"0.0".equals(billModel.getGiftAmount())
                && !"0".equals(billModel.getGiftAmount())){
            baseViewHolder.setGone(R.id.bill_discount_tv, false)
                    .setText(R.id.bill_discount_tv, "优惠 " + billModel.getGiftAmount());
        }

        if (TextUtils.isEmpty(billModel.getGiftId())) {
            baseViewHolder.setGone(R.id.bill_red_packet, true);
        } else {
            baseViewHolder.setGone(R.id.bill_red_packet, false);
            // When the button is shown without discount text, INVISIBLE keeps the label's space,
            // whereas GONE would collapse it. This must run after the discount check above.
            if (bill_discount_tv.getVisibility() == View.GONE) {
                bill_discount_tv.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is rebound for each item. An empty gift id at tap time does nothing.
        baseViewHolder.getView(R.id.bill_red_packet).setOnClickListener(v->{
            if (TextUtils.isEmpty(billModel.getGiftId())) {
                return;
            }
            viewModel.discountDraw(billModel.getGiftId());
        });


        baseViewHolder.setText(R.id.bill_name_tv, billModel.getOrderContent());
        baseViewHolder.setText(R.id.bill_time_tv, billModel.getSettleTime());
        // Only flow type "1" gets a plus sign and orange-red text. Every other value gets a minus
        // sign and dark grey text.
        if ("1".equals(billModel.getFlowType())) {
            baseViewHolder.setText(R.id.bill_num_tv, "+" + billModel.getChargeAmt());
            baseViewHolder.setTextColor(R.id.bill_num_tv, Color.parseColor("#ff754a"));
        } else {
            baseViewHolder.setText(R.id.bill_num_tv, "-" + billModel.getChargeAmt());
            baseViewHolder.setTextColor(R.id.bill_num_tv, Color.parseColor("#333333"));
        }
    }
}
