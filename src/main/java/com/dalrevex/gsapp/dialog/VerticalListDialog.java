/*
 * Shows a dialog holding a vertical list of strings plus a close control, configured through the
 * nested Builder. The builder collects the list, listener, close-control background, alpha and two
 * display flags, and build passes it to the private constructor, which copies those values into
 * fields and clamps the alpha. When the dialog is created, onCreate inflates the layout and
 * initView wires the close control and the list adapter, whose rows are drawn from the stored list
 * and flags. A row tap and the close tap both report through the same listener: the row position,
 * or -1 for close.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;

import java.util.List;

public class VerticalListDialog extends BaseDialog {
    private VerticalListDialogAdapter dialogAdapter;
    private ListView dialogHaveListView;
    private View closeDialogView;
    private TextView dialogTitleTv;
    private boolean showChooseIv = false;
    private boolean showDialogTitle = false;
    private List<String> list;
    private int defaultBgRes;
    private int defaultAlpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every view it looks up comes from this
        // content.
        setContentView(R.layout.dialog_have_list_layout);
        initView();
    }

    private VerticalListDialog(Context context, Builder builder) {
        super(context);
        this.list = builder.list;
        // The listener is handed to the base dialog; the close control and each row later fetch it
        // back through getOnClickDialog.
        setOnClickDialog(builder.infoDialogListener);
        this.defaultBgRes = builder.defaultBgRes;
        this.defaultAlpha = builder.defaultAlpha;
        // Drawable alpha is defined on 0..255, so out-of-range builder values are pinned to the
        // nearest end: 300 becomes 255 and -5 becomes 0.
        if (defaultAlpha > 255) {
            defaultAlpha = 255;
        } else if (defaultAlpha < 0) {
            defaultAlpha = 0;
        }
        this.showChooseIv = builder.showChooseIv;
        this.showDialogTitle = builder.showDialogTitle;
    }

    private void initView() {
        closeDialogView = findViewById(R.id.close_dialog_tv);
        dialogHaveListView = (ListView) findViewById(R.id.dialog_have_listview);
        dialogAdapter = new VerticalListDialogAdapter();
        dialogHaveListView.setAdapter(dialogAdapter);
        // -1 is the close signal, kept apart from row positions, which start at 0.
        closeDialogView.setOnClickListener(v -> getOnClickDialog().onDialogItemClicked(-1));
        dialogTitleTv = (TextView) findViewById(R.id.dialog_title_tv);
        dialogTitleTv.setVisibility(showDialogTitle ? View.VISIBLE : View.GONE);
        closeDialogView.setBackgroundResource(defaultBgRes);
        // The alpha is set on the drawable just assigned, so the background resource has to be
        // applied first.
        closeDialogView.getBackground().setAlpha(defaultAlpha);
    }

    /**
     * Reads the dialog's list and flags directly; the count comes from ListUtils, while getView
     * indexes the list itself.
     */
    class VerticalListDialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ListUtils.backArrayListSize(list);
        }

        @Override
        public Object getItem(int position) {
            return ListUtils.getDataFormPosition(list, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.item_ver_dialog, parent, false);
            viewHolder.choose_bt = (TextView) view.findViewById(R.id.choose_bt);
            viewHolder.choose_iv = (ImageView) view.findViewById(R.id.choose_iv);
            viewHolder.choose_view = view.findViewById(R.id.choose_view);
            // Rows are skinned by place. A lone row uses the bottom-item background when a title
            // sits above it, and the standalone list background otherwise. In a longer list every
            // row but the last gets the plain item background, and the last gets the bottom one.
            // With three items, positions 0 and 1 get dialog_item_bg and position 2 gets
            // dialog_bottom_item_bg.
            int listSize = list.size();
            if (listSize == 1) {
                viewHolder.choose_view.setBackgroundResource(showDialogTitle ? R.drawable.dialog_bottom_item_bg : R.drawable.dialog_choose_list_item_bg);
            } else {
                if (position != (list.size() - 1)) {
                    viewHolder.choose_view.setBackgroundResource(R.drawable.dialog_item_bg);
                } else {
                    viewHolder.choose_view.setBackgroundResource(R.drawable.dialog_bottom_item_bg);
                }
            }
            viewHolder.choose_bt.setText(list.get(position));
            viewHolder.choose_iv.setVisibility(showChooseIv ? View.VISIBLE : View.GONE);
            // With the check icon shown, the text is left-aligned beside it; without it, the text
            // is centred in the row.
            if (showChooseIv) {
                viewHolder.choose_bt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                viewHolder.choose_bt.setGravity(Gravity.CENTER);
            }
            // Reports the row's list position to the listener.
            view.setOnClickListener(v -> getOnClickDialog().onDialogItemClicked(position));
            return view;
        }
    }

    /**
     * Holds one row's views while getView fills them; each call builds a new holder.
     */
    static class ViewHolder {
        TextView choose_bt;
        View choose_view;
        ImageView choose_iv;
    }

    /**
     * Defaults are the dialog_choose_list_item_bg background, full opacity, no icon and no title.
     * Values are only stored here; the clamping happens in the dialog constructor.
     */
    public static class Builder {
        private List<String> list;
        private InfoDialogListener infoDialogListener;
        private int defaultBgRes = R.drawable.dialog_choose_list_item_bg;
        private int defaultAlpha = 255;
        private boolean showChooseIv = false;
        private boolean showDialogTitle = false;

        public Builder setList(List<String> list) {
            this.list = list;
            return this;
        }

        public Builder setInfoDialogListener(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }

        public Builder setDefaultBgRes(int defaultBgRes) {
            this.defaultBgRes = defaultBgRes;
            return this;
        }

        public Builder setDefaultAlpha(int defaultAlpha) {
            this.defaultAlpha = defaultAlpha;
            return this;
        }

        public Builder setShowChooseIv(boolean showChooseIv) {
            this.showChooseIv = showChooseIv;
            return this;
        }

        public Builder setShowDialogTitle(boolean showDialogTitle) {
            this.showDialogTitle = showDialogTitle;
            return this;
        }

        /**
         * The dialog keeps the same list reference this builder was given, with no copy made in
         * this class.
         */
        public VerticalListDialog build(Context activity) {
            return new VerticalListDialog(activity, this);
        }
    }
}
