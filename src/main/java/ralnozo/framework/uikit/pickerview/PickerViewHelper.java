/*
 * Turns lists of string maps into a CharacterPickerWindow and turns the user's pick back into ids
 * and titles. Set IdField, TitleField and OptionsMode first, then call setOptions, then builder.
 * setOptions reads each map's title and id, fills the per-level title lists and records each
 * title's id in SourceData. builder hands those lists to the picker, preselects index 0 on each
 * level and wraps the listener, so a pick arrives as id-to-title maps.
 */
package ralnozo.framework.uikit.pickerview;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择器 picker助手类
 */
public class PickerViewHelper {
    /**
     * The second level holds, for each first-level index, its children's titles. setOptions resets
     * the third level but never fills it, so area always comes back empty.
     */
    private List<String> options1Items = null;
    private List<List<String>> options2Items = null;
    private List<List<List<String>>> options3Items = null;

    /**
     * Takes 1, 2 or 3 levels. Any other value makes builder and setPickerData pass no data and
     * preselect nothing.
     */
    public int OptionsMode = 1;

    /**
     * Keys read from every input map. A key missing from a map makes get return null, and the
     * toString call then throws NullPointerException.
     */
    public String IdField = "";
    public String TitleField = "";
    public String TreeKeyField = "";
    /**
     * Maps each loaded title to its id: a first-level title as it is, a second-level title behind
     * its parent's title and "/". setOptions never clears it, so entries pile up across calls.
     */
    public Map<String, String> SourceData = new HashMap<>();

    /**
     * 设置选择器模式
     */
    public void setOptionsMode(int optionsMode) {
        this.OptionsMode = optionsMode;
    }

    /**
     * 设置数据
     */
    public void setOptions(List<HashMap<String, String>> opt1) {
        // Resets every level, so only the latest setOptions call reaches the picker. Titles keep
        // their input order.
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        for (int x = 0; x < opt1.size(); x++)
        {
            options1Items.add(opt1.get(x).get(TitleField).toString());
            SourceData.put(opt1.get(x).get(TitleField).toString(), opt1.get(x).get(IdField).toString());
        }
    }

    public void setOptions(List<HashMap<String, String>> opt1, HashMap<String, List<HashMap<String, String>>> opt2) {
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        for (int x = 0; x < opt1.size(); x++)
        {
            List<String> optList = new ArrayList<>();
            options1Items.add(opt1.get(x).get(TitleField).toString());
            SourceData.put(opt1.get(x).get(TitleField).toString(), opt1.get(x).get(IdField).toString());
            // Children are found by the parent's id. A parent id absent from opt2 yields null, and
            // items.size() then throws.
            List<HashMap<String, String>> items = opt2.get(opt1.get(x).get(IdField).toString());
            for (int y = 0; y < items.size(); y++) {
                Map<String, String> data = items.get(y);
                optList.add(data.get(TitleField).toString());
                // The parent prefix keeps same-named children apart: child "X" under "A" is stored
                // as "A/X".
                SourceData.put(options1Items.get(x) + "/" + data.get(TitleField), data.get(IdField).toString());
            }
            // Added even when empty, so options2Items stays index-aligned with options1Items.
            options2Items.add(optList);
        }
    }

    /**
     * 生成选择器
     */
    public CharacterPickerWindow builder(Context activity, final OnOptionsSelectListener listener) {
        CharacterPickerWindow mOptions = new CharacterPickerWindow(activity);

        //设置数据
        setPickerData(mOptions.getPickerView());

        //默认选中项
        switch (OptionsMode) {
            case 1:
                mOptions.setSelectOptions(0);
                break;
            case 2:
                mOptions.setSelectOptions(0, 0);
                break;
            case 3:
                mOptions.setSelectOptions(0, 0, 0);
                break;
        }

        // options1 also indexes options2Items and options3Items, which relies on the alignment
        // setOptions keeps.
        mOptions.setOnoptionsSelectListener(new CharacterPickerWindow.OnOptionsSelectListener() {
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (listener != null) {
                    Map<String, String> province = new HashMap<>();
                    Map<String, String> city = new HashMap<>();
                    Map<String, String> area = new HashMap<>();

                    String optVal;

                    // Levels that were not loaded, and a parent without children, are skipped. Each
                    // chosen title is turned back into its id through SourceData.
                    if (options1Items.size() != 0) {
                        optVal = options1Items.get(options1);
                        province.put(SourceData.get(optVal), optVal);
                    }

                    if (options2Items.size() != 0 && options2Items.get(options1).size() != 0) {
                        optVal = options2Items.get(options1).get(option2);
                        // Rebuilds the key as parent title, "/" and child title, matching what
                        // setOptions stored.
                        city.put(SourceData.get(options1Items.get(options1) + "/" + optVal), optVal);
                    }

                    if (options3Items.size() != 0) {
                        optVal = options3Items.get(options1).get(option2).get(options3);
                        // Looked up by title alone, unlike the second level.
                        area.put(SourceData.get(optVal), optVal);
                    }

                    listener.onOptionsSelect(province, city, area);
                }
            }
        });
        return mOptions;
    }

    /**
     * 设置选择器数据
     */
    public void setPickerData(CharacterPickerView pickerView) {
        switch (OptionsMode) {
            case 1:
                pickerView.setPicker(options1Items);
                break;
            case 2:
                pickerView.setPicker(options1Items, options2Items);
                break;
            case 3:
                pickerView.setPicker(options1Items, options2Items, options3Items);
                break;
        }
    }

    /**
     * Each map holds at most one entry, id to title, and is empty for a level that was not loaded
     * or a parent without children.
     */
    public interface OnOptionsSelectListener {
        /**
         * 返回结果
         */
        void onOptionsSelect(Map<String, String> province, Map<String, String> city, Map<String, String> area);
    }
}
