/*
 * Single-column picker popup. The constructor builds the view; each refresh sets the wheel's range
 * to the list size and asks the callback for each row's text; OK closes the popup and reports the
 * selected index. showPop refreshes first, so items added to the shared list after construction
 * appear.
 */
package com.obvirio.wallet.ui.view;

import android.app.Activity;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvirio.wallet.model.ValueModel;
import com.obvirio.wallet.ui.R;

import java.util.List;

/**
 * 单列滚轮选择窗。列表内容由回调按位置给出，列表可在创建后继续增加。
 */
public class OnlyWheelPop extends DownPopupWindow {

    private final String title;
    private final List<ValueModel> list;
    private final WheelCallBack callBack;
    private NumberPicker wheel;

    public OnlyWheelPop(Activity activity, String title, List<ValueModel> list, WheelCallBack callBack) {
        super(activity);
        this.title = title;
        this.list = list;
        this.callBack = callBack;
        // initView assigns wheel, which notifaceDataSetChanged needs, so it must run in the
        // constructor before any refresh.
        initView();
    }

    @Override
    public void initView() {
        initView(inflater -> {
            android.view.View view = inflater.inflate(R.layout.account_pop_only_wheel, null);
            ((TextView) view.findViewById(R.id.wheel_title_tv)).setText(title);
            wheel = view.findViewById(R.id.wheel_picker);
            view.findViewById(R.id.wheel_ok_tv).setOnClickListener(v -> {
                dismiss();
                // The value reported is an index into list, not a ValueModel.
                callBack.resultCallBack(wheel.getValue());
            });
            return view;
        });
        notifaceDataSetChanged();
    }

    /**
     * 按当前列表刷新滚轮
     */
    public void notifaceDataSetChanged() {
        // The old labels are cleared first so they are never used against the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, list.size() - 1));
        // An empty list leaves a single value 0 with no text from the callback, so OK can still
        // report 0.
        if (!list.isEmpty()) {
            String[] items = new String[list.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = callBack.setItemText(i);
            }
            wheel.setDisplayedValues(items);
        }
    }

    @Override
    public void showPop() {
        // Refreshing before each show picks up changes made to the list while the popup was
        // closed.
        notifaceDataSetChanged();
        super.showPop();
    }

    public interface WheelCallBack {
        String setItemText(int position);

        void resultCallBack(int position);
    }
}
