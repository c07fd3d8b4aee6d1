/*
 * Lists six gravity sources in an Android list, each row showing a numbered source title and its
 * method text. The constructor builds one DataModel per position, and getView fills rows from
 * string resources picked by position, reusing each row's ViewHolder. Tapping a row stores the
 * chosen model's index under "gravity_source" in the default shared preferences. It may then open
 * InputGrav or set a "show_calc" flag, and finally finishes the hosting GravitySource activity.
 */
package com.wellelix.mreaccelerationmeter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SourceAdapter extends BaseAdapter {

    /**
     * Holds exactly six models, index 0 to 5, matching the six positions getView knows how to
     * label; the click listener reads a row's model from here.
     */
    ArrayList<DataModel> listArray = new ArrayList<>(6);
    /**
     * Used for string lookup, starting InputGrav and finishing; it must be a GravitySource
     * activity or the cast in the click handler throws ClassCastException.
     */
    private Context context;

    public SourceAdapter(Context context) {
        for (int i=0; i<6; ++i)
            listArray.add(new DataModel(i));
        this.context = context;
    }

    @Override
    public int getCount() {
        return listArray.size();
    }

    @Override
    public Object getItem(int position) {
        return listArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled convertView handed back by the list
        // always belongs to the same position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Six types, one per row, pairing with getItemViewType above.
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // Inflation path: a new row gets a ViewHolder stored as its tag, so later reuse skips
        // findViewById.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_source, parent, false);

            holder = new ViewHolder();
            holder.method = (TextView) view.findViewById(R.id.list_method);
            holder.title = (TextView) view.findViewById(R.id.list_title);
            // The tag can be any Object, this just happens to be the ViewHolder
            view.setTag(holder);
        } else {
            view = convertView;
            // Reuse path: the tag set at inflation gives back the cached TextViews.
            holder = (ViewHolder) convertView.getTag();

            if (position == 0) {
                // Titles use a 1-based prefix, e.g. position 2 yields "3) " followed by source_2;
                // the method strings are not in position order (position 2 uses method4, position
                // 4 uses method6).
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_0));
                holder.method.setText(context.getString(R.string.method0));
            }
            else if (position == 1) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_1));
                holder.method.setText(context.getString(R.string.method1_2));
            }
            else if (position == 2) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_2));
                holder.method.setText(context.getString(R.string.method4));
            }
            else if (position == 3) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_3));
                holder.method.setText(context.getString(R.string.method3));
            }
            else if (position == 4) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_4));
                holder.method.setText(context.getString(R.string.method6));
            }
            else if (position == 5) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_5));
                holder.method.setText(context.getString(R.string.method5));
            }
        }

        // Fills the texts for both fresh and reused rows; a position outside 0 to 5 would leave
        // the texts unset.
        if (view != null) {
            if (position == 0) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_0));
                holder.method.setText(context.getString(R.string.method0));
            }
            else if (position == 1) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_1));
                holder.method.setText(context.getString(R.string.method1_2));
            }
            else if (position == 2) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_2));
                holder.method.setText(context.getString(R.string.method4));
            }
            else if (position == 3) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_3));
                holder.method.setText(context.getString(R.string.method3));
            }
            else if (position == 4) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_4));
                holder.method.setText(context.getString(R.string.method6));
            }
            else if (position == 5) {
                holder.title.setText((position+1) + ") " + context.getString(R.string.source_5));
                holder.method.setText(context.getString(R.string.method5));
            }
        }

        view.setClickable(true);
        view.setFocusable(true);
        // Uses the platform menu item drawable for the row background.
        view.setBackgroundResource(android.R.drawable.menuitem_background);

        // Final so the anonymous listener can capture the model of this row.
        final DataModel dataModel = listArray.get(position);

        // Set a listener for the whole list item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int method = dataModel.getIndex();

                // save variable
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("gravity_source", method);
                // commit writes synchronously, so the choice is stored before the activity is
                // finished below.
                editor.commit();

                // Index 3 opens InputGrav; index 1 additionally stores show_calc as 1; every
                // choice then finishes GravitySource.
                if (method == 3) {
                    // start input value
                    Intent i = new Intent();
                    i.setClass(context, InputGrav.class);
                    context.startActivity(i);
                } else if (method == 1) {
                    editor.putInt("show_calc",1);
                    editor.commit();
                }

                ((GravitySource)context).finish();
            }
        });

        return view;
    }

    /**
     * Caches the two TextViews of a row so a recycled view can be refilled without new lookups.
     */
    private static class ViewHolder {
        TextView title;
        TextView method;
    }

}
