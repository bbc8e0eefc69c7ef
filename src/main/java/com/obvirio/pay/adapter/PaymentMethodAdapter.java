/*
 * Lists payment options. Each row shows a logo, a name, a balance line for payType 4, a promotion
 * text, and then one of two modes picked by showCheckView. Selection mode draws a check state from
 * checkType or from sceneFlag, while amount mode shows a per-row amount. Unlike the merge adapter,
 * a tap changes no state here and only forwards the item to the listener. The owner must update
 * the public fields and then call a notify method before rows show the change.
 */
package com.obvirio.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvirio.pay.R;
import com.obvirio.pay.model.response.PayTypeResponse;

import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder> {

    private Context context;
    private List<PayTypeResponse> paymentMethods;
    private OnPaymentMethodSelectedListener listener;

    /**
     * It is read on each bind, so flipping it affects only rows that are rebound afterwards.
     */
    public boolean showCheckView = true;

    /**
     * Compared with payType in selection mode; no code in this adapter changes it.
     */
    public int checkType = -1;
    /**
     * In amount mode this one value is shown on every row whose payType is not 4.
     */
    public long individualAmount = 0;

    public PaymentMethodAdapter(Context context, List<PayTypeResponse> paymentMethods) {
        this.context = context;
        this.paymentMethods = paymentMethods;
    }

    @Override
    public int getItemCount() {
        return paymentMethods != null ? paymentMethods.size() : 0;
    }

    public void setOnPaymentMethodSelectedListener(OnPaymentMethodSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PayTypeResponse response = paymentMethods.get(position);

        // 加载图标
        Glide.with(context).load(response.icon).into(holder.img_pay_logo);

        // 设置支付方式名称
        holder.tv_pay_name.setText(response.name);

        // 设置余额数额显示逻辑，仅当 payType 为 4 时显示
        long balance = response.currentWalletAmount != null ? response.currentWalletAmount : 0;
        // Null wallet values count as 0, so unboxing them cannot throw.
        long availableBalance = response.currentAvailableWalletAmount != null ? response.currentAvailableWalletAmount : 0;
        // For example, balance 5000 with available 3000 gives "余额:50.00元|可用:30.00元". When balance
        // is not greater than available, only the first part is shown.
        if (response.payType == 4) {
            StringBuilder balanceText = new StringBuilder()
                    .append("余额:").append(String.format("%.2f", balance / 100.0)).append("元");

            // 如果实际余额大于可用余额，拼接可用余额
            if (balance > availableBalance) {
                balanceText.append("|可用:").append(String.format("%.2f", availableBalance / 100.0)).append("元");
            }

            holder.tv_pay_amount.setText(balanceText.toString());
            holder.tv_pay_amount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_pay_amount.setVisibility(View.GONE);
        }

        if (response.payType == 3) {
            holder.img_pay_icon.setVisibility(View.VISIBLE);
            holder.img_pay_icon.setImageResource(R.mipmap.ic_pay_ysf);
        } else {
            holder.img_pay_icon.setVisibility(View.GONE);
        }

        // The promotion text needs both isFavor == 1 and a non-empty comment; otherwise it is
        // hidden so that a recycled row loses any old text.
        if (response.isFavor == 1 && response.favorComment != null && !response.favorComment.isEmpty()) {
            holder.tv_pay_activity.setText(response.favorComment);
            holder.tv_pay_activity.setVisibility(View.VISIBLE);
        } else {
            holder.tv_pay_activity.setVisibility(View.GONE);
        }

        if (showCheckView) {
            // 选中框显示逻辑
            holder.img_pay_check.setVisibility(View.VISIBLE);
            // Every merge and charge view is hidden first, and the branches below turn back on
            // only what their case needs, so a recycled row keeps no state from a previous item.
            holder.img_pay_merge.setVisibility(View.GONE);
            holder.tv_pay_merge.setVisibility(View.GONE);
            holder.tv_pay_charge.setVisibility(View.GONE);
            holder.tv_pay_charge2.setVisibility(View.GONE);
            holder.ll_merge_amount.setVisibility(View.GONE);

            // For payType 4, sceneFlag 1 always shows the gray check whatever checkType is, and
            // sceneFlag 2 swaps the check for the merge views. All other rows follow checkType.
            if (response.payType == 4 && response.sceneFlag == 1) {
                // 显示灰色选中图标
                holder.img_pay_check.setImageResource(R.mipmap.ic_pay_check_gray);
            } else if (response.payType == 4 && response.sceneFlag == 2) {
                holder.tv_pay_merge.setVisibility(View.VISIBLE);
                holder.img_pay_merge.setVisibility(View.VISIBLE);
                holder.img_pay_check.setVisibility(View.GONE);
            } else {
                if (response.payType == checkType) {
                    // 选中状态
                    holder.img_pay_check.setImageResource(R.mipmap.ic_pay_check);
                } else {
                    // 未选中
                    holder.img_pay_check.setImageResource(R.mipmap.ic_pay_uncheck);
                }
            }
        } else {
            holder.img_pay_check.setVisibility(View.GONE);
            holder.img_pay_merge.setVisibility(View.GONE);
            holder.tv_pay_merge.setVisibility(View.GONE);
            holder.tv_pay_charge.setVisibility(View.GONE);
            holder.tv_pay_charge2.setVisibility(View.GONE);
            // Amount mode shows the amount box and hides every selection view.
            holder.ll_merge_amount.setVisibility(View.VISIBLE);

            if (response.payType == 4) {
                // The format puts a space after the currency sign; for example 1050 becomes "¥
                // 10.50".
                holder.tv_merge_amount.setText("¥" + String.format(" %.2f", response.walletAmount / 100.0));
            } else {
                holder.tv_merge_amount.setText("¥" + String.format(" %.2f", individualAmount / 100.0));
            }
        }

        // 设置下划线显示
        if (position == 0) {
            holder.view_pay_line.setVisibility(View.GONE); // 第一条不显示下划线
        } else {
            holder.view_pay_line.setVisibility(View.VISIBLE); // 其余条目显示下划线
        }

        // No selection state changes here; the listener decides what a tap does.
        holder.itemView.setOnClickListener(v -> {
            // 触发回调
            if (listener != null) {
                listener.onPaymentMethodSelected(response);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_pay_item_payment_method, parent, false);
        return new ViewHolder(view);
    }

    public interface OnPaymentMethodSelectedListener {
        void onPaymentMethodSelected(PayTypeResponse paymentMethod);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pay_logo, img_pay_icon, img_pay_merge, img_pay_check;
        TextView tv_pay_name, tv_pay_amount, tv_pay_activity, tv_merge_amount, tv_pay_charge, tv_pay_charge2;
        LinearLayout tv_pay_merge, ll_merge_amount;
        View view_pay_line;

        public ViewHolder(View view) {
            super(view);
            img_pay_logo = view.findViewById(R.id.img_pay_logo);
            img_pay_icon = view.findViewById(R.id.img_pay_icon);
            img_pay_merge = view.findViewById(R.id.img_pay_merge);
            tv_pay_name = view.findViewById(R.id.tv_pay_name);
            tv_pay_amount = view.findViewById(R.id.tv_pay_amount);
            tv_pay_activity = view.findViewById(R.id.tv_pay_activity);
            tv_merge_amount = view.findViewById(R.id.tv_merge_amount);
            tv_pay_charge = view.findViewById(R.id.tv_pay_charge);
            tv_pay_charge2 = view.findViewById(R.id.tv_pay_charge2);
            img_pay_check = view.findViewById(R.id.img_pay_check);
            tv_pay_merge = view.findViewById(R.id.tv_pay_merge);
            ll_merge_amount = view.findViewById(R.id.ll_merge_amount);
            view_pay_line = view.findViewById(R.id.view_pay_line);
        }
    }
}
