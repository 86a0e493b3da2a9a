/*
 * Lets the user pick a car brand from a list grouped by first letter. initData pairs brand names
 * with their letters from two resource arrays, sorts them by letter and hands the same list to
 * SortAdapter. onItemClick reads that list by position, which matches the adapter's order because
 * both share one list. SortAdapter shows a letter header only above the first item of each group.
 */
package com.lormetra.ui.rentcar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.lormetra.R;
import com.lormetra.bean.ContactSortModel;
import com.lormetra.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择车辆品牌：按首字母分组排序，点击返回 RESULT_OK，品牌名放在 "carName"
 */
public class VehicleseLectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView brandList;
    private List<ContactSortModel> list;

    @Override
    public int initLayoutId() {
        return R.layout.act_vehicleselection;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.vehicleselection_title, 0);
        brandList = getView(R.id.vehicleselection_list);
        brandList.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        String[] names = getResources().getStringArray(R.array.vehicleselection_names);
        String[] letters = getResources().getStringArray(R.array.vehicleselection_letters);
        list = new ArrayList<ContactSortModel>();
        // The letters array must have at least as many entries as names, since letters[i] is read
        // for every name; extra letters are ignored.
        for (int i = 0; i < names.length; i++) {
            list.add(new ContactSortModel(names[i], letters[i]));
        }
        // 按首字母排序，同一字母保持原来的顺序
        Collections.sort(list, new Comparator<ContactSortModel>() {
            @Override
            public int compare(ContactSortModel a, ContactSortModel b) {
                // Letters are compared as plain strings, so the order follows character codes,
                // such as "A" before "B" and uppercase before lowercase.
                return a.getSortLetters().compareTo(b.getSortLetters());
            }
        });
        brandList.setAdapter(new SortAdapter(this, list));
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("carName", list.get(position).getName());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 品牌列表：每组第一项上方显示字母
     */
    class SortAdapter extends MyBaseAdapter<ContactSortModel> {

        public SortAdapter(Context context, List<ContactSortModel> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both views are set on every call, so no state from a
            // previous item carries over.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.act_vehicleselection_item, null);
            }
            ContactSortModel item = getItem(position);
            TextView letter = (TextView) convertView.findViewById(R.id.vehicleselection_letter);
            TextView name = (TextView) convertView.findViewById(R.id.vehicleselection_name);
            // Example: letters A, A, B give headers at positions 0 and 2 only, since position 1
            // matches the letter before it.
            boolean first = position == 0
                    || !item.getSortLetters().equals(getItem(position - 1).getSortLetters());
            // GONE rather than INVISIBLE, so rows without a header take no space for it.
            letter.setVisibility(first ? View.VISIBLE : View.GONE);
            letter.setText(item.getSortLetters());
            name.setText(item.getName());
            return convertView;
        }
    }
}
