/*
 * List activity that also keeps per-mode map state and can open the matching map activity. On
 * first creation it takes a mode number and a list of mode states from the launching intent, or
 * from the saved bundle on recreation. It then picks or creates the state for that mode and hands
 * it to onInitialized. Page data flows into that state through onDataChanged, and startUpdater
 * replays the stored page instead of loading when the intent is not a page action. The menu item
 * and ShowOnMapAction both build a relaunch intent carrying the mode, all states, a focal position
 * and an event.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.Events;
import com.fenvetor.android.mobiletryster.list.BaseListActivity;
import com.fenvetor.android.mobiletryster.list.BaseListController;
import com.fenvetor.android.mobiletryster.list.BaseListItem;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;

import java.util.ArrayList;

public abstract class BaseMaplistActivity<T extends BaseListItem<V>, V extends Parcelable> extends BaseListActivity<T, V> {
    
    /**
     * Bundle keys for the saved mode number, all mode states and the intent action, used across
     * recreation.
     */
    static final String MAP_MODE_STATES_BUNDLE_KEY = "mapModeStates";
    
    static final String MAP_MODE_BUNDLE_KEY = "mapMode";
    static final String INTENT_ACTION_BUNDLE_KEY = "intentAction";
    
    Class<? extends BaseMapActivity> mapActivityClass;
    MenuItem showMapMenuItem;
    
    Class<T> listItemClass;
    
    /**
     * The state for the current mode is always an element of mapModeStates, so changes to it are
     * saved and passed on with the list.
     */
    BaseMapModeState mapModeState;
    ArrayList<BaseMapModeState> mapModeStates;
    
    public BaseMaplistActivity(Class<T> listItemClass, Class<? extends BaseMapActivity> mapActivityClass) {
        this.listItemClass = listItemClass;
        this.mapActivityClass = mapActivityClass;
    }
    
    /**
     * Does nothing by default; the list's click action calls it, and onLongPress falls back to it.
     */
    protected void onClick(T listItem) {}
    
    @Override
    protected final BaseListController<T, V> onCreateListController() {
        final Class<T> listItemClass = this.listItemClass;
        final BaseListController<T, V> listController = onCreateMaplistController();
        listController.setOnClickAction(listItemClass, new Action<T, V>() {
            public void execute(T focalItem, Activity activity, Object... contextArgs) {
                BaseMaplistActivity.this.onClick(focalItem);
            }
        });
        
        listController.setOnLongPressAction(listItemClass, new Action<T, V>() {
            public void execute(T focalItem, Activity activity, Object... contextArgs) {
                BaseMaplistActivity.this.onLongPress(focalItem);
            }
        });
        
        return listController;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The item is kept so onOptionsItemSelected can recognise it.
        MenuItem showMapMenuItem = menu.add(R.string.show_map_menu_item);
        showMapMenuItem.setIcon(R.drawable.ic_menu_map);
        this.showMapMenuItem = showMapMenuItem;
        return true;
    }
    
    /**
     * The state takes the page first and then calls readFromIntent on the activity's intent, both
     * before the base class receives the data.
     */
    public void onDataChanged(ArrayList<V> data, int pageNum) {
        BaseMapModeState mapModeState = this.mapModeState;
        mapModeState.setPageData(data);
        mapModeState.readFromIntent(getIntent());
        super.onDataChanged(data, pageNum);
    }
    
    @Override
    public void onEmptyData(int pageNum) {
        mapModeState.readFromIntent(getIntent());
        super.onEmptyData(pageNum);
    }
    
    /**
     * Called once per creation with the chosen state. By default it writes the state onto the
     * activity's intent, which onDataChanged, onEmptyData and onSaveInstanceState later pass to
     * readFromIntent.
     */
    protected void onInitialized(BaseMapModeState mapModeState) {
        mapModeState.writeToIntent(getIntent());
    };
    
    @Override
    protected final void onInitialized(Bundle icicle) {
        super.onInitialized(icicle);
        
        int mapModeNum;
        ArrayList<BaseMapModeState> mapModeStates;
        
        // A saved bundle wins over the intent, so recreation keeps the last saved mode and states
        // rather than the launch extras. Missing keys give mode 0 and a null list.
        if(icicle != null) {
            mapModeNum = icicle.getInt(MAP_MODE_BUNDLE_KEY);
            mapModeStates = icicle.getParcelableArrayList(MAP_MODE_STATES_BUNDLE_KEY);
        } else {
            Intent intent = getIntent();
            
            // Try to get the shared map data from the intent
            
            mapModeNum = MobileTrysterIntentExtras.removeMapMode(-1, intent);
            mapModeStates = MobileTrysterIntentExtras.removeMapModeStates(intent);
        }
        
        // no map data means we have to conjure up some new stuff
        if(mapModeStates == null) {
            mapModeStates = new ArrayList<BaseMapModeState>(1);
        }
        
        BaseMapModeState relevantState = null;
        
        int n = mapModeStates.size();
        // Only the first state with a matching mode number is used. If none matches, a new state
        // for the mode number is added.
        for(int i = 0; i < n; ++i) {
            BaseMapModeState mapModeState = mapModeStates.get(i);
            if(mapModeNum == mapModeState.getMapModeNum()) {
                relevantState = mapModeState;
                onInitialized(mapModeState);
                break;
            }
        }
        // With states for modes 1 and 2 and mapModeNum 3, a new state for mode 3 is appended,
        // giving three states.
        if(relevantState == null) {
            relevantState = new BaseMapModeState(mapModeNum);
            mapModeStates.add(relevantState);
            onInitialized(relevantState);
        }
        
        this.mapModeState = relevantState;
        this.mapModeStates = mapModeStates;
    }
    
    /**
     * By default a long press is handled like a click.
     */
    protected void onLongPress(T listItem) {
        onClick(listItem);
    };
    
    protected abstract BaseListController<T, V> onCreateMaplistController();  
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retv;
        
        // Before onCreateOptionsMenu runs, showMapMenuItem is null and this test is false.
        if(item.equals(showMapMenuItem)) {
            Intent launcherIntent = new Intent();
            onPrepareMapActivity(launcherIntent);
            startActivity(launcherIntent);
            retv = true;
        } else {
            retv = super.onOptionsItemSelected(item);
        }
        
        return retv;
    }
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if the map activity is already in the task, the
     * activities above it are finished. Focal position 0 and the animate event are defaults;
     * ShowOnMapAction overwrites both after calling this.
     */
    protected void onPrepareMapActivity(Intent launcherIntent) {
        launcherIntent.setClass(this, mapActivityClass);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcherIntent.setAction(BaseMapActivity.INTENT_ACTION_MAPLIST_RELAUNCH);
        
        MobileTrysterIntentExtras.setMapMode(mapModeState.getMapModeNum(), launcherIntent);
        MobileTrysterIntentExtras.setMapModeStates(mapModeStates, launcherIntent);
        MobileTrysterIntentExtras.setFocalPosition(0, launcherIntent);
        MobileTrysterIntentExtras.setMapEvent(Events.ON_ANIMATE, launcherIntent);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Restores the action saved in onSaveInstanceState, since startUpdater decides between
        // loading and replaying by an intent's action.
        getIntent().setAction(state.getString(INTENT_ACTION_BUNDLE_KEY));
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        Intent intent = getIntent();
    
        BaseMapModeState mapModeState = this.mapModeState;
        // The state calls readFromIntent before the list is written, so the bundle holds the state
        // as updated from the intent.
        mapModeState.readFromIntent(intent);
        
        outState.putInt(MAP_MODE_BUNDLE_KEY, mapModeState.getMapModeNum());
        outState.putParcelableArrayList(MAP_MODE_STATES_BUNDLE_KEY, mapModeStates);
        outState.putString(INTENT_ACTION_BUNDLE_KEY, intent.getAction());
    }
    
    @Override
    protected final AsyncPageUpdater<? extends BaseListActivity<T, V>, V> startUpdater(Intent intent) {
        AsyncPageUpdater<? extends BaseListActivity<T, V>, V> updater;
        // A page action starts a real update through the subclass. Any other action replays the
        // page held in the mode state and returns null, so no updater runs.
        if(AsyncPageUpdater.INTENT_ACTION_PAGE_ACTION.equals(intent.getAction())) {
            updater = postCreateStartUpdater(intent);
        } else {
            BaseMapModeState mapModeState = this.mapModeState;
            onDataChanged(mapModeState.getPageData(), mapModeState.getPageNum());
            updater = null;
        }
        return updater;
        
    }
    
    protected abstract AsyncPageUpdater<? extends BaseMaplistActivity<T, V>, V> postCreateStartUpdater(Intent intent);   
    
    /**
     * Opens the map activity at the list's current focal position with a tap event. The cast needs
     * the activity to be a BaseMaplistActivity; any other activity fails with a
     * ClassCastException.
     */
    public static class ShowOnMapAction<V extends Parcelable> implements Action<BaseListItem<V>, V> {
        public void execute(BaseListItem<V> focalItem, Activity activity, Object... contextArgs) {
            @SuppressWarnings("unchecked")
            BaseMaplistActivity<BaseListItem<V>, V> maplistActivity = (BaseMaplistActivity<BaseListItem<V>, V>) activity;
            
            Intent launcherIntent = new Intent();
            
            maplistActivity.onPrepareMapActivity(launcherIntent);
            MobileTrysterIntentExtras.setFocalPosition(maplistActivity.getBaseListController().getFocalPosition(), launcherIntent);
            MobileTrysterIntentExtras.setMapEvent(Events.ON_TAP, launcherIntent);
            
            maplistActivity.startActivity(launcherIntent);
        }
    }
}
