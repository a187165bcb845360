package com.fenvetor.android.mobiletryster.list;

import android.os.Parcelable;
import android.view.View;

import com.fenvetor.android.mobiletryster.item.BaseFocusableItem;

/**
 * Base for list rows built from a Parcelable datum. Each subclass supplies a ViewBuilder that
 * inflates its row and overrides bind to fill that row from the datum.
 */
abstract public class BaseListItem<V extends Parcelable> 
  extends BaseFocusableItem<V> {
    
  public BaseListItem ( V datum ) {
    super ( datum );
  }
  
   /**
    * Fill the list item with values from this list item's datum.
    * @param view The view to fill
    * @return true if successfully bound
    */
  public boolean bind ( View view ) { return false; }
  
  /**
   * Method to demand that instances of BaseListItem subclasses provide 
   * ViewBuilder objects.
   * @return a ViewBuilder for the given BaseListItem subclass.
   */
  abstract public ViewBuilder<? extends BaseListItem<V>, V> getBuilder ();
  
  /**
   * Interface to factory to build a ListItem's View object, 
   * using the list activity's layout inflater.
   * 
   * @param <T> the specific class of BaseListItem
   */
  public interface ViewBuilder<T extends BaseListItem<V>, V extends Parcelable> 
  {
    /**
     * Gets the list activity so the builder can inflate with that activity's layout inflater.
     */
    View newView( BaseListActivity<T,V> listActivity );
  }
}
