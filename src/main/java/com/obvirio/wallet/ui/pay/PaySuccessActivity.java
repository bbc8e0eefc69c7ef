/*
 * Shows the outcome of a finished payment. It is launched through start with payNo and payCategory
 * extras, asks the view model for the payment details, and fills the headline amount, the payment
 * info rows, an optional red-packet panel and an optional image banner from the result. Tapping
 * the claim button while it reads 立即领取 asks the view model to draw the discount. The draw result
 * opens a dialog with the amount, switches the panel to its claimed state and, when the dialog is
 * confirmed, slides a shadow image across. discountData and redPackageAmount are shared by both
 * paths: the query sets them, and the draw result replaces the amount when it carries one.
 */
package com.obvirio.wallet.ui.pay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obvirio.wallet.model.PaySuccessQueryModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.pay.viewmodel.PaySuccessViewModel;
import com.obvirio.wallet.ui.utils.PageHelper;
import com.obvirio.wallet.ui.view.dialog.PayRedpackageDialog;
import com.obvirio.wallet.utils.DensityUtil;
import com.obvirio.wallet.utils.StringUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessActivity extends BaseActivity<PaySuccessViewModel> {

    private TextView pay_success2_money_tv;
    private TextView pay_success2_msg_tv;
    private LinearLayout ll_pay_info;
    private TextView tv_pay_info_type;
    private TextView tv_pay_info_amount;
    private TextView tv_pay_info_discount;
    private TextView tv_pay_info_total;
    private TextView tv_pay_info_shop;
    private TextView tv_pay_time;
    private LinearLayout ll_red_package;
    private TextView tv_package_amount_hint;
    private TextView tv_package_amount;
    private TextView tv_package_receive;
    private ImageView img_pay_shadow;
    private TextView tv_package_remind;
    private CardView card_banner;
    private Banner banner;

    /**
     * Read from the intent in initView; if the activity was not launched through start,
     * getStringExtra leaves these null.
     */
    private String payNo = "";
    private String payCategory = "";
    /**
     * Set only when a query result carries a discount; updateRedPackage does nothing while this is
     * null.
     */
    private PaySuccessQueryModel.DiscountModel discountData;
    /**
     * Amount shown in the panel and the dialog. It first holds the discount maximum and is then
     * replaced by the actual drawn amount, if the draw result has a non-empty one.
     */
    private String redPackageAmount = "0";

    /**
     * The extra keys used here must match the ones read back in initView.
     */
    public static void start(Activity context, String payNo, String payCategory) {
        Intent starter = new Intent(context, PaySuccessActivity.class);
        starter.putExtra("payNo", payNo);
        starter.putExtra("payCategory", payCategory);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_pay_success;
    }

    @Override
    public void initView() {
        setTitleBar("支付成功");
        payNo = getIntent().getStringExtra("payNo");
        payCategory = getIntent().getStringExtra("payCategory");

        pay_success2_money_tv = findViewById(R.id.pay_success2_money_tv);
        pay_success2_msg_tv = findViewById(R.id.pay_success2_msg_tv);
        ll_pay_info = findViewById(R.id.ll_pay_info);
        tv_pay_info_type = findViewById(R.id.tv_pay_info_type);
        tv_pay_info_amount = findViewById(R.id.tv_pay_info_amount);
        tv_pay_info_discount = findViewById(R.id.tv_pay_info_discount);
        tv_pay_info_total = findViewById(R.id.tv_pay_info_total);
        tv_pay_info_shop = findViewById(R.id.tv_pay_info_shop);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        ll_red_package = findViewById(R.id.ll_red_package);
        tv_package_amount_hint = findViewById(R.id.tv_package_amount_hint);
        tv_package_amount = findViewById(R.id.tv_package_amount);
        tv_package_receive = findViewById(R.id.tv_package_receive);
        img_pay_shadow = findViewById(R.id.img_pay_shadow);
        tv_package_remind = findViewById(R.id.tv_package_remind);
        card_banner = findViewById(R.id.card_banner);
        banner = findViewById(R.id.banner);
    }

    @Override
    public void initData() {
        viewModel.paySuccessQuery(payNo, payCategory);
        viewModel.paySuccessQueryResult.observe(this, model -> {
            if (model != null) {
                handlePaySuccess(model);
            }
        });
        viewModel.discountDrawSuccess.observe(this, model -> {
            if (model != null) {
                // With no actual amount, the earlier value is kept: the discount maximum, or "0"
                // if no discount was loaded.
                if (!TextUtils.isEmpty(model.getActualAmount())) {
                    redPackageAmount = model.getActualAmount();
                }
                PayRedpackageDialog redpackageDialog = new PayRedpackageDialog(this, redPackageAmount);
                redpackageDialog.setOnConfirmListener(() -> {
                    //红包动画
                    startReadPackageAnimal();
                });
                redpackageDialog.show();
                // Passing true keeps redPackageAmount rather than resetting it to the maximum, so
                // the panel shows the drawn amount. The label also leaves 立即领取, so later taps no
                // longer draw.
                updateRedPackage(true);
            }
        });
    }

    private void handlePaySuccess(PaySuccessQueryModel model) {
        // The pay amount appears both in the headline and in the total row.
        pay_success2_money_tv.setText(StringUtil.amountStr(model.getPayAmt(), "¥"));
        pay_success2_msg_tv.setText(model.getBlessMsg());
        //支付信息
        ll_pay_info.setVisibility(View.VISIBLE);
        tv_pay_info_type.setText(model.getPayTypeDesc());//支付方式
        tv_pay_info_amount.setText(StringUtil.amountStr(model.getOrderAmt(), "¥"));//订单金额
        tv_pay_info_discount.setText(StringUtil.amountStr(model.getOffsetAmt(), "¥"));//抵扣金额
        tv_pay_info_total.setText(StringUtil.amountStr(model.getPayAmt(), "¥"));//支付金额
        tv_pay_info_shop.setText(model.getShopName());//商户名称
        tv_pay_time.setText(model.getPayTime());//支付时间

        //领取红包（有优惠就显示）
        if (model.getDiscount() != null) {
            ll_red_package.setVisibility(View.VISIBLE);
            discountData = model.getDiscount();
            updateRedPackage(false);
        } else {
            ll_red_package.setVisibility(View.GONE);
        }

        // The banner card is shown only for a non-null, non-empty list.
        if (model.getBanners() != null && !model.getBanners().isEmpty()) {
            card_banner.setVisibility(View.VISIBLE);
            List<PaySuccessQueryModel.BannerModel> bannerImagesList = model.getBanners();
            List<String> bannerStrings = new ArrayList<>();
            for (int i = 0; i < model.getBanners().size(); i++) {
                bannerStrings.add(model.getBanners().get(i).getImageUrl());
            }
            // The adapter binds BannerModel items directly. Each image loads with 30-pixel rounded
            // corners, and a tap opens its redirect URL in a web view titled with the banner name.
            banner.setAdapter(new BannerImageAdapter<PaySuccessQueryModel.BannerModel>(bannerImagesList) {
                @Override
                public void onBindView(BannerImageHolder holder, PaySuccessQueryModel.BannerModel data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data.getImageUrl())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
                    //点击事件
                    holder.imageView.setOnClickListener(view -> PageHelper.getInstance().startWebView(PaySuccessActivity.this, data.getRedirectUrl(), data.getBannerName()));
                }
            }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
        } else {
            card_banner.setVisibility(View.GONE);
        }
    }

    /**
     * false gives the unclaimed state and resets the amount to the discount maximum; true gives
     * the claimed state and keeps the current amount. The click listener is set again on each
     * call.
     */
    private void updateRedPackage(boolean isSuccessfully) {
        if (discountData != null) {
            tv_package_remind.setText(discountData.getReminder());
            if (isSuccessfully) {
                tv_package_amount_hint.setText("恭喜获得");
                tv_package_receive.setText("已领取");
                tv_package_receive.setBackgroundResource(R.mipmap.pay_ic_pay_receive_gray);
            } else {
                redPackageAmount = discountData.getDiscountAmt();
                tv_package_amount_hint.setText("最高可领");
                tv_package_receive.setText("立即领取");
                tv_package_receive.setBackgroundResource(R.mipmap.pay_ic_pay_receive_pink);
            }
            tv_package_amount.setText(redPackageAmount);
            tv_package_receive.setOnClickListener(view -> {
                // The draw is gated on the displayed label rather than on a flag, so the label
                // strings in updateRedPackage also control whether a tap draws.
                if ("立即领取".equals(tv_package_receive.getText().toString())) {
                    viewModel.discountDraw(discountData.getDiscountId());
                }
            });
        }
    }

    private void startReadPackageAnimal() {
        // The end position is the panel width, but at least 1000 px. Examples: width 0 or 800
        // gives 1000, and width 1200 gives 1200.
        float endTranX = ll_red_package.getWidth();
        if (endTranX < 1000) {
            endTranX = 1000;
        }
        // The shadow starts 87 dp left of its layout position and slides right over 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(img_pay_shadow, "translationX", -DensityUtil.dp2px(this, 87), endTranX);
        animator.setDuration(1000);
        animator.start();
        // The shadow stays visible after the slide ends at the far position.
        img_pay_shadow.setVisibility(View.VISIBLE);
    }


}
