/*
 * Callback interfaces. ItemClickListener tells a host activity that a list item was clicked.
 */
package com.talsarix.love.romance.quotes.collection.listeners;

public class Callbacks {

    public interface ItemClickListener {
        void onItemClick();
    }
}
