/*
 * Lists the child categories of one parent category, or a favourites view for it, loaded through a
 * CursorLoader and shown with CategoryCursorAdapter. onActivityCreated reads cat_id and cat_name
 * from the arguments and sets up the action bar with a list-navigation spinner. It then builds the
 * adapter and starts the loader. The spinner position picks which content URI onCreateLoader
 * queries, and choosing a different entry reloads the list. Loader results are swapped into the
 * adapter. A row click tells the host activity, then either opens a companion app or replaces this
 * fragment with a QuotesListFragment on the back stack.
 */
package com.talsarix.love.romance.quotes.collection.categories;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talsarix.love.romance.quotes.collection.R;
import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;
import com.talsarix.love.romance.quotes.collection.listeners.Callbacks;
import com.talsarix.love.romance.quotes.collection.providers.SMSContentProvider;
import com.talsarix.love.romance.quotes.collection.support.AppConfig;

public class CategoryListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Base URIs. onCreateLoader appends the category id to them as a last path segment.
     */
    public static final Uri PARENT_CATEGORY_URI = Uri.parse("content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/smscategory/parent");
    public static final Uri FAVORITES_URI = Uri.parse("content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/smsfav");
    CategoryCursorAdapter adapter;
    /**
     * Parent category id taken from the arguments. Both loader URIs end with it.
     */
    private int catId;
    private String catName;
    /**
     * Spinner position: 0 loads child categories and 1 loads favourites. It is saved across
     * recreation under the key "msg".
     */
    private int selectedNavIndex = 0;
    private Callbacks.ItemClickListener listener;


    @Override
    public Loader<Cursor> onCreateLoader(int id,
                                         Bundle args) {
        Uri uri = null;
        // For catId 5, index 0 gives .../smscategory/parent/5 and index 1 gives .../smsfav/5.
        switch (selectedNavIndex) {
            case 0:
                uri = Uri.parse(PARENT_CATEGORY_URI + "/" + catId);
                break;
            case 1:
                uri = Uri.parse(FAVORITES_URI + "/" + catId);
                break;
        }
        return new CursorLoader(
                getActivity(), uri, null, null, null,
                null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("msg", selectedNavIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * An existing loader is restarted, so onCreateLoader runs again and reads the current
     * selectedNavIndex. A loader that exists but is reset is initialised and forced to load, and a
     * missing one is created. The same loader id is used in onActivityCreated.
     */
    public void loadCategories() {
        Loader cursorLoader = this.getActivity().getSupportLoaderManager()
                .getLoader(AppConfig.index10);
        if (cursorLoader != null) {
            if (!cursorLoader.isReset()) {
                getActivity().getSupportLoaderManager().restartLoader(AppConfig.index10, null,
                        this);
            } else {
                getActivity().getSupportLoaderManager().initLoader(AppConfig.index10, null,
                        this).forceLoad();
            }
        } else {
            getActivity().getSupportLoaderManager().initLoader(AppConfig.index10, null,
                    this);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                               Cursor data) {
        // Swapping instead of changing the cursor leaves the old cursor to the loader, which
        // manages closing it.
        adapter.swapCursor(data);

        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        // This replaces the "Loading..!!" text set in onActivityCreated. It only becomes visible
        // when the cursor has no rows.
        if (data.getCount() == 0) {
            setEmptyText("Empty");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its cursor so getView stops reading a cursor that the loader is about
        // to release.
        adapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same fragment instance is kept across configuration changes, so fields such as catId
        // and selectedNavIndex persist.
        this.setRetainInstance(true);

        Bundle bundle = this.getArguments();
        // Precondition: the arguments must be set and contain cat_id and cat_name. A missing
        // bundle throws here.
        catId = bundle.getInt("cat_id");
        catName = bundle.getString("cat_name");
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(catName);
        actionBar.setSubtitle(null);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Context context = actionBar.getThemedContext();
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
                context, R.array.locations,
                android.R.layout.simple_spinner_item);
        list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Re-selecting the current entry returns false and does not reload. A new entry stores its
        // index first because onCreateLoader reads it.
        actionBar.setListNavigationCallbacks(list, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition,
                                                    long itemId) {
                if (selectedNavIndex != itemPosition) {
                    selectedNavIndex = itemPosition;
                    loadCategories();
                    return true;
                }
                return false;
            }
        });

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);


        // selectedNavIndex is set before the selection is applied, so any callback this triggers
        // sees no change and does not reload. The loader is started further down instead.
        if (savedInstanceState != null) {
            selectedNavIndex = savedInstanceState.getInt("msg",
                    0);
            actionBar.setSelectedNavigationItem(
                    selectedNavIndex);
        } else {
            actionBar.setSelectedNavigationItem(
                    selectedNavIndex);
        }

        setEmptyText("Loading..!!");
        // The adapter starts without a cursor, and onLoadFinished supplies one.
        adapter = new CategoryCursorAdapter(getActivity(),
                R.layout.category_row,
                null, SMSContentProvider.CATEGORY_COUNT_PROJECTION,
                new int[]{R.id.icon,
                        R.id.category_name}, 0);
        setListAdapter(adapter);
        // The list stays hidden behind the progress view until onLoadFinished shows it.
        setListShown(false);

        getListView().setOnCreateContextMenuListener(this);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setDivider(
                getResources().getDrawable(R.drawable.divider));
        getListView().setDividerHeight(1);

        // Same loader start logic as loadCategories.
        Loader cursorLoader = this.getActivity().getSupportLoaderManager()
                .getLoader(AppConfig.index10);
        if (cursorLoader != null) {
            if (!cursorLoader.isReset()) {
                getActivity().getSupportLoaderManager().restartLoader(AppConfig.index10, null,
                        this);
            } else {
                getActivity().getSupportLoaderManager().initLoader(AppConfig.index10, null,
                        this).forceLoad();
            }
        } else {
            getActivity().getSupportLoaderManager().initLoader(AppConfig.index10, null,
                    this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home (up) acts like the back key, and the call still falls through to the base class.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // Callbacks.ItemClickListener.
        listener = (Callbacks.ItemClickListener)activity;
    }

    @Override
    public void onListItemClick(ListView list, View v, int pos, long id) {

        super.onListItemClick(list, v, pos, id);
        listener.onItemClick();
        // The item is the adapter's cursor itself, so the column reads below rely on moving it to
        // pos.
        Cursor c = (Cursor) list.getItemAtPosition(pos);
        int columnIndex = c.getColumnIndex("cat_id");
        int categoryId = 0;
        // If the row cannot be reached, categoryId stays 0 and the ordinary quotes path is taken.
        if (c.moveToPosition(pos)) {
            categoryId = c.getInt(columnIndex);

        }
        // Categories 371..380 open a companion app instead of a quotes list
        if (categoryId > 370 && categoryId <= 380) {
            SmsCollectionPlusMainActivity.openCategoryApp(categoryId, c.getString(c.getColumnIndex("sms_cat_name")));
            return;
        }
        // For category 42 this gives .../smscategory/42.
        Uri u = Uri.parse("content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/smscategory/"
                + categoryId);

        Bundle b = new Bundle();
        b.putString("uri", u.toString());
        // cat_id is read again, this time as a string and parsed. For a reachable row it equals
        // categoryId.
        b.putInt("cat_id", Integer.parseInt(c.getString(c
                .getColumnIndex("cat_id"))));
        b.putString("cat_bookmark",
                c.getString(c.getColumnIndex("sms_cat_name")));
        b.putString("cat_name",
                c.getString(c.getColumnIndex("sms_cat_name")));
        // The quotes list receives the current spinner index under "type".
        b.putInt("type", selectedNavIndex);

        QuotesListFragment quotesFragment = new QuotesListFragment();
        quotesFragment.setArguments(b);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Because the transaction is on the back stack, back or the home button returns to this
        // list.
        ft.addToBackStack(null);
        ft.replace(R.id.content_main_activity, quotesFragment, "QuotesList")
                .commit();

    }

}
