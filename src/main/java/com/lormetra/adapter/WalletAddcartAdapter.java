/*
 * Binds each WalletAddcart item to an item_addcart row: getView inflates the row, ViewHolder finds
 * its views by id and stores itself as the row's tag, then the row's two labels are filled from
 * the item.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.lormetra.R;
import com.lormetra.bean.WalletAddcart;

import java.util.List;

public class WalletAddcartAdapter extends MyBaseAdapter<WalletAddcart>{
    public WalletAddcartAdapter(Context context, List<WalletAddcart> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // a new item view is always inflated; recycled views are not reused
        if (true){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addcart,null);

            vh = new ViewHolder(convertView);

        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        WalletAddcart card = getItem(position);
        // The bank name and card text share one label, joined by a space: bank "A" with text
        // "savings" shows "A savings".
        vh.cartContext.setText(card.getBankName() + " " + card.getCartContext());
        vh.cartNmeber.setText(card.getCartNmeber());


        return convertView;
    }

    class ViewHolder{
        ImageView ico;
        TextView cartContext;
        TextView cartNmeber;
        public ViewHolder(View v){
            ico = (ImageView)getView(v,R.id.image_ico);
            cartContext = (TextView)getView(v,R.id.tv_context);
            cartNmeber = (TextView) getView(v,R.id.tv_cartnmeber);

            // Stored as the tag so the holder can be read back from the row view.
            v.setTag(this);
        }
    }
}
