/*
 * Supplies the fixed icons of a navigation drawer, one image row per position and no data objects
 * behind them. getView inflates drawer_item on every call and picks a drawable from the position;
 * getItem returns null and getItemId 0, so a click handler can only tell rows apart by position.
 */
package ir.cyrenex.book.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ir.cyrenex.book.R;

public class DrawerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    /**
     * Must match the switch in getView: positions 0 to 5 have icons, and any position beyond 5
     * would show the layout's default image.
     */
    private static int drawerItemCount = 6;
	
	public DrawerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return drawerItemCount;
	}

    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // convertView is not reused, so each call inflates a new view and a new holder.
        View view = mInflater.inflate(R.layout.drawer_item, null);
        holder = new ViewHolder();
        holder.drawerItem = (ImageView) view.findViewById(R.id.drawerItem);
        // The order here fixes which drawer position each click handler receives for each icon.
        switch (position) {
            case 0:
                holder.drawerItem.setImageResource(R.drawable.search);
                break;
            case 1:
                holder.drawerItem.setImageResource(R.drawable.random);
                break;
            case 2:
                holder.drawerItem.setImageResource(R.drawable.bookmark);
                break;
            case 3:
                holder.drawerItem.setImageResource(R.drawable.mail);
                break;
            case 4:
                holder.drawerItem.setImageResource(R.drawable.sheikh);
                break;
            case 5:
            holder.drawerItem.setImageResource(R.drawable.ic_about_us);
            break;

        }

        return view;
    }

	static class ViewHolder {
		ImageView drawerItem;
	}
}
