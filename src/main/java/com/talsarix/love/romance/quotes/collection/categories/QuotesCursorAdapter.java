/*
 * Fills each quote row with the quote body, with HTML stripped and in the shared text colour, plus
 * a bookmark icon at the end of the text that follows the bookmark column. It follows the same
 * pattern as the category adapter. A holder is kept in the view tag, a public cursor field is kept
 * in step by swapCursor, and errors are caught and logged.
 */
package com.talsarix.love.romance.quotes.collection.categories;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarix.love.romance.quotes.collection.R;
import com.talsarix.love.romance.quotes.collection.activity.LoveApplication;
import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;
import com.talsarix.love.romance.quotes.collection.support.AppConfig;

public class QuotesCursorAdapter extends SimpleCursorAdapter {

    public Cursor cursor;
    LayoutInflater inflater;
    /**
     * Shared by all instances. Each constructor call replaces it, and getView loads drawables
     * through it.
     */
    private static Context appContext;

    public QuotesCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        appContext = context;
        this.cursor = c;
        this.inflater = LayoutInflater.from(context);
        LoveApplication.backgroundStyle = SmsCollectionPlusMainActivity.getBackgroundStyle();
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        cursor = newCursor;
        // Null is passed to the base class, which returns the previous cursor.
        if (newCursor != null && cursor.moveToFirst()) {
            do {
            } while (cursor.moveToNext());
        }
        return super.swapCursor(newCursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            QuotesViewHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag, and new rows build one once.
            if (view != null) {
                viewHolder = (QuotesViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.quotes_in_category_row, parent, false);
                viewHolder = new QuotesViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.textDescription);
                viewHolder.newIndicator = (ImageView) view.findViewById(R.id.isNewSms);
                view.setTag(viewHolder);
            }

            // Every read below depends on this move. If it fails, the reads throw and the catch
            // below logs the error.
            cursor.moveToPosition(position);
            viewHolder.position = position;
            String body = cursor.getString(cursor
                    .getColumnIndex("sms_body"));
            viewHolder.textView.setText(AppConfig.stripHtml(body));
            viewHolder.textView.setTextColor(LoveApplication.backgroundStyle);
            // A bookmark value of 0 shows the inactive icon, and any other value, such as 1, shows
            // the active one. Both branches set the drawable so a recycled row never keeps the
            // previous row's icon.
            if (cursor.getInt(cursor.getColumnIndex("bookmark")) == 0) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        appContext.getResources().getDrawable(
                                R.drawable.bookmark_inactive), null);
            } else {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        appContext.getResources().getDrawable(
                                R.drawable.bookmark_active), null);
            }
        } catch (Exception e) {
            // The error is swallowed, so a recycled row may keep its earlier text.
            if (AppConfig.DEBUG_ENABLED)
                Log.w(AppConfig.LOG_TAG, "categorylistviewadapter = " + e);
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Per-row cache stored as the row view's tag.
     */
    public class QuotesViewHolder {
        TextView textView;
        ImageView newIndicator;
        int position;
    }

}
