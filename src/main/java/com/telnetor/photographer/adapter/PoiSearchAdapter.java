/*
 * Lists map POI search results. Each row shows a title and an address, with the first match of the
 * user's typed text coloured orange. The check icon is visible only on the row at selectPosition.
 * Neither setter refreshes the list, so changes show only when the caller triggers a redraw.
 */
package com.telnetor.photographer.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;

public class PoiSearchAdapter extends ListAdapter<PoiItem> {
    /**
     * Starts at 0, so the first row shows as checked until a caller sets another position.
     */
    private int selectPosition = 0;
    String userInput="";


    public PoiSearchAdapter(Context context) {
        super(context);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cbk_poi_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoiItem poiItem = getItem(position);
        String name = poiItem.getTitle();
        try {
            // Example: name "West Lake Park" with input "Lake" gives index 5 and len 4, so the
            // text becomes "West " + orange "Lake" + " Park". Only the first match is coloured.
            // The title pieces are HTML-escaped first so characters like < show as text. Any
            // exception falls back to the plain name.
            if (name != null && name.contains(userInput)) {
                int index = name.indexOf(userInput);
                int len = userInput.length();
                Spanned temp = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index))
                        + "<font color=#ff9d29>"
                        + TextUtils.htmlEncode(name.substring(index, index + len)) + "</font>"
                        + TextUtils.htmlEncode(name.substring(index + len, name.length())));

                holder.title.setText(temp);
            } else {
                holder.title.setText(name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.title.setText(name);
        }


        // String concatenation turns any null part into the text "null", so address itself is
        // never null.
        String address = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();

        try {
            if (address != null && address.contains(userInput)) {
                int index = address.indexOf(userInput);
                int len = userInput.length();
                Spanned temp = Html.fromHtml(address.substring(0, index)
                        + "<font color=#ff9d29>"
                        + address.substring(index, index + len) + "</font>"
                        + address.substring(index + len, address.length()));

                holder.subTitle.setText(temp);
            } else {
                holder.subTitle.setText(address);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            holder.subTitle.setText(address);
        }


        // Alpha 0 hides the check icon but keeps its space in the layout. Both branches run on
        // every bind so recycled rows lose a stale check.
        if (selectPosition == position) {
            holder.checkBox.setImageAlpha(255);
        } else {
            holder.checkBox.setImageAlpha(0);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView checkBox;
        TextView title;
        TextView subTitle;

        public ViewHolder(View itemView) {
            checkBox = (ImageView) UIUtils.findView(itemView, R.id.item_check);
            title = (TextView) UIUtils.findView(itemView, R.id.item_title);
            subTitle = (TextView) UIUtils.findView(itemView, R.id.item_subTitle);
        }
    }

}
