package com.wellelix.mreaccelerationmeter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*
The adapter which enables the 2 lists with special layout
 */
public class ListAdapter extends BaseAdapter {

    //Holder class
    private static class ViewHolder {
        TextView title;
        TextView content;
    }

    //Only for the context
    private Context context;

    /*
      List which holds the objects
    */
    ArrayList<DataModel> listArray = new ArrayList<>(2);

    //The text in the views
    private String[] methods = new String[2];

    // Contructor method
    public ListAdapter(Context aContext, String[] methodsParam) {
        //Fill the list
        for (int i = 0; i < 2; i++) {
            // The click listener maps value 0 to GPSReceiver and value 1 to Method_2, so this
            // order fixes which screen each row opens.
            listArray.add(new DataModel(i));
        }

        // The array is indexed by position, so it needs at least as many entries as listArray (2).
        methods = methodsParam;
        // Used for the title strings and to start the chosen activity.
        context = aContext;
    }

    /*
       Number of items in the list
     */
    @Override
    public int getCount() {
        return listArray.size();
    }

    /*
      So that we can receive the items from outside
     */
    @Override
    public Object getItem(int position) {
        return listArray.get(position);
    }

    /*
       Get the ID of an item
    */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
       One view type per item
    */
    @Override
    public int getViewTypeCount() {
        // One type per position, so a recycled view only returns to the row it was built for.
        return getCount();
    }

    /*
       Get different views for type
    */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /*
       Gets the view respective to the position in the list
    */
    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Holder and the inflated view
        ViewHolder holder;
        View v = convertView;

        // If the view is not already inflated this
        // is going to be a new one
        if (v == null) {
            // Get an inflater and create a new View inside a ViewHolder
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same row layout as the links menu; list_method holds the method text here.
            v = inflater.inflate(R.layout.list_item_no_btn, parent, false);
            // Create the ViewHolder
            holder = new ViewHolder();
            // Find and set TextView
            holder.content = (TextView) v.findViewById(R.id.list_method);
            // The holder is stored as the tag so reuse skips the lookups.
            holder.title = (TextView) v.findViewById(R.id.list_title);
            v.setTag(holder);
        } else {
            //No need for new objects
            holder = (ViewHolder) v.getTag();

            //Set the content
            holder.content.setText(methods[position]);

            if (position == 0) {
                holder.title.setText(context.getString(R.string.method) + " " + (position + 1) + " " + context.getString(R.string.auto));
            } else {
                holder.title.setText(context.getString(R.string.method) + " " + (position + 1) + " " + context.getString(R.string.manu));
            }
        }

        if (v != null) {
            //Set the content
            holder.content.setText(methods[position]);

            // Position 0 gives "<method> 1 <auto>", and position 1 gives "<method> 2 <manu>"; the
            // number shown is position + 1.
            if (position == 0) {
                holder.title.setText(context.getString(R.string.method) + " " + (position + 1) + " " + context.getString(R.string.auto));
            } else {
                holder.title.setText(context.getString(R.string.method) + " " + (position + 1) + " " + context.getString(R.string.manu));
            }
        }


        v.setClickable(true);
        v.setFocusable(true);
        v.setBackgroundResource(android.R.drawable.menuitem_background);

        // Final so the listener can capture it.
        final DataModel dataModel = listArray.get(position);

        //What happens on click
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int i = dataModel.getIndex();
                // An explicit intent; the target class is set per row below.
                Intent intent = new Intent();

                //Show a different page
                if (i == 0) {
                    intent.setClass(context, GPSReceiver.class);
                    context.startActivity(intent);
                } else {
                    // Any other value starts nothing, and unlike the links menu this screen stays
                    // open.
                    if (i == 1) {

                        intent.setClass(context, Method_2.class);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return v;
    }

}
