/*
 * Adapter that draws each AsCalendarMuslim as a list row showing the Gregorian month name and day,
 * a title made of the special-day label and the year, and the Muslim date. FrgDaySpecialMuslim
 * creates it with the two-argument constructor, which stores the list and sets up the shared
 * inflater used by getView. getItem and getItemId both return the position, so callers read days
 * from their own list.
 */
package com.valretec.Fragment.Calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.List;

public class ListDaySpecialMuslimAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by all instances and replaced each time the two-argument constructor
     * runs.
     */
    private static LayoutInflater inflater=null;
    private List<AsCalendarMuslim> days_special_muslim;

    /**
     * Leaves the activity, the list and possibly the inflater unset; getCount and getView need
     * them, and the shown code builds the adapter only through the two-argument constructor.
     */
    public ListDaySpecialMuslimAdapter(){

    }

    public ListDaySpecialMuslimAdapter(Activity context, List<AsCalendarMuslim> _lstDATA)
    {
        this.activity = context;
        this.days_special_muslim = _lstDATA;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return days_special_muslim.size();
    }

    /**
     * Returns the position rather than the AsCalendarMuslim, so a caller must index its own list
     * to get the day.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        try{
            // A recycled row is reused as it is, and a new row is inflated only when no view is
            // passed in.
            if(convertView==null){
                vi = inflater.inflate(R.layout.format_lst_calendar, null);
            }

            if (days_special_muslim!=null && days_special_muslim.size()>0){

                TextView frg_lstcalendar_libmonth = (TextView) vi.findViewById(R.id.format_lstcalendar_libmonth);
                TextView frg_lstcalendar_day = (TextView) vi.findViewById(R.id.format_lstcalendar_day);
                TextView frg_lstcalendar_title = (TextView) vi.findViewById(R.id.format_lstcalendar_title);
                TextView frg_lstcalendar_subtitle = (TextView) vi.findViewById(R.id.format_lstcalendar_subtitle);

                try
                {

                    // Month name, day and year all come from the same Gregorian date through
                    // getDateFormat with different pattern strings, and the year is appended to
                    // the special-day label with a space.
                    frg_lstcalendar_libmonth.setText(AsLibGlobal.getDateFormat(days_special_muslim.get(position).GetDateGregorian(), "MMMM"));
                    frg_lstcalendar_day.setText(AsLibGlobal.getDateFormat(days_special_muslim.get(position).GetDateGregorian(), "dd"));
                    frg_lstcalendar_title.setText(days_special_muslim.get(position).GetLibDateSpecialMuslim() + " " +AsLibGlobal.getDateFormat(days_special_muslim.get(position).GetDateGregorian(), "yyyy")) ;
                    frg_lstcalendar_subtitle.setText(days_special_muslim.get(position).GetDateMuslimToString2());

                }catch(NullPointerException ex){

                }

            }

        }catch (Exception ex){

        }

        // A NullPointerException while filling the fields leaves the row only partly updated, and
        // any other exception is swallowed as well; in both cases the view is still returned.
        return vi;
    }
}
