/*
 * Cascading pickers of up to three columns. Column 0 is filled from initOneList, and any change to
 * a column reloads every later column from the callback using the new selection. lists always
 * holds three entries, one per column, even when wheelCount is smaller, and each entry mirrors
 * what its wheel shows. getData reads the selected item of each visible column.
 */
package com.obvirio.wallet.ui.view.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obvirio.wallet.ui.R;

import java.util.ArrayList;

/**
 * 联动滚轮：最多三列，第一列的数据来自 initOneList，后一列随前一列的选中项重新加载。
 */
public class CurrencyWheelView extends LinearLayout {

    private final int wheelCount;
    private final IInitDataCallBack callBack;
    private final NumberPicker[] wheels = new NumberPicker[3];
    /**
     * Indexed by column, 0 to 2; fill keeps each entry in step with its wheel's range.
     */
    private final ArrayList<ArrayList<IData>> lists = new ArrayList<>();

    public CurrencyWheelView(Context context, int wheelCount, IInitDataCallBack callBack) {
        super(context);
        this.wheelCount = wheelCount;
        this.callBack = callBack;
        inflate(context, R.layout.account_view_currency_wheel, this);
        int[] wheelIds = {R.id.oneWheel, R.id.twoWheel, R.id.threeWheel};
        int[] labelIds = {R.id.oneWheelTV, R.id.twoWheelTV, R.id.threeWheelTV};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = findViewById(wheelIds[i]);
            // Columns from wheelCount up are hidden, and reload never fills them.
            wheels[i].setVisibility(i < wheelCount ? View.VISIBLE : View.GONE);
            findViewById(labelIds[i]).setVisibility(i < wheelCount ? View.VISIBLE : View.GONE);
            lists.add(new ArrayList<>());
            int level = i;
            // Changing column i reloads column i+1 and then the ones after it; for the last
            // column, reload returns at once.
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> reload(level + 1));
        }
        // Column 0 must be filled before reload(1), because reload reads column 0's selected item.
        fill(0, callBack.initOneList());
        reload(1);
    }

    public void setOneWheelItem(int position) {
        wheels[0].setValue(position);
        // Setting the value from code does not call the value-change listener, so the later
        // columns are reloaded here.
        reload(1);
    }

    public void setTwoWheelItem(int position) {
        wheels[1].setValue(position);
        reload(2);
    }

    /**
     * 各列选中项合成的数据：每列取自己那一级的名称和 id
     */
    public IData getData() {
        IData one = selected(0);
        IData two = selected(1);
        IData three = selected(2);
        // The items are captured when getData is called, so later turns of the wheels do not
        // change the result. Hidden or empty columns give null.
        return new IData() {
            @Override
            public String getOneWheelName() {
                return one == null ? null : one.getOneWheelName();
            }

            @Override
            public String getTwoWheelName() {
                return two == null ? null : two.getTwoWheelName();
            }

            @Override
            public String getThreeWheelName() {
                return three == null ? null : three.getThreeWheelName();
            }

            @Override
            public Integer getOneWheelId() {
                return one == null ? null : one.getOneWheelId();
            }

            @Override
            public Integer getTwoWheelId() {
                return two == null ? null : two.getTwoWheelId();
            }

            @Override
            public Integer getThreeWheelId() {
                return three == null ? null : three.getThreeWheelId();
            }
        };
    }

    private IData selected(int level) {
        ArrayList<IData> list = lists.get(level);
        // The wheel's value is always within its list, because fill sets the maximum to size minus
        // one.
        return level < wheelCount && !list.isEmpty() ? list.get(wheels[level].getValue()) : null;
    }

    /**
     * 按上一列的选中项重新加载这一列及其后各列
     */
    private void reload(int level) {
        // Stops the cascade; for example, with wheelCount 2, reload(2) does nothing.
        if (level >= wheelCount) {
            return;
        }
        IData parent = selected(level - 1);
        int position = wheels[level - 1].getValue();
        // If the previous column has nothing selected, this column is emptied. Otherwise column 1
        // asks initTwoList and column 2 asks initThreeList, each given the parent item and its
        // index.
        fill(level, parent == null ? null
                : level == 1 ? callBack.initTwoList(parent, position) : callBack.initThreeList(parent, position));
        // Recursion carries the change through every later column; with three columns, changing
        // column 0 refills column 1 and then column 2.
        reload(level + 1);
    }

    private void fill(int level, ArrayList<IData> data) {
        ArrayList<IData> list = lists.get(level);
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        // There is always at least one entry, so an empty list shows one blank row; names[0] is
        // overwritten whenever there are items.
        String[] names = new String[Math.max(1, list.size())];
        names[0] = "";
        for (int i = 0; i < list.size(); i++) {
            IData item = list.get(i);
            names[i] = level == 0 ? item.getOneWheelName() : level == 1 ? item.getTwoWheelName() : item.getThreeWheelName();
        }
        NumberPicker wheel = wheels[level];
        int keep = wheel.getValue();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        // The old index is kept but capped. For example, index 4 with a new list of 3 becomes 2.
        wheel.setValue(Math.min(keep, names.length - 1));
    }

    public interface IData {
        String getOneWheelName();

        String getTwoWheelName();

        String getThreeWheelName();

        Integer getOneWheelId();

        Integer getTwoWheelId();

        Integer getThreeWheelId();
    }

    public interface IInitDataCallBack {
        ArrayList<IData> initOneList();

        ArrayList<IData> initTwoList(IData selectData, int pos);

        ArrayList<IData> initThreeList(IData selectData, int pos);
    }
}
