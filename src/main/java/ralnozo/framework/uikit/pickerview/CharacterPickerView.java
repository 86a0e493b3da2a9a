/*
 * Lays out three equal-width LoopView wheels side by side and keeps them linked. setSelectOptions
 * fills level one, gives level two the children of whatever row level one actually selected, and
 * gives level three the children of that pair. Wheel one's listener restarts the lower levels at
 * 0, while wheel two's keeps level one's row. Levels given null data are hidden and hold an empty
 * list.
 */
package ralnozo.framework.uikit.pickerview;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一到三级联动的滚轮选择器：上一级选中项变化时，下一级换成它的子项并回到第一项
 */
public class CharacterPickerView extends LinearLayout {

    private LoopView options1;
    private LoopView options2;
    private LoopView options3;

    private List<String> items1;
    private List<List<String>> items2;
    private List<List<List<String>>> items3;

    public CharacterPickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        options1 = addLoopView(context);
        options2 = addLoopView(context);
        options3 = addLoopView(context);
        options1.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int position) {
                setSelectOptions(position, 0, 0);
            }
        });
        options2.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int position) {
                setSelectOptions(options1.getSelectedItem(), position, 0);
            }
        });
    }

    private LoopView addLoopView(Context context) {
        LoopView loopView = new LoopView(context);
        addView(loopView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        return loopView;
    }

    public void setPicker(List<String> opt1) {
        setPicker(opt1, null, null);
    }

    public void setPicker(List<String> opt1, List<List<String>> opt2) {
        setPicker(opt1, opt2, null);
    }

    public void setPicker(List<String> opt1, List<List<String>> opt2, List<List<List<String>>> opt3) {
        items1 = opt1;
        items2 = opt2;
        items3 = opt3;
        // Hidden levels still get an empty list, so getCurrentItems reports 0 for them.
        options2.setVisibility(opt2 == null ? GONE : VISIBLE);
        options3.setVisibility(opt3 == null ? GONE : VISIBLE);
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * 选中各级的项，并按上级选中项换下级数据
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        options1.setArrayList(items1);
        options1.setCurrentItem(option1);
        // Reads back the clamped index so children are looked up for the row actually shown; with
        // two entries in items1, setSelectOptions(5, 0, 0) shows and uses row 1.
        option1 = options1.getSelectedItem();
        options2.setArrayList(items2 == null ? null : childOf(items2, option1));
        options2.setCurrentItem(option2);
        option2 = options2.getSelectedItem();
        // Third-level data is picked with both upper selections, as in
        // items3.get(option1).get(option2).
        options3.setArrayList(items3 == null ? null : childOf(childOf(items3, option1), option2));
        options3.setCurrentItem(option3);
    }

    /**
     * 各级当前选中项
     */
    public int[] getCurrentItems() {
        return new int[]{options1.getSelectedItem(), options2.getSelectedItem(), options3.getSelectedItem()};
    }

    private static <T> List<T> childOf(List<List<T>> list, int index) {
        // Any missing step gives an empty list, so the lower wheel is blank instead of throwing.
        if (list == null || index < 0 || index >= list.size() || list.get(index) == null) {
            return new ArrayList<T>();
        }
        return list.get(index);
    }
}
