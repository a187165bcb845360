/*
 * Shows a MobileTryst as a list row and reports its map position. newView inflates the
 * mobile_tryst_list_item layout and bind fills its tag, blurb, event time and location fields,
 * using a fixed blurb for example trysts. getBuilder returns the item itself, and coordinates and
 * street address are read from the tryst's Location.
 */
package com.fenvetor.android.mobiletryster.list;

import android.view.View;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.data.MobileTrystExample;
import com.fenvetor.android.mobiletryster.item.LatLongItem;

public class MobileTrystListItem 
extends BaseListItem<MobileTryst>
implements 
LatLongItem<MobileTryst>, 
BaseListItem.ViewBuilder<BaseListItem<MobileTryst>,MobileTryst>
{
  public MobileTrystListItem ( MobileTryst mobileTryst ) { 
    super(mobileTryst); 
  }
  
  @Override
  public boolean bind ( View view ) {
    TextView blurb = (TextView)view.findViewById ( R.id.blurb );
    // Made visible up front because only a null blurb hides it further down, so a view hidden by
    // an earlier bind shows it again.
    blurb.setVisibility ( View.VISIBLE );  
    
    TextView tag = (TextView)view.findViewById ( R.id.tag );
    // The tag field is the layout test; without it bind returns false.
    if ( tag != null ) {
      MobileTryst mobileTryst    = getDatum();
      tag.setText(mobileTryst.getTag());
      
      // An example tryst shows only a fixed blurb. Event time and location are cleared.
      if ( mobileTryst instanceof MobileTrystExample ) {
        blurb.setText(R.string.mobile_tryst_example);
        ((TextView)view.findViewById(R.id.event_time)).setText(null);
        ((TextView)view.findViewById(R.id.location)).setText(null);
      } else {
        String blurbString = mobileTryst.getBlurb();
        if ( blurbString != null ) {
          // Long blurbs are cut to their first 80 characters plus an ellipsis and then wrapped in
          // double quotes; a 100-character blurb becomes 80 characters, three dots and two quote
          // marks, 85 in all.
          if ( blurbString.length() > 80 ) {
            blurbString = blurbString.substring(0, 80) + "...";
          }
          blurb.setText("\""+blurbString+"\"");
        } else {
          blurb.setVisibility ( View.GONE );  
        }
        
        TextView eventTime = (TextView)view.findViewById(R.id.event_time);
        eventTime.setText ( mobileTryst.getEventTimeString("-\n") );
        
        TextView location = (TextView)view.findViewById(R.id.location);
        location.setText ( mobileTryst.getLocation().toString(", ") );
      }
    } else {
      return false;
    }
    return true;
  }

  @Override
  public ViewBuilder<? extends BaseListItem<MobileTryst>, MobileTryst> 
  getBuilder () { return this; }
  
  @Override
  public Double getLatitude() { 
    return getDatum().getLocation().getLatitude(); 
  }

  @Override
  public Double getLongitude() { 
    return getDatum().getLocation().getLongitude(); 
  }
  
  @Override
  public String getStreetAddress () { 
    return getDatum().getLocation().getAddress(); 
  }
  
  @Override
  public View newView( 
      BaseListActivity<BaseListItem<MobileTryst>,MobileTryst> listActivity 
  ) {
    return listActivity.getLayoutInflater().inflate(
        R.layout.mobile_tryst_list_item, null
    );
  }

}
