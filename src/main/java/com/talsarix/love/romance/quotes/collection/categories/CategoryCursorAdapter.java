/*
 * Fills each category row with the category's name, description, quote count, an icon chosen by
 * its parent category, and a marker for categories that have new posts. getView reuses row views
 * through a holder kept as the view's tag, and reads values by moving the public cursor field to
 * the requested row. swapCursor keeps that field in step with the cursor the base adapter holds.
 * Text colour comes from a shared style value that the constructor sets from the main activity.
 * Errors while binding are caught and logged, and getView returns whatever view it has.
 */
package com.talsarix.love.romance.quotes.collection.categories;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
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

public class CategoryCursorAdapter extends SimpleCursorAdapter {

    /**
     * Copy of the adapter's current cursor, which getView reads directly. It must change together
     * with the base adapter's cursor, and swapCursor does that.
     */
    public Cursor cursor;
    long lastUpdateTime;
    private Context appContext;

    LayoutInflater inflater;

    public CategoryCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        appContext = context;
        this.cursor = c;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        lastUpdateTime = preferences.getLong("last_update_time", 5001L);
        this.inflater = LayoutInflater.from(context);
        // Sets the shared text colour when the adapter is built. Rows bound later use this colour
        // unless other code sets the field again.
        LoveApplication.backgroundStyle = SmsCollectionPlusMainActivity.getBackgroundStyle();
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The field is set before delegating so that getView reads the new cursor. Null passes
        // through to the base class, which returns the previous cursor.
        cursor = newCursor;
        if (newCursor != null && cursor.moveToFirst()){
            do{
            }while(cursor.moveToNext());
        }
        return super.swapCursor(newCursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        try {
            CategoryViewHolder viewHolder;
            // A recycled row already carries its holder as the tag, set when the row was first
            // inflated below, so only new rows call findViewById.
            if (view != null) {
                viewHolder = (CategoryViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.category_row, parent, false);
                viewHolder = new CategoryViewHolder();
                viewHolder.title = (TextView) view.findViewById(R.id.category_name);
                viewHolder.description = (TextView) view.findViewById(R.id.categoryDescription);
                viewHolder.count = (TextView) view.findViewById(R.id.category_count);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                viewHolder.newPostImage = (ImageView) view.findViewById(R.id.newCatPostImage);
                view.setTag(viewHolder);
            }

            // Every read below depends on this move. If it fails, the reads throw and the outer
            // catch logs the error.
            cursor.moveToPosition(position);
            int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
            int parentId;
            // If reading parent_id fails, for example because the column is absent, the category
            // falls back to its own id.
            try {
                parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
            } catch (Exception e) {
                parentId = catId;
            }
            // A parent of -1 is treated like a missing parent. For example, cat_id 12 with
            // parent_id -1 uses the icon for 12, and cat_id 40 with parent_id 12 also uses the
            // icon for 12.
            if (parentId == -1) {
                parentId = catId;
            }

            String title = cursor.getString(cursor
                    .getColumnIndex("sms_cat_name"));
            String description = cursor.getString(cursor
                    .getColumnIndex("spare_1"));
            viewHolder.description.setText(description);
            viewHolder.title.setText(title);
            int quotesCount = cursor.getInt(cursor
                    .getColumnIndex("sms_count"));
            // A zero count shows nothing rather than "(0)". A count of 25 shows "(25)".
            if (quotesCount != 0) {
                viewHolder.count.setText("(" + quotesCount + ")");
            } else {
                viewHolder.count.setText("");
            }

            //set the icon
            Drawable icon =
                    appContext.getResources().getDrawable(
                            AppConfig.CategoryIcons.getCategoryIcon(parentId));
            viewHolder.icon.setBackgroundDrawable(icon);
            viewHolder.title.setTextColor(LoveApplication.backgroundStyle);
            viewHolder.description.setTextColor(LoveApplication.backgroundStyle);
            viewHolder.count.setTextColor(LoveApplication.backgroundStyle);
            // The marker is set in both directions because a recycled row may still show it from
            // an earlier row.
            if (LoveApplication.updatedCategoryIds.contains(catId)) {
                viewHolder.newPostImage.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.newPostImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The error is swallowed, so a recycled row may keep values from the row it showed
            // before.
            if (AppConfig.DEBUG_ENABLED)
                Log.w(AppConfig.LOG_TAG, "categorylistviewadapter = ");
            e.printStackTrace();
        }
        return view;

    }

    /**
     * Per-row cache of child views, stored as the row view's tag by getView.
     */
    public class CategoryViewHolder {
        TextView title, description, count;
        ImageView icon, newPostImage;
    }

}
