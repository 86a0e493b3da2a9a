/*
 * Builds the popup's content in code: a vertical white panel with a bar holding the cancel and
 * confirm texts, each taking half the width, above a CharacterPickerView. The setSelectOptions
 * overloads pass straight to that view, so data must first be set through
 * getPickerView().setPicker. Confirm reads the three current indices at click time, reports them
 * and then closes the window. Cancel closes the window without reporting.
 */
package ralnozo.framework.uikit.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹出的选择器窗口：顶部“取消”“确定”，下面是 CharacterPickerView；
 * “确定”把各级选中项交给 OnOptionsSelectListener 并关闭窗口
 */
public class CharacterPickerWindow extends PopupWindow {

    private CharacterPickerView pickerView;
    private OnOptionsSelectListener optionsSelectListener;

    public CharacterPickerWindow(Context context) {
        super(context);
        // Converts 12 dp to pixels for the current screen, so density 2 gives 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = new TextView(context);
        submit.setText("确定");
        // Aligns the confirm text to the end edge of its half of the bar.
        submit.setGravity(Gravity.END);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm just closes the window.
                if (optionsSelectListener != null) {
                    int[] items = pickerView.getCurrentItems();
                    // Indices come in wheel order, and hidden levels report 0.
                    optionsSelectListener.onOptionsSelect(items[0], items[1], items[2]);
                }
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        pickerView = new CharacterPickerView(context);
        root.addView(pickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and touchable outside, so the popup takes key and touch input and a tap
        // outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public CharacterPickerView getPickerView() {
        return pickerView;
    }

    public void setSelectOptions(int option1) {
        pickerView.setSelectOptions(option1);
    }

    public void setSelectOptions(int option1, int option2) {
        pickerView.setSelectOptions(option1, option2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        pickerView.setSelectOptions(option1, option2, option3);
    }

    /**
     * Replaces any earlier listener, and null turns reporting off.
     */
    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
