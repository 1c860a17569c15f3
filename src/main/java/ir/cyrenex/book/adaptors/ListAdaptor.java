/*
 * Lists Info titles as text rows with a folder or leaf icon, with filtering by title for
 * SecondActivity's search box. originalData stays the full list while ItemFilter replaces
 * filteredData, which getCount, getItem and getView read. The six titles that get the folder icon
 * are the same ones SecondActivity opens as deeper lists instead of sending to ContentViewer.
 */
package ir.cyrenex.book.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import ir.cyrenex.book.R;
import ir.cyrenex.book.common.TypeFaces;
import ir.cyrenex.book.information.Info;

import java.util.ArrayList;
import java.util.List;

public class ListAdaptor extends BaseAdapter implements Filterable{
	private List<Info> originalData = null;
	private List<Info> filteredData = null;
	private LayoutInflater mInflater;
	private ItemFilter mFilter = new ItemFilter();
	private Context context;

	public ListAdaptor(Context context,List<Info> names) {
		this.context = context;
		// Both fields refer to the caller's list until the first filter run replaces filteredData.
		originalData = names;
		filteredData = names;
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return filteredData.size();
	}

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row view is inflated on every call; convertView is not used.
        View view = mInflater.inflate(R.layout.list_view_item, null);
        if (view != null) {
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.listText);
            holder.textView.setText(filteredData.get(position).getTitle());
            // The typeface comes from TypeFaces for the named font file, and the colour from the
            // app's text_color resource.
            holder.textView.setTypeface(TypeFaces.getTypeFace(context, "Entezar.ttf"));
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.imageView = (ImageView) view.findViewById(R.id.listImage);
            // Rows whose title is none of the six category titles get icon_off; the six get
            // folder_off.
            if (!filteredData.get(position).getTitle().equalsIgnoreCase("آمرزش") &&
                    !filteredData.get(position).getTitle().equalsIgnoreCase("انگشتر") &&
                    !filteredData.get(position).getTitle().equalsIgnoreCase("ذکر") &&
                    !filteredData.get(position).getTitle().equalsIgnoreCase("قرآن") &&
                    !filteredData.get(position).getTitle().equalsIgnoreCase("نماز") &&
                    !filteredData.get(position).getTitle().equalsIgnoreCase("فضیلت قرائت سوره های قرآن کریم")) {
                holder.imageView.setImageResource(R.drawable.icon_off);
            } else {
                holder.imageView.setImageResource(R.drawable.folder_off);
            }
        } else {
            // Accept the tag View
            holder = (ViewHolder) view.getTag();
        }


        return view;
    }

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class ItemFilter extends Filter {
		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Lowercased with the default locale, and compared against lowercased titles below, so
			// case is ignored.
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			// Filtering always reads the full list, so clearing the query restores every row.
			final List<Info> list = originalData;

			int count = list.size();
			final ArrayList<Info> nlist = new ArrayList<Info>(count);
            String filterableString;

			for (int i = 0; i < count; i++) {
				filterableString = list.get(i).getTitle() ;
				if (filterableString.toLowerCase().contains(filterString)) {
                    list.get(i).setTitle(filterableString);
                    // Each match is added as a new Info built from the original's fields, so after
                    // filtering the adapter's rows are different objects from those in
                    // originalData.
                    nlist.add(new Info(
                            list.get(i).getId(),
                            list.get(i).getContent(),
                            list.get(i).getTitle(),
                            list.get(i).getParent(),
                            list.get(i).isFolder(),
                            list.get(i).isFave()));
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the shown list and asks the ListView to redraw; originalData stays
			// unchanged.
			filteredData = (ArrayList<Info>) results.values;
			notifyDataSetChanged();
		}

	}

	static class ViewHolder {
		TextView textView;
        ImageView imageView;
	}
}
