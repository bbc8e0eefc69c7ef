/*
 * Shows a drop-down popup with a two-wheel year and month picker and reports the confirmed choice.
 * initView gives the superclass a factory that builds the wheel view from dataList, preselects the
 * newest entry and labels both wheels. The OK button closes the popup and then passes the selected
 * names to an optional CheckChangeListener.
 */
package com.obvirio.wallet.ui.view;

import android.app.Activity;
import android.widget.TextView;

import com.obvirio.wallet.ui.R;
import com.obvirio.wallet.ui.view.wheelview.CurrencyWheelView;
import com.obvirio.wallet.ui.view.wheelview.CurrencyWheelView.IData;
import com.obvirio.wallet.ui.view.wheelview.CurrencyWheelView.IInitDataCallBack;
import com.obvirio.wallet.ui.view.wheelview.MyDate;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseTimePop extends DownPopupWindow {

    public CurrencyWheelView view;
    /**
     * Calendar.MONTH counts from zero, so adding 1 turns the current month into the 1 to 12 range;
     * the arguments span 1950, month 1, up to the current year and month.
     */
    ArrayList<MyDate> dataList = MyDate.getMyDateList(1950, Calendar.getInstance().get(Calendar.YEAR), 1, Calendar.getInstance().get(Calendar.MONTH) + 1);
    private CheckChangeListener checkChangeListener;

    public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public ChooseTimePop(Activity activity) {
        super(activity);
    }

    @Override public void initView() {
        super.initView(inflater -> {
            // There are two wheels: each time the year at position pos is selected, the second
            // wheel is refilled from that year's month list.
            view = new CurrencyWheelView(inflater.getContext(), 2, new IInitDataCallBack() {
                @Override public ArrayList<IData> initOneList() {
                    return new ArrayList<>(dataList);
                }

                @Override public ArrayList<IData> initTwoList(IData selectData, int pos) {
                    return new ArrayList<>(dataList.get(pos).getMonthList());
                }

                @Override public ArrayList<IData> initThreeList(IData selectData, int pos) {
                    return null;
                }
            });
            // Preselects the last year and the last month in its list.
            view.setOneWheelItem(dataList.size() - 1);
            view.setTwoWheelItem(dataList.get(dataList.size() - 1).getMonthList().size() - 1);
            TextView oneWheelTV = view.findViewById(R.id.oneWheelTV);
            TextView twoWheelTV = view.findViewById(R.id.twoWheelTV);
            oneWheelTV.setText("年");
            twoWheelTV.setText("月");
            return view;
        });

        // This relies on the factory above having set the view field; inside the listener, the
        // lambda parameter hides that field, hence this.view.
        view.findViewById(R.id.okBtn).setOnClickListener(view -> {
            dismiss();
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChange(this.view.getData().getOneWheelName(),
                        this.view.getData().getTwoWheelName());
            }
        });
    }

    public interface CheckChangeListener {
        void onCheckChange(String year, String month);
    }
}
