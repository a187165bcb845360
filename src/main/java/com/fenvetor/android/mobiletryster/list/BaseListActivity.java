/*
 * Drives a paged list screen. onPostCreate and onNewIntent ask the subclass's startUpdater for an
 * AsyncPageUpdater. The PageDataListener callbacks onDataChanged (a whole page), onDatumAdded (one
 * item at a time) and onEmptyData then rebuild the rows through the BaseListController made in
 * onCreate. Next-page and previous-page rows are appended after the data rows, and clicking them
 * relaunches the updater with NEXT_PAGE_ACTION or PREV_PAGE_ACTION. Dialog id 11 is a progress
 * dialog shown during loads when progressOnUpdateFlag is 1. Other dialogs come from DialogProxy
 * objects. All saved state travels in one Intent parcelled into the bundle, and
 * onRestoreInstanceState and onPostCreate rebuild from it.
 */
package com.fenvetor.android.mobiletryster.list;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.memory.PostDestroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyControllerAware;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;
import com.fenvetor.android.mobiletryster.page_updater.PageDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * V must be Parcelable because currListData is written into the saved-state Intent by
 * onSaveInstanceState.
 */
public abstract class BaseListActivity<T extends BaseListItem<V>,V extends Parcelable> extends ListActivity implements DialogProxyControllerAware<T,V>, PageDataListener<V>, PostDestroyable
{
  /**
   * Sends the proxy controller's dialog-proxy requests back to the owning activity's
   * onCreateDialogProxy, which returns null unless a subclass overrides it.
   */
  static class InternalDialogProxyController<T extends BaseListItem<V>,V extends Parcelable> extends DialogProxyController<T, V>
    {
    InternalDialogProxyController(BaseListActivity<T,V> listActivity)
      {
      super(listActivity);
      }

    protected  @Override DialogProxy<T, V> onCreateDialogProxy(int dialogId)
      {
      return ((BaseListActivity<T,V>)getActivity()).onCreateDialogProxy(dialogId, this);
      }
    }

  /**
   * Row appended when a page is exactly full; the click action registered in onCreate resets focus
   * to 0 and launches NEXT_PAGE_ACTION.
   */
  static class InternalNextPageActionListItem extends InternalPageActionListItem
    {    
    InternalNextPageActionListItem(int numListItemsLimit)
      {
      super(numListItemsLimit);
      }

    /**
     * Restore path: the label saved by onSaveInstanceState is reused as is, so numListItemsLimit
     * stays 0 here.
     */
    InternalNextPageActionListItem(String savedInstanceString)
      {
      super(savedInstanceString);
      }

    @Override
    public String toString(Resources resources)
      {
      // A restored label wins over a freshly formatted one; with a limit of 20 the
      // next_page_list_item string is formatted with 20.
      String listItemString = savedInstanceString;

      if (listItemString  == null)
        listItemString = resources.getString(R.string.next_page_list_item, numListItemsLimit);

      return listItemString;
      }
    }

  /**
   * A raw BaseListItem built with a null datum that is also its own ViewBuilder, so the adapter's
   * getView can build its row view through newView.
   */
  static abstract class InternalPageActionListItem extends BaseListItem implements BaseListItem.ViewBuilder
    {
    String savedInstanceString;
    int numListItemsLimit;
    
    InternalPageActionListItem(int numListItemsLimit)
      {
      super(null);
      this.numListItemsLimit = numListItemsLimit;
      }

    InternalPageActionListItem(String savedInstanceString)
      {
      super(null);
      this.savedInstanceString = savedInstanceString;
      }

    @Override
    public BaseListItem.ViewBuilder getBuilder()
      {
      return this;
      }
    
    /**
     * Builds a plain TextView 50 pixels high, centred vertically and labelled by
     * toString(Resources).
     */
    public View newView(BaseListActivity listActivity)
      {
      TextView tv = new TextView(listActivity);

      tv.setText(toString(listActivity.getResources()));
      tv.setTextAppearance(listActivity, R.style.TextAppearance_Medium);
      tv.setGravity(Gravity.CENTER_VERTICAL);
      tv.setHeight(50);

      return tv;
      }

    public abstract String toString(Resources resources);      
    }

  static class InternalPrevPageActionListItem extends InternalPageActionListItem
    {    
    InternalPrevPageActionListItem(int numListItemsLimit)
      {
      super(numListItemsLimit);
      }

    InternalPrevPageActionListItem(String savedInstanceString)
      {
      super(savedInstanceString);
      }

    @Override
    public String toString(Resources resources)
      {
      String listItemString = savedInstanceString;

      if (listItemString  == null)
        listItemString = resources.getString(R.string.previous_page_list_item, numListItemsLimit);
        
      return listItemString;
      }
    }
  
  /**
   * Bundle key under which onSaveInstanceState parcels the whole saved-state Intent.
   */
  static final String SAVED_INSTANCE_STATE_BUNDLE_KEY = "savedInstanceState";
  
  /**
   * Non-null while a load runs; onDataChanged and onEmptyData clear it, and onSaveInstanceState
   * uses it to decide whether to flag the load for a restart.
   */
  AsyncPageUpdater<? extends BaseListActivity<T,V>,V> currPageUpdater;
  DialogProxyController<T,V> dialogProxyController;
  boolean destroyed;
  /**
   * Only proxy-created dialogs are tracked here, by id, so they can be prepared, removed on save
   * and destroyed in onDestroy; the progress dialog is never added.
   */
  HashMap<Integer, Dialog> managedDialogs;  
  BaseListController<T,V> controller;
  ArrayList<V> currListData;
  TextView headerView;
  InternalPrevPageActionListItem prevPageActionListItem;
  InternalNextPageActionListItem nextPageActionListItem;
  /**
   * Adapter position of the next-page row, or -1 when there is none; onEmptyData uses it to remove
   * that row.
   */
  int nextPageActionListItemPos;
  /**
   * Set in onPrepareDialog and cleared by the progress dialog's dismiss listener, so
   * dismissDialog(11) is only called while the dialog is showing.
   */
  boolean isProgressShowing;
  /**
   * True when the current updater hands over items one by one through onDatumAdded; onDataChanged
   * then leaves the rows in place instead of rebuilding them.
   */
  boolean incrementalUpdater;
  /**
   * Count of items delivered by onDatumAdded in the current load; onDataChanged resets it to 0.
   */
  int numDatumAdded;
  /**
   * 1 shows the progress dialog for each load; any other value, including the default 0, does not.
   */
  int progressOnUpdateFlag;
    
  protected BaseListController<T,V> getBaseListController()
    {
    return controller;
    }
   
  public DialogProxyController<T,V> getDialogProxyController()
    {
    return dialogProxyController;
    }

  protected void invalidateViewport()
    {
    controller.adapter.notifyDataSetChanged();
    }

  public boolean isDestroyed() { return destroyed; }
  
  /**
   * Final so the setup order holds: dialog map and proxy controller, list styling and header, then
   * the subclass controller with its page-row actions, and only then onInitialized.
   */
  protected @Override final void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    managedDialogs = new HashMap<Integer, Dialog>();
    dialogProxyController = new InternalDialogProxyController<T,V>(this);
    progressOnUpdateFlag = 0;
    numDatumAdded = 0;
    nextPageActionListItemPos = -1;
    
    Resources r = getResources();
     
    ListView listView = getListView();

    listView.setSelector(R.drawable.list_selector_background);
    listView.setDivider(r.getDrawable(R.color.blue_gray));
    listView.setDividerHeight(1);
    
    TextView headerView = new TextView(this);
            
    headerView.setBackgroundDrawable(r.getDrawable(R.color.dark_blue));
    headerView.setTextColor(Color.WHITE);
    listView.setHeaderDividersEnabled(true);
    // The header is not selectable, and it is added before onCreateListController, whose
    // BaseListController constructor calls setListAdapter.
    listView.addHeaderView(headerView, null, false);
    this.headerView = headerView;

    BaseListController<T,V> controller = onCreateListController();    

    // The raw Class casts let the internal page rows, which are not of type T, be registered under
    // their class name plus the click event.
    controller.setOnClickAction((Class<T>)(Class)InternalNextPageActionListItem.class,
                                new Action()
                                  {
                                  public void execute(FocusableItem focalItem, Activity activity, Object...extra) 
                                    {
                                    BaseListActivity<T,V> listActivity = (BaseListActivity<T,V>)activity;

                                    listActivity.getBaseListController().setFocalPosition(0);
                                    
                                    AsyncPageUpdater.launch(listActivity, AsyncPageUpdater.NEXT_PAGE_ACTION);                                    
                                    }
                                  });

    controller.setOnClickAction((Class<T>)(Class)InternalPrevPageActionListItem.class,
                                new Action()
                                  {
                                  public void execute(FocusableItem focalItem, Activity activity, Object...extra) 
                                    {
                                    BaseListActivity<T,V> listActivity = (BaseListActivity<T,V>)activity;

                                    listActivity.getBaseListController().setFocalPosition(0);
                                    
                                    AsyncPageUpdater.launch(listActivity, AsyncPageUpdater.PREV_PAGE_ACTION);
                                    }
                                  });
        
    // Stored only after both page actions are registered, and before onInitialized, which may call
    // getBaseListController.
    this.controller = controller;
    
    onInitialized(savedInstanceState);
    }

  /**
   * Standalone dialogs take precedence. Only ids they don't handle go to the proxy controller, and
   * only a non-null proxy dialog is tracked in managedDialogs.
   */
  protected final @Override Dialog onCreateDialog(int dialogId)
    {
    Dialog dialog = onCreateStandaloneDialog(dialogId);

    if (dialog == null)
      {
      dialog = dialogProxyController.onCreateDialog(dialogId);

      if (dialog != null)
        managedDialogs.put(dialogId, dialog);
      }

    return dialog;
    }

  protected DialogProxy<T,V> onCreateDialogProxy(int dialogId, DialogProxyController<T,V> proxyController)
    {
    return null;
    }

  protected Dialog onCreateStandaloneDialog(int dialogId)
    {
    Dialog dialog = null;
    
    switch(dialogId)
      {
      // Id 11 is the indeterminate progress dialog that onNewIntent and onPostCreate show, and
      // onDataChanged and onEmptyData dismiss.
      case 11:
        ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setIndeterminate(true);
        // Clearing the flag on any dismiss keeps later dismissDialog(11) calls from running when
        // nothing is showing.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                              {
                                              public void onDismiss(DialogInterface dialog)
                                                {
                                                isProgressShowing = false;
                                                }
                                              });          
        
        dialog = progressDialog;
        break;          
      }

    return dialog;
    }
    
  /**
   * For a non-incremental updater the rows are rebuilt from listData. For an incremental one, the
   * rows are already in place from onDatumAdded, so only the page rows and header are added. The
   * next-page row appears only for an exactly full page, such as 20 items with a limit of 20. The
   * previous-page row appears only from page 2, always after the next-page row.
   */
  public void onDataChanged(ArrayList<V> listData, int page)
    {
    currListData = listData;
    currPageUpdater = null;
    
    BaseListController<T,V> controller = this.controller;

    if (!incrementalUpdater)
      {
      final ListView listView = getListView();
      ArrayList<T> listItems = controller.newListItems(listData);

      controller.initialize(listItems);

      // Posted so the selection is applied after the ListView has taken the new adapter contents.
      listView.post(new Runnable()
                       {
                       public void run()
                         {
                         listView.setSelection(0);
                         }
                       });
      }
    
    if (progressOnUpdateFlag == 1)
      {
      if (isProgressShowing)
        dismissDialog(11);
      }
    
    // Defaults to 0 when the Intent carries no limit, in which case only a list of size 0 would
    // get a next-page row.
    int numListItemsLimit = MobileTrysterIntentExtras.getNumPageDataLimit(0, getIntent());
    
    if (listData.size() == numListItemsLimit)
      {
      InternalNextPageActionListItem nextPageActionDatum = new InternalNextPageActionListItem(numListItemsLimit);
        
      // BaseListController.add returns the adapter count before the add, which is the new row's
      // position.
      nextPageActionListItemPos = ((BaseListController)controller).add(nextPageActionDatum);
      
      this.nextPageActionListItem = nextPageActionDatum;
      }
    else
      {      
      nextPageActionListItemPos = -1;
      this.nextPageActionListItem = null;
      }

    if (page > 1)
      {
      // Its position is not kept, since onEmptyData only ever removes the next-page row.
      InternalPrevPageActionListItem prevPageActionDatum = new InternalPrevPageActionListItem(numListItemsLimit);
        
      ((BaseListController)controller).add(prevPageActionDatum);
             
      this.prevPageActionListItem = prevPageActionDatum;
      }
    else
      this.prevPageActionListItem = null;
    
    onPrepareHeader(headerView, listData.size(), page);
    
    // Reset so the first onDatumAdded of the next load replaces the list instead of appending.
    numDatumAdded = 0;
    }
  
  /**
   * The first item of a load replaces the whole list through initialize, sized to the page limit,
   * and later items are appended. numDatumAdded therefore equals each item's adapter position,
   * e.g. the third item gets position 2.
   */
  public void onDatumAdded(V listDatum)
    {
    BaseListController<T,V> controller = this.controller;
    int pos = numDatumAdded;
    T listItem = controller.newListItem(listDatum, pos);

    if (pos == 0)
      {
      ArrayList<T> listItems = new ArrayList<T>(MobileTrysterIntentExtras.getNumPageDataLimit(0, getIntent()));
      
      listItems.add(listItem);
      
      controller.initialize(listItems);
      }
    else      
      controller.add(listItem);

    ++numDatumAdded;
    }

  protected @Override void onDestroy()
    {
    super.onDestroy();

    if (currPageUpdater != null)
      {
      currPageUpdater.cancel(true);
      currPageUpdater = null;
      }

    dialogProxyController.destroy();
    dialogProxyController = null;

    HashMap<Integer, Dialog> managedDialogs = this.managedDialogs;
    
    for(Iterator<Integer> q=managedDialogs.keySet().iterator();q.hasNext();)
      {
      Integer dialogId = q.next();
      Dialog dialog = managedDialogs.get(dialogId);
      
      if (dialog instanceof Destroyable)
        ((Destroyable)dialog).destroy();

      removeDialog(dialogId);
      }

    this.managedDialogs.clear();
    this.managedDialogs = null;
    
    destroyed = true;
    }

  public void onEmptyData(int page)
    {
    // An empty page 1 only updates the header. On later pages the current rows stay, and the
    // next-page row is removed because there is nothing further to load.
    currPageUpdater = null;

    if (page == 1)
      {
      onPrepareHeader(headerView, 0, page);
      
      Toast.makeText(this, getResources().getString(R.string.zero_results_message1), Toast.LENGTH_SHORT).show(); 
      }
    else
      {
      final int nextPageActionListItemPos = this.nextPageActionListItemPos;
      
      if (nextPageActionListItemPos != -1)
        {
        controller.remove(nextPageActionListItemPos);
        this.nextPageActionListItemPos = -1;
        this.nextPageActionListItem = null;
        }

      Toast.makeText(this, getResources().getString(R.string.zero_results_message2), Toast.LENGTH_SHORT).show(); 
      }

    if (progressOnUpdateFlag == 1)
      {
      if (isProgressShowing)
        dismissDialog(11);
      }    
    }

  /**
   * Called on activity creation and before {@link #onRestoreInstanceState(Bundle)}.
   *  
   * @param icicle - The saved instance state bundle, or null.
   */
  protected void onInitialized(Bundle icicle)
    {
    }

  /**
   * The intent is replaced first so startUpdater and the page-limit lookups read the new request;
   * a null updater leaves the current state and any running load unchanged.
   */
  public @Override void onNewIntent(Intent intent)
    {
    super.setIntent(intent);

    AsyncPageUpdater<? extends BaseListActivity<T,V>,V> pageUpdater = startUpdater(intent);
    
    if (pageUpdater != null)
      {
      currPageUpdater = pageUpdater;
      incrementalUpdater = pageUpdater.isIncremental();
 
      if (progressOnUpdateFlag == 1)
        showDialog(11);
      }
    }

  protected final @Override void onPostCreate(Bundle savedInstanceState)
    {
    super.onPostCreate(savedInstanceState);

    Intent intent = getIntent();
    AsyncPageUpdater<? extends BaseListActivity<T,V>,V> pageUpdater;

    // onRestoreInstanceState has already run by now. If a load was running during save it is
    // restarted; otherwise the restored list is kept and no updater starts.
    if ( savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_BUNDLE_KEY))
      {
      Intent savedIntent = (Intent)savedInstanceState.get(SAVED_INSTANCE_STATE_BUNDLE_KEY);

      if (MobileTrysterIntentExtras.getPageUpdaterCancelledFlag(0, savedIntent) == 1)
        {
        // The interrupted request is repeated: the stored page action, defaulting to
        // NEXT_PAGE_ACTION, is written back before the updater starts.
        MobileTrysterIntentExtras.setPageActionFlag(MobileTrysterIntentExtras.getPageActionFlag(AsyncPageUpdater.NEXT_PAGE_ACTION, intent), intent);
        pageUpdater = startUpdater(intent);

        if (progressOnUpdateFlag == 1)
          showDialog(11);
        }
      else
        pageUpdater = null;
      }
    else    
      pageUpdater = startUpdater(intent);
    
    // Incremental mode is taken from each new updater, so onDataChanged knows whether to rebuild
    // the rows.
    if (pageUpdater != null)
      {
      currPageUpdater = pageUpdater;
      incrementalUpdater = pageUpdater.isIncremental();
      }
    }

  /**
   * Proxy dialogs are forwarded only when tracked in managedDialogs, so ids that were never
   * created by a proxy are ignored here.
   */
  protected void onPrepareDialog(int dialogId, Dialog dialog)
    {
    if (11 == dialogId)
      {
      onPrepareProgressDialog((ProgressDialog)dialog);
      isProgressShowing = true;
      }
    else if (managedDialogs.containsKey(dialogId))
      dialogProxyController.onPrepareDialog(dialogId, dialog);
    }
  
  /**
   * Rows are numbered across pages: from = (page-1)*limit+1 and thru = from+numDatum-1. For
   * example, page 3 with a limit of 20 and 15 items gives 41 to 55.
   */
  protected void onPrepareHeader(TextView headerView, int numDatum, int page)
    {
    if (numDatum > 0)
      {
      int from = (page-1)*MobileTrysterIntentExtras.getNumPageDataLimit(0, getIntent())+1;
      int thru = from + numDatum - 1;
      
      headerView.setText(getResources().getString(R.string.results_head, from, thru));
      }
    else
      {
      headerView.setText(getResources().getString(R.string.zero_results_head));
      }    
    }

  protected void onPrepareProgressDialog(ProgressDialog dialog)
    {
    }

  /**
   * Runs between onCreate and onPostCreate, and expects the bundle to hold the Intent written by
   * onSaveInstanceState.
   */
  protected @Override void onRestoreInstanceState(Bundle savedInstanceState)
    {
    super.onRestoreInstanceState(savedInstanceState);

    BaseListController<T,V> listController = controller;
    Intent intent = getIntent();
    Intent savedIntent = (Intent)savedInstanceState.get(SAVED_INSTANCE_STATE_BUNDLE_KEY);

    // Needed so the Parcelable page data of type V can be unparcelled with the app's classes.
    savedIntent.setExtrasClassLoader(getClassLoader());

    AsyncPageUpdater.copyFrom(intent, savedIntent);

    headerView.setText(MobileTrysterIntentExtras.getHeaderInstanceString(savedIntent));

    // Null when no page had loaded before the save; the list is then left empty and no page rows
    // are added.
    ArrayList<V> listData = MobileTrysterIntentExtras.getPageData(savedIntent);
    
    if (listData != null)
      {
      currListData = listData;
      
      ArrayList<T> listItems = listController.newListItems(listData);
        
      listController.initialize(listItems);

      String nextPageListItemString = MobileTrysterIntentExtras.getNextPageListItemInstanceString(savedIntent); 
      
      // Page rows are restored in the saved order, next before previous, so
      // nextPageActionListItemPos again equals the adapter count right after the data rows.
      if (nextPageListItemString != null)
        {
        InternalNextPageActionListItem nextPageActionListItem = new InternalNextPageActionListItem(nextPageListItemString);
          
        nextPageActionListItemPos = ((BaseListController)listController).add(nextPageActionListItem);

        this.nextPageActionListItem = nextPageActionListItem;
        }
      else
        nextPageActionListItemPos = -1;
        
      String prevPageListItemString = MobileTrysterIntentExtras.getPrevPageListItemInstanceString(savedIntent); 
      
      if (prevPageListItemString != null)
        {
        InternalPrevPageActionListItem prevPageActionListItem = new InternalPrevPageActionListItem(prevPageListItemString);

        ((BaseListController)listController).add(prevPageActionListItem);

        this.prevPageActionListItem = prevPageActionListItem;
        }
      }

    // Focus and dialog state exist only if no load was running at save time; otherwise
    // onPostCreate restarts the load instead.
    if (MobileTrysterIntentExtras.getPageUpdaterCancelledFlag(0, savedIntent) == 0)
      {
      int focalPosition = MobileTrysterIntentExtras.getFocalPosition(-1, savedIntent);

      listController.setFocalPosition(focalPosition);
      // The focused row is passed along so restored dialogs act on the same item as before.
      dialogProxyController.onRestoreInstanceState(savedIntent, listController.get(focalPosition));
      }
    }

  /**
   * Any running load is flagged so onPostCreate restarts it. Focus and dialog state
   * are saved only when no load is running.
   */
  protected @Override void onSaveInstanceState(Bundle instanceState)
    {
    super.onSaveInstanceState(instanceState);

    Intent  intent = getIntent();
    // A fresh Intent collects all saved state so it can be put into the bundle as one Parcelable.
    Intent savedIntent = new Intent();

    AsyncPageUpdater.copyFrom(savedIntent, intent);

    MobileTrysterIntentExtras.setHeaderInstanceString(headerView.getText().toString(), savedIntent);

    // Only the raw data is saved; rows are rebuilt by newListItems on restore, and the page rows
    // survive only as their label strings.
    ArrayList<V> listData = currListData;

    if (listData != null)
      {
      InternalNextPageActionListItem nextPageActionDatum = nextPageActionListItem;
      InternalPrevPageActionListItem prevPageActionDatum = prevPageActionListItem;
      Resources r = getResources();

      MobileTrysterIntentExtras.setPageData(listData, savedIntent);
      
      if (nextPageActionDatum != null)
        MobileTrysterIntentExtras.setNextPageListItemInstanceString(nextPageActionDatum.toString(r), savedIntent);
        
      if (prevPageActionDatum != null)
        MobileTrysterIntentExtras.setPrevPageListItemInstanceString(prevPageActionDatum.toString(r), savedIntent);
      }
      
    AsyncPageUpdater<? extends BaseListActivity<T,V>,V> pageUpdater = currPageUpdater;
    
    // A load still running is flagged for onPostCreate to restart on recreation; it runs on until
    // onDestroy, so a list that is only stopped still gets its data.
    if (pageUpdater != null)
      {
      MobileTrysterIntentExtras.setPageUpdaterCancelledFlag(1, savedIntent);
      }
    else
      {
      MobileTrysterIntentExtras.setFocalPosition(controller.getFocalPosition(), savedIntent);
      dialogProxyController.onSaveInstanceState(savedIntent);
      MobileTrysterIntentExtras.setPageUpdaterCancelledFlag(0, savedIntent);
      }

    instanceState.putParcelable(SAVED_INSTANCE_STATE_BUNDLE_KEY, savedIntent);      
    
    // Each tracked proxy dialog is removed from the activity, while its entry stays in
    // managedDialogs for onDestroy.
    HashMap<Integer, Dialog> managedDialogs = this.managedDialogs;
    
    for(Iterator<Integer> q=managedDialogs.keySet().iterator();q.hasNext();)
      {
      Integer dialogId = q.next();
      
      removeDialog(dialogId);
      }    
    }

  /**
   * Called once in onCreate, after the header view is added.
   */
  protected abstract BaseListController<T,V> onCreateListController();

  /**
   * Pass 1 to show the progress dialog during loads; the flag is read in onNewIntent,
   * onPostCreate, onDataChanged and onEmptyData.
   */
  protected void setProgressOnUpdateFlag(int onUpdateFlag)
    {
    progressOnUpdateFlag = onUpdateFlag;
    }
  
  /**
   * Returns the updater for the request in intent, or null to start no load; called from
   * onPostCreate and onNewIntent.
   */
  protected abstract AsyncPageUpdater<? extends BaseListActivity<T,V>,V> startUpdater(Intent intent);
  }
