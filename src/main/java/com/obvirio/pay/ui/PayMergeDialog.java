/*
 * Shows a centred dialog for combined payment, with the wallet's icon, name and balance at the top
 * and a list of other pay types below. The merge button starts disabled. It is re-enabled whenever
 * the adapter reports a selection and its checkType is not -1. Tapping it passes the adapter's
 * chosen type and individualAmount to the registered listener and then closes the dialog. The
 * listener must be set through setOnMergeClickListener before that tap to receive anything.
 */
package com.obvirio.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvirio.pay.R;
import com.obvirio.pay.adapter.PayMergeTypeAdapter;
import com.obvirio.pay.model.response.PayTypeResponse;

import java.util.List;

public class PayMergeDialog extends Dialog {

    private TextView tv_wallet_title;
    private TextView tv_wallet_amount;
    private ImageView img_pay_close;
    private RecyclerView rv_pay_merge;
    private Button btn_pay_merge;
    private ImageView img_wallet_logo;
    private PayMergeTypeAdapter mAdapter;
    private OnMergeClickListener mergeClickListener;

    /**
     * Amount in hundredths, set by the constructor before initView reads it for the button label.
     */
    long payAmount = 0;
    PayTypeResponse wallet;
    List<PayTypeResponse> dataList;

    public PayMergeDialog(Context context, long payAmount, PayTypeResponse wallet, List<PayTypeResponse> dataList) {
        super(context);

        // The layout is set first because initView's findViewById calls search this content.
        setContentView(R.layout.pay_pay_dialog_merge_type);
        Window window = getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame; the width spans the
            // screen while the height wraps the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // Outside taps do not close it; the close icon, the merge button or the back key still
        // can.
        this.setCanceledOnTouchOutside(false);

        // Assigned before initView, which reads wallet, dataList and payAmount.
        this.wallet = wallet;
        this.dataList = dataList;
        this.payAmount = payAmount;
        initView(context);
    }

    private void initView(Context context) {
        img_wallet_logo = findViewById(R.id.img_wallet_logo);
        img_pay_close = findViewById(R.id.img_pay_close);
        rv_pay_merge = findViewById(R.id.rv_pay_merge);
        tv_wallet_title = findViewById(R.id.tv_wallet_title);
        tv_wallet_amount = findViewById(R.id.tv_wallet_amount);
        btn_pay_merge = findViewById(R.id.btn_pay_merge);

        img_pay_close.setOnClickListener(v -> dismiss());

        // wallet must not be null here; Glide loads its icon in the background.
        Glide.with(context).load(wallet.icon).into(img_wallet_logo);
        tv_wallet_title.setText(wallet.name);
        // Hundredths become yuan: a walletAmount of 12345 shows as ¥123.45. String.format uses the
        // default locale, so the decimal separator can vary.
        tv_wallet_amount.setText("¥" + String.format("%.2f", (wallet.walletAmount / 100.00)));

        mAdapter = new PayMergeTypeAdapter(context, dataList);
        // On each selection callback the button follows the adapter's current checkType, and -1
        // disables it.
        mAdapter.setOnPaymentMethodSelectedListener(paymentMethod -> btn_pay_merge.setEnabled(mAdapter.checkType != -1));
        rv_pay_merge.setLayoutManager(new LinearLayoutManager(context));
        rv_pay_merge.setAdapter(mAdapter);

        // Disabled until the adapter reports a selection.
        btn_pay_merge.setEnabled(false);
        // A payAmount of 5000 gives the label "组合支付  ¥50.00".
        btn_pay_merge.setText("组合支付  ¥" + String.format("%.2f", payAmount / 100.00));
        btn_pay_merge.setOnClickListener(v -> {
            if (mergeClickListener != null) {
                // Sends the adapter's individualAmount, not this dialog's payAmount.
                mergeClickListener.onMergeClick(mAdapter.checkType, mAdapter.individualAmount);
            }
            // Closes even when no listener is set, in which case the choice goes nowhere.
            dismiss();
        });
    }


    /**
     * payType receives the adapter's checkType and payAmount its individualAmount.
     */
    public interface OnMergeClickListener {
        void onMergeClick(int payType, long payAmount);
    }

    public void setOnMergeClickListener(OnMergeClickListener mergeClickListener) {
        this.mergeClickListener = mergeClickListener;
    }

}
