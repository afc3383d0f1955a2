/*
 * Supplies menu titles to a list: each row shows its SaharaMenu title in the bold font fetched
 * from the application when the adapter is built. update() swaps in a new list and asks the list
 * view to redraw.
 */
package com.meldatia.sahara.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.model.menu.SaharaMenu;

import java.util.List;

/**
 * Menu - Adapter
 */

public class MenuAdapter extends BaseAdapter {

    private Typeface mLatoBold;
    private TextView txtTitle;
    private Activity context;
    private List<SaharaMenu> menuList;

    public MenuAdapter(Activity context, List<SaharaMenu> menuList) {
        this.menuList = menuList;
        this.context = context;
        mLatoBold = SaharaApplication.getInstance().getmLatoBoldFont();
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A null root means the layout's root params aren't applied at inflation, and attachToRoot
        // has no effect.
        if (view == null)
            view = inflater.inflate(R.layout.layout_menu_item, null, true);
        // The field is overwritten on each call, so it only ever holds the last bound row's text
        // view.
        txtTitle = (TextView) view.findViewById(R.id.menu_item_text);
        txtTitle.setText(menuList.get(position).getTitle());
        txtTitle.setTypeface(mLatoBold);

        return view;
    }

    /**
     * The given list is kept by reference rather than copied.
     */
    public void update(List<SaharaMenu> menuList) {
        this.menuList = menuList;
        this.notifyDataSetChanged();
    }
}
