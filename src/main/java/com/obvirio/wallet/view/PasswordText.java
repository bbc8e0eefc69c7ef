/*
 * A six-slot row of text views that shows how many password characters have been entered, drawing
 * a mask character in each filled slot. The masks list is the only state: its size is the entered
 * length, and slot i shows masks[i]. inputValue appends, delete removes and clear resets, and each
 * one redraws the slots. initView runs from the constructor, so the slots exist before any other
 * call.
 */
package com.obvirio.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.wallet.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordText extends LinearLayout {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private EditText editText;
    /**
     * One mask string per entered character, capped at six by inputValue(String).
     */
    private List<String> masks = new ArrayList<>();
    /**
     * Slot views in order from one to six, filled in initView, and indexed in step with masks.
     */
    private List<TextView> tv_datas = new ArrayList<>();

    public PasswordText(Context context) {
        this(context, null);
    }

    public PasswordText(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public PasswordText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void clear() {
        masks.clear();
        for (int i = 0; i < tv_datas.size(); i++) {
            tv_datas.get(i).setText("");
        }
    }

    /**
     * Drops the last mask if there is one, then redraws every slot so that slots past the new size
     * go blank; on an empty list it only blanks all six.
     */
    public void delete() {
        if (masks.size() >= 1) {
            masks.remove(masks.size() - 1);
        }
        for (int i = 0; i < tv_datas.size(); i++) {
            if (i < masks.size()) {
                tv_datas.get(i).setText(masks.get(i));
            } else {
                tv_datas.get(i).setText("");
            }
        }
    }

    public int getDataSize() {
        return masks.size();
    }

    public EditText getEditText() {
        return editText;
    }

    public int getLayoutRes() {
        return R.layout.pay_password_layout;
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated layout to this LinearLayout, and findViewById
        // on the result then finds the slot views.
        View view = inflater.inflate(getLayoutRes(), this);

        tv1 = view.findViewById(R.id.one_pwd_tv);
        tv2 = view.findViewById(R.id.two_pwd_tv);
        tv3 = view.findViewById(R.id.three_pwd_tv);
        tv4 = view.findViewById(R.id.four_pwd_tv);
        tv5 = view.findViewById(R.id.five_pwd_tv);
        tv6 = view.findViewById(R.id.six_pwd_tv);
        editText = view.findViewById(R.id.edit_view);

        tv_datas.add(tv1);
        tv_datas.add(tv2);
        tv_datas.add(tv3);
        tv_datas.add(tv4);
        tv_datas.add(tv5);
        tv_datas.add(tv6);

    }

    /**
     * The argument is ignored and only the count matters; at six masks the call does nothing. Only
     * the first masks.size() slots are rewritten, so later slots rely on clear or delete having
     * blanked them.
     */
    public void inputValue(String v) {
        if (masks.size() < 6) {
            masks.add("●");
            for (int i = 0; i < masks.size(); i++) {
                tv_datas.get(i).setText(masks.get(i));
            }
        }
    }

    /**
     * Rebuilds the row from scratch: a count of 3 masks slots 1 to 3 and leaves 4 to 6 blank, a
     * count above 6 stops at six, and 0 or a negative count leaves it empty.
     */
    public void inputValue(int count) {
        clear();
        for (int i = 0; i < count; i++) {
            inputValue("");
        }
    }
}
