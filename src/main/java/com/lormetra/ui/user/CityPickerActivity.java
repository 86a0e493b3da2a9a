/*
 * Shows the cities from a string array resource in a plain list. Picking one finishes the screen
 * and hands the chosen name back to the caller through onActivityResult.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormetra.R;
import com.lormetra.common.BaseActivity;

/**
 * 选择城市：点击一项返回结果码 1，城市名放在 "picked_city"
 */
public class CityPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView cityList;
    private String[] cities;

    @Override
    public int initLayoutId() {
        return R.layout.act_citypicker;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.citypicker_title, 0);
        cityList = getView(R.id.citypicker_list);
        cityList.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // cities is kept in a field so onItemClick can read the name by position; ArrayAdapter
        // shows entries in array order, so the positions match.
        cities = getResources().getStringArray(R.array.citypicker_cities);
        cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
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
        Intent intent = new Intent();
        intent.putExtra("picked_city", cities[position]);
        // Result code 1 is not RESULT_OK (-1), so the caller must test for 1.
        setResult(1, intent);
        finish();
    }
}
