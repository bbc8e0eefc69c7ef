/*
 * Lists payment options as selectable rows, each showing a logo loaded with Glide, a name and an
 * amount in yuan. Selection is kept in the public fields checkType and individualAmount, keyed by
 * payType rather than by row position. A tap toggles that state, rebinds every row so that only
 * the matching payType shows the checked image, and then tells the listener. Callers can read the
 * two public fields to learn the current choice.
 */
package com.obvirio.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvirio.pay.R;
import com.obvirio.pay.model.response.PayTypeResponse;

import java.util.List;

public class PayMergeTypeAdapter extends RecyclerView.Adapter<PayMergeTypeAdapter.ViewHolder> {

    private Context context;
    private List<PayTypeResponse> paymentMethods;
    private OnPaymentMethodSelectedListener listener;

    /**
     * -1 means no row is selected. Any rows that share the selected payType are all drawn as
     * checked.
     */
    public int checkType = -1;
    /**
     * Holds the individualAmount of the selected row, and goes back to 0 when the selection is
     * cleared.
     */
    public long individualAmount = 0;

    public PayMergeTypeAdapter(Context context, List<PayTypeResponse> paymentMethods) {
        this.context = context;
        this.paymentMethods = paymentMethods;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never indexes a missing list.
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

        // In this adapter the check image is always visible, and only its picture changes with the
        // selection.
        holder.img_pay_check.setVisibility(View.VISIBLE);
        if (response.payType == checkType) {
            // 选中状态
            holder.img_pay_check.setImageResource(R.mipmap.ic_pay_check);
        } else {
            // 未选中
            holder.img_pay_check.setImageResource(R.mipmap.ic_pay_uncheck);
        }

        // Visibility is set in both branches because row views are recycled; a reused row would
        // otherwise keep the icon from its previous item.
        if (response.payType == 3) {
            holder.img_pay_icon.setVisibility(View.VISIBLE);
        } else {
            holder.img_pay_icon.setVisibility(View.GONE);
        }

        // The amount is held in hundredths; for example 1999 / 100.0 = 19.99 is shown as "¥19.99".
        holder.tv_pay_amount.setText("¥" + String.format("%.2f", response.individualAmount / 100.0));

        // Tapping the selected row again clears it to -1 and 0, while tapping another row replaces
        // the selection. notifyDataSetChanged redraws every row so the old row turns unchecked.
        // The listener fires in both cases, after the state changes, so it must read checkType to
        // tell a selection from a deselection.
        holder.itemView.setOnClickListener(v -> {
            if (checkType != response.payType) {
                checkType = response.payType;
                individualAmount = response.individualAmount;
            } else {
                checkType = -1;
                individualAmount = 0;
            }
            notifyDataSetChanged();

            // 触发回调
            if (listener != null) {
                listener.onPaymentMethodSelected(response);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against parent with attachToRoot false, so it gets RecyclerView
        // layout params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_pay_item_merge_type, parent, false);
        return new ViewHolder(view);
    }

    public interface OnPaymentMethodSelectedListener {
        void onPaymentMethodSelected(PayTypeResponse paymentMethod);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pay_logo, img_pay_icon, img_pay_check;
        TextView tv_pay_name, tv_pay_amount;

        public ViewHolder(View view) {
            super(view);
            img_pay_logo = view.findViewById(R.id.img_pay_logo);
            img_pay_icon = view.findViewById(R.id.img_pay_icon);
            tv_pay_name = view.findViewById(R.id.tv_pay_name);
            tv_pay_amount = view.findViewById(R.id.tv_pay_amount);
            img_pay_check = view.findViewById(R.id.img_pay_check);
        }
    }
}
