/*
 * Shows the user's transaction bills for one month as a paged list filtered by charge type and
 * month, and opens a detail screen for a tapped bill. initView wires the list, the pull-to-refresh
 * layout and the two pops, and starts on the current month. initData fills the filter options,
 * subscribes to the view model and starts the first load. loadTradeBills reads chargeType, dateStr
 * and page for each request, and the observers read page to decide whether a reply replaces the
 * rows or is appended. Changing the type or month reloads through autoRefresh, which resets page
 * to 1.
 */
package com.obvirio.wallet.ui.bill;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvirio.wallet.model.BillModel;
import com.obvirio.wallet.model.ValueModel;
import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.base.BaseActivity;
import com.obvirio.wallet.ui.bill.adapter.TradeBillAdapter;
import com.obvirio.wallet.ui.bill.viewmodel.BillViewModel;
import com.obvirio.wallet.ui.view.ChooseTimePop;
import com.obvirio.wallet.ui.view.OnlyWheelPop;
import com.obvirio.wallet.utils.StringUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 账单明细
 */
public class TradeBillActivity extends BaseActivity<BillViewModel> {
    private TextView bill_time_tv;
    private TextView bill_right_tv;
    private RecyclerView recycler;
    private SmartRefreshLayout only_smart;
    private OnlyWheelPop pop;
    private ChooseTimePop timePop;
    private LinearLayout bill_right_ll;
    private LinearLayout bill_time_ll;

    private List<BillModel> dataList = new ArrayList<>();
    private List<ValueModel> typeList = new ArrayList<>();
    /**
     * Filter code sent with every request; "00" is the value of the first typeList entry.
     */
    private String chargeType = "00";
    /**
     * Month sent with every request: the year followed by StringUtil.monthStr of the month, with
     * no separator.
     */
    private String dateStr = "";

    /**
     * One-based page of the latest request; onRefresh sets it to 1 and onLoadMore adds one before
     * loading.
     */
    private int page = 1;
    private int pageSize = 10;

    private TradeBillAdapter adapter;
    private View mEmptyView;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_trade_bill;
    }

    @Override
    public void initView() {
        setTitleBar("账单明细");

        only_smart = findViewById(R.id.only_smart);
        bill_right_tv = findViewById(R.id.bill_right_tv);
        bill_time_tv = findViewById(R.id.bill_time_tv);
        recycler = findViewById(R.id.recycler);
        bill_right_ll = findViewById(R.id.bill_right_ll);
        bill_time_ll = findViewById(R.id.bill_time_ll);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TradeBillAdapter(dataList, viewModel);
        // Any non-null row opens the detail screen, with the whole BillModel put under the "data"
        // extra.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BillModel model = dataList.get(position);
            if (model == null) return;
            Intent intent = new Intent(TradeBillActivity.this, TradeBillDetailActivity.class);
            intent.putExtra("data", model);
            startActivity(intent);
        });
        recycler.setAdapter(adapter);

        only_smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page + 1;
                loadTradeBills();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadTradeBills();
            }
        });

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding one gives 1 for January through 12 for December.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        dateStr = year + StringUtil.monthStr(month);
        // The label joins the same year and month parts with a dash, while dateStr has no
        // separator.
        String showStr = year + "-" + StringUtil.monthStr(month);
        bill_time_tv.setText(showStr);

        bill_right_ll.setOnClickListener(v -> showTypePop());
        bill_time_ll.setOnClickListener(v -> showTimePop());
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

        viewModel.tradeBillList.observe(this, model -> {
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

        // On failure the indicator stops and the shown rows stay; a failed load-more takes its page
        // back, so the next one asks for it again.
        viewModel.loadFail.observe(this, s -> {
            if (page == 1) {
                only_smart.finishRefresh();
            } else {
                page = page - 1;
                only_smart.finishLoadMore();
            }
        });
        // autoRefresh runs onRefresh, so a drawSuccess event reloads from page 1 with the current
        // type and month.
        viewModel.drawSuccess.observe(this, aBoolean -> only_smart.autoRefresh());

        loadTradeBills();
    }

    private void loadTradeBills() {
        viewModel.getUserTransFlow(chargeType, dateStr, page);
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
                    bill_right_tv.setText(typeList.get(position).getKey());
                    only_smart.autoRefresh();
                }
            });
        }
        pop.showPop();
    }

    public void showTimePop() {
        // Built and initialised once, then reused, so the listener is attached only once.
        if (timePop == null) {
            timePop = new ChooseTimePop(this);
            timePop.initView();
            timePop.setCheckChangeListener((year, month) -> {
                // The month arrives as text and is parsed, so a non-numeric value throws
                // NumberFormatException here. Otherwise the request month and label are rebuilt in
                // the same formats as in initView, and the list reloads from page 1.
                dateStr = year + StringUtil.monthStr(Integer.parseInt(month));
                String showStr = year + "-" + StringUtil.monthStr(Integer.parseInt(month));
                bill_time_tv.setText(showStr);
                only_smart.autoRefresh();
            });
        }
        timePop.showPop();
    }

    private void setEmptyView() {
        // Inflated and handed to the adapter only once; later empty first pages rely on the view
        // already set.
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(TradeBillActivity.this).inflate(R.layout.account_empty_view, null, false);
            adapter.setEmptyView(mEmptyView);
        }
    }
}
