/*
 * Shows the user's account flow as a paged list filtered by charge type. initView wires the list,
 * the filter and the pull-to-refresh layout. initData fills the filter options, subscribes to the
 * view model and starts the first load. The fields page and chargeType are shared by the refresh
 * callbacks, the filter pop and the observers: each request reads both, and each reply checks
 * page, so page 1 replaces the rows and later pages append.
 */
package com.obvirio.wallet.ui.bill;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvirio.wallet.model.BillModel;
import com.obvirio.wallet.model.ValueModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.bill.adapter.AccountBillAdapter;
import com.obvirio.wallet.ui.bill.viewmodel.BillViewModel;
import com.obvirio.wallet.ui.view.OnlyWheelPop;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细
 */
public class AccountBillActivity extends BaseActivity<BillViewModel> {
    private RecyclerView recycler;
    private SmartRefreshLayout only_smart;
    private TextView selected_status;
    private OnlyWheelPop pop;
    private View mEmptyView;

    private AccountBillAdapter adapter;
    /**
     * Passed to the adapter at construction and never reassigned; rows change only by mutating
     * this list in place, followed by notifyDataSetChanged.
     */
    private List<BillModel> dataList = new ArrayList<>();
    private List<ValueModel> typeList = new ArrayList<>();

    /**
     * Filter code sent with every request; "00" is the value of the first typeList entry.
     */
    private String chargeType = "00";
    /**
     * One-based page of the latest request; onRefresh sets it to 1 and onLoadMore adds one before
     * loading.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_account_bill;
    }

    @Override
    public void initView() {
        setTitleBar("账户明细");

        View selectedAll = findViewById(R.id.selectedAll);
        selectedAll.setOnClickListener(view -> showTypePop());

        only_smart = findViewById(R.id.only_smart);

        selected_status = findViewById(R.id.selected_status);

        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AccountBillAdapter(dataList, viewModel);
        // Only a row whose own chargeType is "02" and that carries an order number opens the
        // refund code screen; taps on other rows do nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BillModel model = dataList.get(position);
            if (model == null) return;
            if (!"02".equals(model.getChargeType())) return;
            if (TextUtils.isEmpty(model.getOrderNo())) return;
            Intent intent = new Intent(AccountBillActivity.this, RefundCodeActivity.class);
            intent.putExtra("orderNo", model.getOrderNo());
            startActivity(intent);
        });
        recycler.setAdapter(adapter);

        only_smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page + 1;
                loadAccountBills();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadAccountBills();
            }
        });
    }

    @Override
    public void initData() {
        // Keys are the wheel labels and values are the codes sent as chargeType, looked up by
        // wheel position rather than derived from it: position 8 gives "09" and position 9 gives
        // "08".
        typeList.add(new ValueModel("全部", "00"));
        typeList.add(new ValueModel("线上支付", "01"));
        typeList.add(new ValueModel("线下支付", "02"));
        typeList.add(new ValueModel("充值", "03"));
        typeList.add(new ValueModel("提现", "04"));
        typeList.add(new ValueModel("退款", "05"));
        typeList.add(new ValueModel("福利发放", "06"));
        typeList.add(new ValueModel("折扣红包", "07"));
        typeList.add(new ValueModel("结息", "09"));
        typeList.add(new ValueModel("调账", "08"));

        viewModel.accountBillList.observe(this, model -> {
            if (page == 1) {
                // A null or item-less first page sets the empty view and still clears the old
                // rows, so the list ends up empty.
                if (model == null || model.getItems().isEmpty()) setEmptyView();
                dataList.clear();
                only_smart.finishRefresh();
            } else {
                only_smart.finishLoadMore();
            }
            if (model != null) {
                dataList.addAll(model.getItems());
            }
            adapter.notifyDataSetChanged();
        });

        // A failure only stops the indicator and keeps the rows already shown; a failed load-more
        // takes its page back, so the next one asks for it again.
        viewModel.loadFail.observe(this, s -> {
            if (page == 1) {
                only_smart.finishRefresh();
            } else {
                page = page - 1;
                only_smart.finishLoadMore();
            }
        });

        // autoRefresh runs onRefresh, so a drawSuccess event reloads from page 1 with the current
        // filter.
        viewModel.drawSuccess.observe(this, aBoolean -> only_smart.autoRefresh());

        loadAccountBills();
    }

    private void showTypePop() {
        // The pop is built on the first tap and reused afterwards.
        if (pop == null) {
            pop = new OnlyWheelPop(this, "", typeList, new OnlyWheelPop.WheelCallBack() {
                @Override
                public String setItemText(int position) {
                    return typeList.get(position).getKey();
                }

                @Override
                public void resultCallBack(int position) {
                    // Stores the picked code and label, then reloads from page 1 through
                    // autoRefresh.
                    chargeType = typeList.get(position).getValue();
                    selected_status.setText(typeList.get(position).getKey());
                    only_smart.autoRefresh();
                }
            });
        }
        pop.showPop();
    }

    private void loadAccountBills() {
        viewModel.getUserAccountFlow(chargeType, page);
    }

    private void setEmptyView() {
        // Inflated and handed to the adapter only once; later empty first pages rely on the view
        // already set.
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(AccountBillActivity.this).inflate(R.layout.account_empty_view, null, false);
            adapter.setEmptyView(mEmptyView);
        }
    }
}
