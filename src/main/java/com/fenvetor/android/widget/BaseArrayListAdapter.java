/*
 * Base ListView adapter backed by an ArrayList that subclasses fill with their own views. add,
 * clear and remove call notifyDataSetChanged only when the list changed, while setAll always calls
 * it. destroy sets the list to null, so any later call that reads the list throws
 * NullPointerException.
 */
package com.fenvetor.android.widget;

import android.widget.BaseAdapter;

import com.fenvetor.android.memory.Destroyable;

import java.util.ArrayList;

public abstract class BaseArrayListAdapter<T> extends BaseAdapter implements Destroyable {
    ArrayList<T> items;

    public BaseArrayListAdapter() {

        this(new ArrayList<T>(0));

    }

    /**
     * The list is kept, not copied, so changes made through this reference or through getAll skip
     * notifyDataSetChanged.
     */
    public BaseArrayListAdapter(ArrayList<T> items) {

        this.items = items;

    }

    public boolean add(T item) {

        boolean added = this.items.add(item);

        if(added) {
            notifyDataSetChanged();
        }

        return added;

    }

    public void clear() {

        final ArrayList<T> items = this.items;

        // An empty list sends no notification.
        if(items.size() > 0) {
            items.clear();

            notifyDataSetChanged();
        }

    }

    @Override
    public void destroy() {

        final ArrayList<T> items = this.items;
        final int itemCount = items.size();
        T item;

        // destroy all destroyable items //

        for(int q = 0; q < itemCount; q++) {
            item = items.get(q);

            if(item instanceof Destroyable) {
                ((Destroyable) item).destroy();
            }
        }

        this.items.clear();

        this.items = null;

    }

    public ArrayList<T> getAll() {

        return this.items;

    }

    @Override
    public int getCount() {

        return this.items.size();

    }

    @Override
    public T getItem(int position) {

        return this.items.get(position);

    }

    @Override
    public long getItemId(int position) {

        // The position is used as the id, so ids shift when earlier items are removed.
        return position;

    }

    public boolean remove(int atIndex) {

        // ArrayList.remove throws IndexOutOfBoundsException for an index out of range.
        final Object item = this.items.remove(atIndex);

        if(item != null) {
            notifyDataSetChanged();

            return true;
        }

        return false;

    }

    public void setAll(ArrayList<T> items) {

        // Replaces the reference without copying, and always notifies.
        this.items = items;

        notifyDataSetChanged();

    }

}
