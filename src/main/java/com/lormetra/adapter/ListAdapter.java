/*
 * RecyclerView adapter listing Search entries for query, pick-up or return points from the list
 * given to the constructor. onCreateViewHolder inflates item_serlist and builds a viewHolder,
 * which registers itself as the click listener of the row's item_linear layout. onBindViewHolder
 * writes the title and address and sets the check box and icon from isLike(). A click is
 * forwarded, with the holder's position, to the OnitemClickListener set through
 * setOnItemClickListener, if one is set.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetra.R;
import com.lormetra.bean.Search;

import java.util.List;

/**
 * 查询点/取车点/还车点的adapter
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.viewHolder> {
	/**
	 * The list is held by reference and read directly by getItemCount and onBindViewHolder, so the
	 * owner must call a RecyclerView notify method after changing it.
	 */
	List<Search> data;
	Context context;

	public ListAdapter(Context context, List<Search> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * The listener can be set before or after binding, because onClick reads the field when the
	 * click happens.
	 */
	public void setOnItemClickListener(OnitemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_serlist, parent, false);
		return new viewHolder(view);
	}

	@Override
	public void onBindViewHolder(viewHolder holder, int position) {
		Search search = data.get(position);
		holder.title.setText(search.getTitle());
		holder.address.setText(search.getAddress());
		// The check box and the icon both follow isLike() on every bind.
		holder.radio.setChecked(search.isLike());
		if (search.isLike()) {
			holder.iamge.setImageResource(R.mipmap.ico_time);
		} else {
			holder.iamge.setImageResource(R.mipmap.ico_myaddress);
		}
	}

	@Override
	public int getItemCount() {
		// An empty list gives zero rows.
		return data.size();
	}

	class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public viewHolder(View ite) {
			super(ite);
			iamge = (ImageView) ite.findViewById(R.id.center_vertical);
			title = (TextView) ite.findViewById(R.id.item_ser_title);
			address = (TextView) ite.findViewById(R.id.item_ser_address);
			radio = (CheckBox) ite.findViewById(R.id.item_ser_static);
			item = (LinearLayout) ite.findViewById(R.id.item_linear);
			item.setOnClickListener(this);
		}

		ImageView iamge;

		TextView title;
		TextView address;
		CheckBox radio;
		LinearLayout item;

		@Override
		public void onClick(View v) {
			// Clicks are ignored when no listener is set. The position is taken from the holder at
			// click time, not stored when the row is bound.
			if (itemClickListener != null) {
				itemClickListener.onItemClick(v, getPosition());
			}
		}
	}

	public interface OnitemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * This field is public, so it can also be assigned directly instead of through
	 * setOnItemClickListener.
	 */
	public OnitemClickListener itemClickListener;
}
