/*
 * The partner grid of consent page 3: one underlined name per partner, scaled with the page.
 */
package com.common.gdpr;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each partner becomes one cell whose text is the partner's name, built by getView; setData must
 * come before the grid asks for views, since new cells are made with the Context it stores.
 */
public class PrivacyPartnerAdapter extends BaseAdapter {

    public static class PartnerBean {
        public final String name;
        public final String privacyUrl;

        public PartnerBean(String name, String privacyUrl) {
            this.name = name;
            this.privacyUrl = privacyUrl;
        }
    }

    /**
     * Empty until setData, so getCount gives 0 and the grid shows nothing. setData keeps the list
     * it is given rather than a copy.
     */
    private List<PartnerBean> data = new ArrayList<>();
    private Context context;
    private float scale = 1f;

    /**
     * Only changes the sizes of cells built or rebound after this call, because setScale does not
     * notify the grid.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setData(List<PartnerBean> data, Context context) {
        this.data = data;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartnerBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when it is a TextView and sets every property again, so no old
        // style or text carries over.
        TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        name.setText(getItem(position).name);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(0xFF1565C0);
        name.setPaintFlags(name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Worked example: scale 0.8 gives 9.6 sp text. At density 2 the padding is 6 × 0.8 × 2 =
        // 9.6, which is cut down to 9 px.
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * scale);
        int padding = (int) (6 * scale * context.getResources().getDisplayMetrics().density);
        name.setPadding(padding, padding, padding, padding);
        return name;
    }
}
