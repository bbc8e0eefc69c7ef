/*
 * Shows up to six password dots in six text cells and exposes the hidden edit field from the same
 * layout. The cells are collected in order into a list, and a parallel list of mask strings
 * decides how many cells show a dot. Every update rewrites the cells from that list.
 */
package com.obvirio.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.pay.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordText extends LinearLayout {
    private EditText editText;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    /**
     * Holds one dot per entered character, never more than six, so its size is the entered length.
     */
    private List<String> masks = new ArrayList<>();
    private List<TextView> tv_datas = new ArrayList<>();

    public PasswordText(Context context) {
        this(context, null);
    }

    public PasswordText(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public PasswordText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 布局资源
     */
    public int getLayoutRes() {
        // Any layout returned here must define the six cell ids and edit_view that initView looks
        // up.
        return R.layout.pay_pay_password_layout;
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        tv1 = (TextView) view.findViewById(R.id.one_pwd_tv);
        tv2 = (TextView) view.findViewById(R.id.two_pwd_tv);
        tv3 = (TextView) view.findViewById(R.id.three_pwd_tv);
        tv4 = (TextView) view.findViewById(R.id.four_pwd_tv);
        tv5 = (TextView) view.findViewById(R.id.five_pwd_tv);
        tv6 = (TextView) view.findViewById(R.id.six_pwd_tv);
        editText = (EditText) view.findViewById(R.id.edit_view);
        tv_datas.add(tv1);
        tv_datas.add(tv2);
        tv_datas.add(tv3);
        tv_datas.add(tv4);
        tv_datas.add(tv5);
        tv_datas.add(tv6);
    }

    /**
     * The argument is ignored. Each call adds one dot while fewer than six are shown, so a seventh
     * call changes nothing.
     */
    public void inputValue(String data) {
        if (masks.size() < 6) {
            masks.add("●");
            for (int i = 0; i < masks.size(); i++) {
                tv_datas.get(i).setText(masks.get(i));
            }
        }
    }

    /**
     * Redraws from scratch for a given length: inputValue(3) clears and then adds three dots, and
     * lengths above six still show six.
     */
    public void inputValue(int len) {
        clear();
        for (int i = 0; i < len; i++) {
            inputValue("");
        }
    }

    public void clear() {
        masks.clear();
        for (int i = 0; i < tv_datas.size(); i++) {
            tv_datas.get(i).setText("");
        }
    }

    /**
     * Nothing is removed when the list is empty, then every cell is rewritten so cells past the
     * new length are blanked.
     */
    public void delete() {
        if (masks.size() >= 1) {
            masks.remove(masks.size() - 1);
        }
        for (int y = 0; y < tv_datas.size(); y++) {
            if (y < masks.size()) {
                tv_datas.get(y).setText(masks.get(y));
            } else {
                tv_datas.get(y).setText("");
            }
        }
    }

    public int getDataSize() {
        return masks.size();
    }

    public EditText getEditText() {
        return editText;
    }

}
