package com.wellelix.mreaccelerationmeter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*
The adapter for Links menu
*/
public class LinksAdapter extends BaseAdapter {

    //Holder class
    private static class ViewHolder {
        TextView title;
        TextView site;
    }

    //Only for the context
    private Context context;

    /*
      List which holds the objects
    */
    ArrayList<DataModel> listArray = new ArrayList<>(3);

    //Constructor method
    public LinksAdapter(Context aContext) {
        //Fill the list
        for (int i = 0; i < 3; i++) {
            // Each DataModel gets its row index. The click listener compares getIndex() against 0,
            // 1 and 2 to pick the page, so this order decides which link each row opens.
            listArray.add(new DataModel(i));
        }

        // Used for strings and startActivity, and cast to Links on click, so this adapter must be
        // built with a Links activity.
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
        // One view type per position means a recycled row only comes back for the same position.
        // getItemViewType must stay below this count.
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
            // attachToRoot is false because the list adds the row itself; parent is passed only so
            // its layout params apply.
            v = inflater.inflate(R.layout.list_item_no_btn, parent, false);
            // Create the ViewHolder
            holder = new ViewHolder();
            // Find and set TextView
            holder.site = (TextView) v.findViewById(R.id.list_method);
            holder.title = (TextView) v.findViewById(R.id.list_title);
            // The holder is kept as the view's tag, so recycled rows skip findViewById.
            v.setTag(holder);
        } else {
            //No need for new views
            holder = (ViewHolder) v.getTag();

            //Change the text
            if (position == 0) {
                holder.site.setText(context.getString(R.string.links1_2));
                holder.title.setText(context.getString(R.string.links1));
            } else {
                if (position == 1) {
                    holder.site.setText(context.getString(R.string.links2_2));
                    holder.title.setText(context.getString(R.string.links2));
                } else {
                    if (position == 2) {
                        holder.site.setText(context.getString(R.string.links3_2));
                        holder.title.setText(context.getString(R.string.links3));
                    }
                }
            }

        }
        // Positions 0 to 2 get their title and site text; any other position keeps whatever text
        // the view already had.
        if (v != null) {
            //Change the text
            if (position == 0) {
                holder.site.setText(context.getString(R.string.links1_2));
                holder.title.setText(context.getString(R.string.links1));
            } else {
                if (position == 1) {
                    holder.site.setText(context.getString(R.string.links2_2));
                    holder.title.setText(context.getString(R.string.links2));
                } else {
                    if (position == 2) {
                        holder.site.setText(context.getString(R.string.links3_2));
                        holder.title.setText(context.getString(R.string.links3));
                    }
                }
            }
        }


        v.setClickable(true);
        v.setFocusable(true);
        // The row handles its own clicks, so it needs this background to show pressed and focused
        // states.
        v.setBackgroundResource(android.R.drawable.menuitem_background);

        // Final so the click listener below can capture it.
        final DataModel dataModel = listArray.get(position);

        //What happens onClick
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int i = dataModel.getIndex();

                Intent intent;

                //Go the specific page
                if (i == 0) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wikipedia.org/wiki/Theoretical_gravity"));
                    // The page starts before Links finishes, so the browser opens and this screen
                    // closes behind it.
                    context.startActivity(intent);
                } else {
                    if (i == 1) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wikipedia.org/wiki/Gravity_of_Earth"));
                        context.startActivity(intent);
                    } else {
                        // Any other value starts nothing, but Links is still finished.
                        if (i == 2) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wikipedia.org/wiki/Normal_gravity_formula"));
                            context.startActivity(intent);
                        }
                    }
                }

                //Close the Links activity
                ((Links) context).finish();
            }
        });

        return v;
    }

}
