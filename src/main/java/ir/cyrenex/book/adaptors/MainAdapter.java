/*
 * Lays out category titles in a grid of three cells per row, taken from a map of row index to an
 * array of Info. Each row shows the titles of infos[0], infos[1] and infos[2] in its right, centre
 * and left cells, with views recycled through ViewHolder. getItem and getView look up the map with
 * the position as key, so the keys must run from 0 to size minus 1 for every row to show. The
 * adapter is the click listener for every cell: tapping a non-empty cell shows its title in a
 * toast and opens SecondActivity with that title as "parent".
 */
package ir.cyrenex.book.adaptors;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ir.cyrenex.book.R;
import ir.cyrenex.book.activities.SecondActivity;
import ir.cyrenex.book.common.TypeFaces;
import ir.cyrenex.book.information.Info;

import java.util.Map;

public class MainAdapter extends BaseAdapter  implements View.OnClickListener{
	 private LayoutInflater inflater;
    /**
     * Keys are row positions, and each value holds up to three Infos for one row.
     */
    private Map<Integer, Info[]> originalDatas;
    private Context context;

	public MainAdapter(Context context, Map<Integer, Info[]> infoList) {
        this.context = context;
        this.originalDatas = infoList;
        this.inflater = LayoutInflater.from(context);


	
	}
  
    @Override  
    public int getCount() {  
        // One grid row per map entry.
        return originalDatas.size();  
    }  
    @Override  
    public Object getItem(int position) {  
        // The position is boxed to an Integer key; a missing key returns null.
        return originalDatas.get(position);
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_list_row, null);
            viewHolder = new ViewHolder();

            viewHolder.rightText = (TextView) convertView.findViewById(R.id.rightText);
            viewHolder.leftText = (TextView) convertView.findViewById(R.id.leftText);
            viewHolder.centerText = (TextView) convertView.findViewById(R.id.centerText);
            // Font and colour are set only when the row view is created, since they are the same
            // for every row.
            viewHolder.rightText.setTypeface(TypeFaces.getTypeFace(context, "Entezar.ttf"));
            viewHolder.centerText.setTypeface(TypeFaces.getTypeFace(context, "Entezar.ttf"));
            viewHolder.leftText.setTypeface(TypeFaces.getTypeFace(context, "Entezar.ttf"));
            viewHolder.rightText.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.centerText.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.leftText.setTextColor(context.getResources().getColor(R.color.text_color));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // A recycled view first loses the titles and the cleared background of its earlier row.
            // A null entry in a row throws NullPointerException after the cells before it are set,
            // so the cells after it stay empty and the left cell loses its background. An array
            // shorter than three throws an exception that is not caught.
            viewHolder.rightText.setText("");
            viewHolder.centerText.setText("");
            viewHolder.leftText.setBackgroundResource(R.color.cell_color);
            // If the key is missing, infos is null and infos[0] throws, so the catch leaves all
            // three cells blank.
            Info[] infos = originalDatas.get(position);
            viewHolder.rightText.setText(infos[0].getTitle());
            viewHolder.centerText.setText(infos[1].getTitle());
            viewHolder.leftText.setText(infos[2].getTitle());
        } catch (NullPointerException e){

            // Clearing the text makes onClick ignore the cell, and the background is removed so
            // the empty cell does not look like a button.
            viewHolder.leftText.setText("");
            viewHolder.leftText.setBackgroundDrawable(null);
        }


        // The same adapter instance listens on every cell; setting it again on recycled views only
        // replaces it with itself.
        viewHolder.rightText.setOnClickListener(this);
        viewHolder.centerText.setOnClickListener(this);
        viewHolder.leftText.setOnClickListener(this);

        return convertView;
    }
  
    static class ViewHolder{
    	TextView rightText;
    	TextView centerText;
    	TextView leftText;
	}

    @Override
    public void onClick(View v){
        String titleText = ((TextView)v).getText().toString();
        // Blank cells, from missing rows or the catch path, do nothing when tapped.
        if (!titleText.isEmpty()) {
            Intent intent = new Intent(context, SecondActivity.class);
            // Only "parent" is put, so SecondActivity reads "fave" as false and "quranParent" as
            // its empty default.
            intent.putExtra("parent", titleText);
            Toast.makeText(context, titleText, Toast.LENGTH_SHORT).show();
            context.startActivity(intent);
        }
    }
}
