package com.fenvetor.android.mobiletryster.list;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.Events;
import com.fenvetor.android.widget.BaseArrayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns the adapter and installs itself as the list's click listeners. Actions are looked up by the
 * exact runtime class name of the item, so subclasses of a registered class do not inherit its
 * action.
 */
public abstract class BaseListController<T extends BaseListItem<V>,V extends Parcelable> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
  {
  /**
   * Adapter that picks a view builder per item class and optionally wraps the item view in a
   * marker layout.
   */
  static class InternalAdapter<T extends BaseListItem<V>,V extends Parcelable> extends BaseArrayListAdapter<T> implements Destroyable
    {
    BaseListController<T,V> listController;

    InternalAdapter(BaseListController<T,V> listController)
      {
      this.listController = listController;
      }
    
    @Override
    public void destroy()
      {
      // Drops the controller reference; getView must not run after this.
      super.destroy();
      listController = null;
      }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
      {
      BaseListController<T,V> listController = this.listController;
      BaseListActivity<T,V> baseListActivity = listController.listActivity;
      T listItem = getItem(position);      
      int markerResId = listItem.getMarkerResId();      
      View markerItemLayout = null;
      View itemView = null;

      // A recycled row is either a marker wrapper, whose item view is the first child of
      // item_layout, or the bare item view.
      if (convertView != null)
        {
        markerItemLayout = convertView.findViewById(R.id.marker_layout);

        if (markerItemLayout != null)
          {
          itemView = ((LinearLayout)convertView.findViewById(R.id.item_layout)).getChildAt(0);
          }
        else
          itemView = convertView;
        }

      // A new view is built when there is nothing to recycle, when the recycled row has a marker
      // wrapper and the item needs none or the other way round, or when the item cannot bind to
      // the recycled view.
      if (convertView == null || (markerResId != -1) != (markerItemLayout != null) || !listItem.bind(itemView) )
        {
        HashMap<Class<T>, BaseListItem.ViewBuilder<T,V>> builders = listController.builders;
        // One builder is cached per item class, taken from the first item of that class seen.
        BaseListItem.ViewBuilder<T,V> builder = builders.get(listItem.getClass());
        
        if (builder == null)
          {
          builder = (BaseListItem.ViewBuilder<T,V>) listItem.getBuilder();
          builders.put((Class<T>)listItem.getClass(), builder);
          }
                
        itemView = builder.newView(baseListActivity);
        
        // A marker id of -1 means no marker wrapper.
        if (markerResId != -1)
          {
          View markerItemView = baseListActivity.getLayoutInflater().inflate(R.layout.marker_list_item, null);
          LinearLayout itemLayout = (LinearLayout)markerItemView.findViewById(R.id.item_layout);

          itemLayout.addView(itemView);
          markerItemLayout = markerItemView.findViewById(R.id.marker_layout);
          convertView = markerItemView;
          }
        else
          {
          markerItemLayout = null;
          convertView = itemView;
          }

        // The result is ignored here, since the view was just built by this item's own builder.
        listItem.bind(itemView);
        }

      if (markerItemLayout != null)
        {
        ((ImageView)markerItemLayout.findViewById(R.id.marker)).setImageResource(markerResId);

        TextView titleTV = (TextView)markerItemLayout.findViewById(R.id.marker_title);
        String title = listItem.getMarkerTitle();

        if (title != null)
          {
          titleTV.setText(title);
          titleTV.setVisibility(View.VISIBLE);
          }
        else
          titleTV.setVisibility(View.GONE);
        
        TextView subTitleTV = (TextView)markerItemLayout.findViewById(R.id.marker_subtitle);
        String subTitle = listItem.getMarkerSubtitle();

        if (subTitle != null)
          {
          subTitleTV.setText(subTitle);
          subTitleTV.setVisibility(View.VISIBLE);
          }
        else
          subTitleTV.setVisibility(View.GONE);
        }

      return convertView;
      }
    }
   
  /**
   * Keyed by item class, so all items of one class share one ViewBuilder.
   */
  HashMap<Class<T>, BaseListItem.ViewBuilder<T,V>> builders;  
  /**
   * Keys are the class name plus "1" for click or "2" for long press, so both actions for a class
   * coexist.
   */
  HashMap<String, Action<T,V>> actions;
  BaseListActivity<T,V> listActivity;
  InternalAdapter<T,V> adapter;
  int focalPosition;
  
  /**
   * Sets the list adapter, so the activity must add any header view before constructing this.
   */
  public BaseListController(BaseListActivity<T,V> listActivity)
    {
    actions = new HashMap<String, Action<T,V>>();
    this.listActivity = listActivity;
 
    InternalAdapter<T,V> adapter = new InternalAdapter<T,V>(this);

    listActivity.setListAdapter(adapter);
    this.adapter = adapter;

    ListView listView = listActivity.getListView();
        
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);

    builders = new HashMap<Class<T>, BaseListItem.ViewBuilder<T,V>>();
    }

  /**
   * Adds a list item to the end of the list.
   *     
   * @param listItem - The item to add.
   * @return The position of the given item in the list.
   */
  public int add(T listItem)
    {
    // The count before adding equals the new item's index, e.g. 5 items make the new one index 5.
    InternalAdapter<T,V> adapter = this.adapter;
    int pos = adapter.getCount();
    
    adapter.add(listItem);
    
    return pos;
    }

  /**
   * Returns the list item at the given position.
   * 
   * @param position - The position to query.
   * @return Returns the list item at the given position.
   */
  public T get(int position)
    {
    return adapter.getItem(position);
    }


  /**
   * Returns the list item associated with the given list item view.
   * 
   * @param view - The view whose list item is requested.
   * @return Returns the list item, or null.
   * @see BaseListItem#bind(View)
   */
  T get(View view)
    {
    return null;
    }

  public int getFocalPosition()
    {
    return focalPosition;
    }
  
  BaseListActivity<T,V> getListActivity()
    {
    return listActivity;
    }
  
  /**
   * Initializes the full list.
   * 
   * @param listItems - The list of items to initialize the full list to.
   */
  public final void initialize(ArrayList<T> listItems)
    {
    adapter.setAll(listItems);
    }

  /**
   * Returns a new list item at the given position.
   * 
   * @param listData - The data used to create the list item.
   * @param position - The position at which the newly created list item is to be placed.
   * @return Returns a new list item at the given position.
   */
  public T newListItem(V listData, int position)
    {
    return null;
    }
  
  public ArrayList<T> newListItems(ArrayList<V> listData)
    {
    int size = listData.size();
    ArrayList<T> listItems = new ArrayList<T>(size);
    
    for(int q=0;q<size;q++)
      listItems.add(newListItem(listData.get(q), q));
      
    return listItems;
    }

  /**
   * Invokes the on-click action for the given view.
   *
   */
  public void onItemClick(AdapterView parent, View view, int position, long id)
    {
    // The row id, not position, is used as the adapter index, because position also counts the
    // activity's header view. This relies on the id equalling that index.
    int focalPosition = (int)id;
    T focalItem = adapter.getItem(focalPosition);

    this.focalPosition = focalPosition;

    Action<T,V> action = actions.get(focalItem.getClass().getName()+Events.ON_CLICK);

    if (action != null)
      action.execute(focalItem, listActivity);    
    }  

  /**
   * Executes the on-long-press action for the given view. Long-click events
   *   are consumed.
   *   
   * @see AdapterView.OnItemLongClickListener#onItemLongClick(AdapterView, View, int, long)
   */
  public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
    int focalPosition = (int)id;
    T focalItem = adapter.getItem(focalPosition);

    this.focalPosition = focalPosition;
    
    Action<T,V> action = actions.get(focalItem.getClass().getName()+Events.ON_LONG_PRESS);

    if (action!= null)
      action.execute(focalItem, listActivity);
    
    return true;
    }
  
  public void remove(int position)
    {
    adapter.remove(position);
    }
  
  public void setFocalPosition(int focalPosition)
    {
    this.focalPosition = focalPosition;
    }
  
  /**
   * Sets the on-click action for the given list item class. 
   * 
   * @param actionClass - The class of the list item whose on-click action is to be set.
   * @param action - The action to set.
   */
  public void setOnClickAction(Class<T> actionClass, Action<T,V> action)
    {
    actions.put(actionClass.getName()+Events.ON_CLICK, action);
    }

  /**
   * Sets the on-long-press action for the given list item class. 
   * 
   * @param actionClass - The class of the list item whose on-long-press action is to be set.
   * @param action - The action to set.
   */
  public void setOnLongPressAction(Class<T> actionClass, Action<T,V> action)
    {
    actions.put(actionClass.getName()+Events.ON_LONG_PRESS, action);
    }
  }
