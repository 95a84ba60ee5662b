/*
 * Fills each list row from one ShowNotification with the title, a day label, a shortened message
 * and a type icon. The day label reads today or yesterday when the creation date's ddMMyyyy string
 * matches that of now or of now minus one day, and otherwise shows the date as dd MMM. The icon is
 * the arrow when AsBilling.CONSTANTS_IS_USERPREMIUM is set or the notification is from today, and
 * the lock otherwise. The list given to the constructor is kept by reference and read on every
 * getCount and getView call.
 */
package com.valretec.NotificationPush.Lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.Date;
import java.util.List;

public class ListHistoryNotificationPushAdapter extends BaseAdapter {

    private final List<ShowNotification> mListObjectNotificationPush;
    private final Context mContext;

    public ListHistoryNotificationPushAdapter(Context context, List<ShowNotification> lstNotification) {
        mContext = context;
        mListObjectNotificationPush = lstNotification;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself, boxed as an Integer, not the ShowNotification at that
        // position.
        return pos;
    }

    @Override
    public int getCount() {
        return mListObjectNotificationPush.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        //Format del ListView
        int resFormatListView = R.layout.format_lst_notificationpush;

        //Agafem el item que apareixera en aquesta posicio (position) de la list
        ShowNotification objNotification = this.mListObjectNotificationPush.get(position);

        // Per optimitzar el gesper i estalviar mem√≤ria ...
        if (convertView == null) {
            // A recycled row is reused as is, and only its texts and image are overwritten below;
            // a new row is inflated without a parent only when none is passed in.
            view = LayoutInflater.from(mContext).inflate(resFormatListView, null);
        } else {
            view = convertView;
        }

        //Objectes
        TextView objTvTitle = view.findViewById(R.id.format_lstnotificationpush_title);
        TextView objTvInfo = view.findViewById(R.id.format_item_lstadditive_textInfo);
        TextView objTvContent = view.findViewById(R.id.format_lstnotificationpush_content);
        ImageView objImgType = view.findViewById(R.id.format_item_lstadditive_imgtype);

        //Titol
        objTvTitle.setText(objNotification.getTitle());

        // Same-day test by string: both dates are formatted as ddMMyyyy, so 14:00 and 08:30 on the
        // same day give equal strings and the row reads today.
        if (AsLibGlobal.getDateFormat(new Date(), "ddMMyyyy").equals(AsLibGlobal.getDateFormat(objNotification.getDateCreated(), "ddMMyyyy"))) {
            objTvInfo.setText(mContext.getString(R.string.lib_today));
        } else {
            Date objDateYesterday = AsLibGlobal.getDateAdd(new Date(), "d", -1);
            if (AsLibGlobal.getDateFormat(objDateYesterday, "ddMMyyyy").equals(AsLibGlobal.getDateFormat(objNotification.getDateCreated(), "ddMMyyyy"))) {
                objTvInfo.setText(mContext.getString(R.string.lib_yesterday));
            } else {
                objTvInfo.setText(AsLibGlobal.getDateFormat(objNotification.getDateCreated(), "dd MMM"));
            }
        }
        // The literal "\\n" in Java source is a backslash followed by n, so this removes that
        // two-character sequence and not real line breaks. The ellipsis below is appended even
        // when the message is shorter than 95.
        String textMessage = AsLibGlobal.LeftString(objNotification.getMessage(), 95).replace("\\n", "");
        textMessage = textMessage + "...";
        objTvContent.setText(textMessage);

        boolean isPremium = AsBilling.CONSTANTS_IS_USERPREMIUM;
        boolean todayDay = AsLibGlobal.getDateFormat(new Date(), "ddMMyyyy").equals(AsLibGlobal.getDateFormat(objNotification.getDateCreated(), "ddMMyyyy"));

        if (isPremium || todayDay) {
            objImgType.setImageResource(R.drawable.ic_baseline_keyboard_arrow_right_64);
        } else {
            objImgType.setImageResource(R.drawable.ic_icon_lock);
        }

        return view;
    }

}
