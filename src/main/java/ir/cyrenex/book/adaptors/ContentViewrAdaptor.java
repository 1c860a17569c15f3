/*
 * Backs a ListView of Info contents rendered from HTML, either as cards or as search rows that
 * also show a title, with content filtering and multi-selection for the screen that owns the list.
 * originalData holds every row, while filteredData is what getCount, getItem and getView read, and
 * ItemFilter replaces it. Selection is kept in two collections keyed by index into originalData:
 * visiblePositions decides whether a row's check image shows, and selectedItems holds the Infos
 * read back by getSelectedItemsAsString and getSelectedItemsAsInfo. A row click toggles both, but
 * only while the ListView is in CHOICE_MODE_MULTIPLE. selectAll and deselectAll replace both
 * collections without calling notifyDataSetChanged, so the caller must refresh the list.
 */
package ir.cyrenex.book.adaptors;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.cyrenex.book.R;
import ir.cyrenex.book.information.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// ListAdabter implementation for listview and viewing informations...
public class ContentViewrAdaptor extends   BaseAdapter implements Filterable{
	private List<Info> originalData = null;
	/**
	 * Starts as the same list object as originalData and becomes a separate list after the first
	 * filter run.
	 */
	private List<Info> filteredData = null;
	private LayoutInflater mInflater;
	private ItemFilter mFilter = new ItemFilter();
    /**
     * Positions here, and the keys of selectedItems, are indexes into originalData, as selectAll
     * makes them, so they still name the same rows when the filter changes.
     */
    private ArrayList<Integer> visiblePositions = new ArrayList<>();
    private Map<Integer, Info> selectedItems = new HashMap<>();
    private ListView listView;
    /**
     * Chosen once in the constructor; it selects the row layout and whether the title view is
     * used.
     */
    private boolean isTypeSearch = false;

	public ContentViewrAdaptor(Context context, List<Info> data, ListView listView, boolean isSearchType) {
		// Both fields refer to the caller's list, so changes the caller makes to that list show
		// here.
		this.filteredData = data;
		this.originalData = data;
        this.listView = listView;
		mInflater = LayoutInflater.from(context);
        this.isTypeSearch = isSearchType;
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
        // The id is the position within the filtered list, not the index into originalData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The row's index in originalData. Info equals by title, so the row is found by identity.
        Info row = filteredData.get(position);
        // If no identical object is found, the filtered position is used as a fallback. For
        // example, when a filter leaves only original row 4, position 0 maps to index 4, so
        // selecting it stores key 4.
        int index = position;
        for (int i = 0; i < originalData.size(); i++) {
            if (originalData.get(i) == row) {
                index = i;
                break;
            }
        }
        // A final copy is needed so the click listener can use the index.
        final int pos = index;
        // Views are inflated only when none is recycled; a recycled view comes from this same
        // adapter, so it has the layout this adapter's isTypeSearch chose.
        if (convertView == null) {
            // init layout and set viewholder value
            if (!isTypeSearch) {
                convertView = mInflater.inflate(R.layout.card_list_item, null);
            }else{
                convertView = mInflater.inflate(R.layout.search_content_style, null);
            }
            holder = new ViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.iAccept);
            // The tag is set only when the view is created, so a recycled view keeps the position
            // of the row it was first made for.
            holder.image.setTag(position);
            holder.faveImage = (ImageView) convertView.findViewById(R.id.iFave);
            holder.text = (TextView) convertView.findViewById(R.id.contentText);
            if (isTypeSearch){
                // Only the search layout provides a title view; otherwise contentTitle stays null
                // and is never read.
                holder.contentTitle = (TextView) convertView.findViewById(R.id.contentTitleText);
            }
            convertView.setTag(holder);


        } else {
            // set viewholder value
            holder = (ViewHolder) convertView.getTag();
        }
        // check favorite
        if (filteredData.get(position).isFave()){
            holder.faveImage.setVisibility(View.VISIBLE);
        }
        // if selected item then change image visibility for using action
        boolean show = visiblePositions.contains(pos);
        // The check image is set on every bind because a recycled view carries the state of its
        // earlier row.
        adjustImageVisibility(holder.image, show);
        // if some items in viewer is selected then shoud show checkbox of each card item.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            // A new listener is set on each bind, so it holds this row's index and holder and
            // replaces the one from the view's earlier row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is toggled here and visiblePositions in onViewClicked; the two stay
                    // in step only if they started in step, as selectAll and deselectAll ensure.
                    if (!selectedItems.containsKey(pos)){
                        selectedItems.put(pos, originalData.get(pos));
                    }else{
                        selectedItems.remove(pos);
                    }
                    onViewClicked(holder, pos);
                }
            });
        } else {
            // set viewholder value
            adjustImageVisibility(holder.image, false);
        }
        // Set in both directions because a recycled view may still show the star of its earlier
        // row.
        if (!filteredData.get(position).isFave()){
            holder.faveImage.setVisibility(View.INVISIBLE);
        }else {
            holder.faveImage.setVisibility(View.VISIBLE);
        }
        if(!isTypeSearch) {
            // Content is stored as HTML and rendered as styled text.
            holder.text.setText(Html.fromHtml(filteredData.get(position).getContent()));
        }else{
            holder.contentTitle.setText(filteredData.get(position).getTitle());
            holder.text.setText(Html.fromHtml(filteredData.get(position).getContent()));
        }

        return convertView;
    }

    public void onViewClicked(ViewHolder holder, Integer pos) {
        // pos is an Integer, so remove works by value; with an int it would remove by list index,
        // e.g. removing value 4 instead of the element at index 4.
        if (visiblePositions.contains(pos)) {
        	adjustImageVisibility(holder.image, false);
            visiblePositions.remove(pos);
        } else {
        	adjustImageVisibility(holder.image, true);
            visiblePositions.add(pos);
        }
    }

    public void adjustImageVisibility(ImageView image, boolean show) {

        if (show) {
            image.setVisibility(View.VISIBLE);

        } else {
            image.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * The order follows HashMap iteration, not click order. Each content is converted from HTML to
     * plain text and followed by "\n \n", so two selections give "A\n \nB\n \n".
     */
    public String getSelectedItemsAsString(){
        Iterator<Integer> iterator = selectedItems.keySet().iterator();
        String selected = "";
        while (iterator.hasNext()){
            int position = iterator.next();
            selected += Html.fromHtml(selectedItems.get(position).getContent()) + "\n \n";

        }
        return selected;
    }

    public List<Info> getFilteredData() {
        return filteredData;
    }

    public void setFilteredData(List<Info> filteredData) {
        this.filteredData = filteredData;
    }

    /**
     * The list is new on each call, but its order follows HashMap iteration, as in
     * getSelectedItemsAsString.
     */
    public List<Info> getSelectedItemsAsInfo(){
        List<Info> infos = new ArrayList<Info>();
        Iterator<Integer> iterator = selectedItems.keySet().iterator();
        while (iterator.hasNext()){
            int key = iterator.next();
            Info info = selectedItems.get(key);
            infos.add(info);

        }
        return infos;
    }
    public  boolean isAllSelected(){
        // Compares counts only against the full data, so a filtered view counts as all selected
        // only when every original row is selected.
        return selectedItems.size() == originalData.size();
    }

    public ArrayList<Integer> getVisiblePositions() {
        return visiblePositions;
    }

    public void setVisiblePositions(ArrayList<Integer> visiblePositions) {
        this.visiblePositions = visiblePositions;
    }

    public Map<Integer, Info> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(Map<Integer, Info> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void selectAll(){
        // For three rows both collections end up keyed 0, 1 and 2.
        visiblePositions = new ArrayList<Integer>();
        selectedItems = new HashMap<Integer, Info>();
        for (int i = 0; i < originalData.size(); i++) {
            visiblePositions.add(i);
            selectedItems.put(i, originalData.get(i));
        }
    }

    public void deselectAll(){
        visiblePositions = new ArrayList<Integer>();
        selectedItems = new HashMap<Integer, Info>();
    }

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class ItemFilter extends Filter {
		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Constraint and content are both lowercased, so case is ignored.
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			// Always filters from the full list, so a shorter query brings back rows that a longer
			// one hid.
			final List<Info> list = originalData;

			int count = list.size();
			final ArrayList<Info> nlist = new ArrayList<Info>(count);
            String filterableString;

			for (int i = 0; i < count; i++) {
				// Matching is on content only, not on title; an empty constraint matches every
				// row, since every string contains "".
				filterableString = list.get(i).getContent().toLowerCase();
				if (filterableString.contains(
                        filterString)) {
					nlist.add(list.get(i));
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// originalData is not changed, so selection keys stay valid across filter runs.
			filteredData = (ArrayList<Info>) results.values;
			notifyDataSetChanged();
		}

	}

	/**
	 * Caches the row's views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
        ImageView image;
        TextView text;
        TextView contentTitle;
        ImageView faveImage;
	}
}
