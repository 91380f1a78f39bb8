/*
 * Shows one category's quotes in a list fed by a CursorLoader on the provider URI passed in the
 * "uri" argument, filtered to bookmarked rows when the "type" argument is 1. onActivityCreated
 * must run first: it stores the uri and type that onCreateLoader reads, builds the adapter, and
 * only then restarts the loader, whose cursor arrives in onLoadFinished. A long press writes a
 * toggled bookmark value through the ContentResolver, and the row changes only when the loader
 * delivers a new cursor. A tap notifies the host activity and opens an edit dialog, which calls
 * back onShare to send the text through a chooser.
 */
package com.talsarix.love.romance.quotes.collection.categories;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarix.love.romance.quotes.collection.R;
import com.talsarix.love.romance.quotes.collection.listeners.Callbacks;
import com.talsarix.love.romance.quotes.collection.providers.SMSContentProvider;
import com.talsarix.love.romance.quotes.collection.support.AppConfig;

/**
 * Lists the quotes of the category given by the "uri" argument, titled with "cat_name"; with
 * "type" 1 only its bookmarked quotes. A long press toggles a bookmark, a tap edits and shares.
 */
public class QuotesListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, EditShareDialogFragment.OnShareListener {

    /**
     * Created in onActivityCreated with no cursor; each cursor the loader delivers is swapped into
     * it.
     */
    QuotesCursorAdapter adapter;
    /**
     * Parsed from the "uri" argument and used both for the query and for bookmark updates, so
     * reads and writes hit the same provider route.
     */
    private Uri uri;
    /**
     * 1 limits the query to bookmarked quotes; a missing argument reads as 0 and lists every
     * quote.
     */
    private int type;
    private Callbacks.ItemClickListener listener;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null selection returns every row at the uri; for type 1 the selection "bookmark = 1"
        // keeps only bookmarked ones.
        return new CursorLoader(getActivity(), uri,
                SMSContentProvider.BODY_PROJECTION, type == 1 ? "bookmark = 1" : null,
                null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor, because the CursorLoader owns and closes the
        // cursors it delivers.
        adapter.swapCursor(data);
        // The fade animation is used only once the fragment is resumed; during first creation the
        // list appears without animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        // Replaces the "Loading..!!" text set in onActivityCreated, so an empty result reads
        // "Empty" rather than looking still in progress.
        if (data.getCount() == 0) {
            setEmptyText("Empty");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor, so the list never
        // reads a closed cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires a non-null argument bundle holding a "uri" string; Uri.parse throws
        // NullPointerException on null.
        uri = Uri.parse(bundle.getString("uri"));
        type = bundle.getInt("type");
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity with a support action bar, or this cast or the
        // calls below fail.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(bundle.getString("cat_name"));
        actionBar.setSubtitle(null);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setEmptyText("Loading..!!");
        adapter = new QuotesCursorAdapter(getActivity(),
                R.layout.quotes_in_category_row,
                null, SMSContentProvider.BODY_PROJECTION,
                new int[]{R.id.textDescription}, 0);
        setListAdapter(adapter);
        // Hides the list and shows the progress indicator until onLoadFinished calls setListShown.
        setListShown(false);

        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setDivider(
                getResources().getDrawable(R.drawable.divider));
        getListView().setDividerHeight(1);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // For a cursor adapter getItem returns the shared cursor moved to that position,
                // so its columns describe the pressed row.
                Cursor c = (Cursor) adapter.getItem(pos);
                ContentValues values = new ContentValues();
                // Flips the stored value: 0 becomes 1, and 1 (or any other nonzero value) becomes
                // 0.
                values.put("bookmark", c.getInt(c.getColumnIndex("bookmark")) == 0 ? 1 : 0);
                // The list's id argument is the row's _id, so exactly that quote is updated at the
                // fragment's uri.
                getActivity().getContentResolver().update(uri, values, "_id = ?",
                        new String[]{String.valueOf(id)});
                // Returning true consumes the long press, so a normal item click does not also
                // fire.
                return true;
            }
        });

        // Restarted, not reused, so a second category loads its own quotes.
        getActivity().getSupportLoaderManager().restartLoader(AppConfig.index1, null, this);
    }

    @Override
    public void onListItemClick(ListView list, View v, int pos, long id) {
        // listener is set in onAttach, which the framework calls before any click can arrive.
        listener.onItemClick();
        Cursor c = (Cursor) adapter.getItem(pos);
        EditShareDialogFragment dialog = EditShareDialogFragment.newInstance(
                AppConfig.stripHtml(c.getString(c.getColumnIndex("sms_body"))));
        dialog.setListener(this);
        // The target fragment is kept by the fragment manager in saved state, so the dialog can
        // still reach this fragment after the screen is recreated.
        dialog.setTargetFragment(this, 0);
        // Tests locate this dialog by the tag "dialog".
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onShare(String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping the SEND intent in a chooser lets the user pick the target app every time.
        startActivity(Intent.createChooser(share, "Share"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks.ItemClickListener, or attaching throws
        // ClassCastException.
        listener = (Callbacks.ItemClickListener) activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button; the item is still passed to the superclass,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
