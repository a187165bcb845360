package com.fenvetor.android.mobiletryster.list;

import android.content.res.Resources;

import com.fenvetor.android.mobiletryster.data.MobileTryst;

import java.util.ArrayList;

public class MobileTrystListController 
extends BaseListController<MobileTrystListItem,MobileTryst> {
  
  /** 
   * Constructor. Here we take in the kind of activity that will fully support
   * the specified list items, as a convenient way of parameterizing this class.
   * @param instance a MobileTrystListActivity
   */
  public MobileTrystListController (
      BaseListActivity<MobileTrystListItem,MobileTryst> instance
  ) {
    super ( instance ); 
  }
  
  /**
   * Overrides the batch method so one timestamp, read once before the loop, is shared by every
   * item's marker decor. All rows are decorated against the same instant, and resources are
   * fetched once. The list is sized to the input; empty input gives an empty list.
   */
  @Override
  public ArrayList<MobileTrystListItem> newListItems( 
    ArrayList<MobileTryst> listData 
  ) {
    BaseListActivity<MobileTrystListItem,MobileTryst> activity 
      = getListActivity();
    Resources resources = activity.getResources();
    int nMobileTrysts = listData.size();
    ArrayList<MobileTrystListItem> listItems 
      = new ArrayList<MobileTrystListItem>(nMobileTrysts);
    long timestamp = System.currentTimeMillis();
    for ( int i = 0; i < nMobileTrysts; i++ ) {
      MobileTryst mobileTryst = listData.get(i);
      MobileTrystListItem listItem = new MobileTrystListItem(mobileTryst);
      mobileTryst.setMarkerDecor( listItem, timestamp, i, resources );
      listItem.setMarkerTitle(null);
      listItems.add(listItem);
    }
    return listItems;
  }
  
}
