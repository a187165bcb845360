/*
 * Holds paging state for one map mode: page number, bounds, page action, last-page flag, data
 * limit and the loaded page items. It moves that state between screens in two ways. writeToIntent
 * and readFromIntent exchange only the numeric fields as intent extras, with defaults filling gaps
 * on write and -1 meaning absent on read. writeToParcel and the creator serialize every field,
 * including page data. Each numeric field is a nullable Integer, so "not set" stays distinct from
 * zero. Subclasses reuse the parcel format by extending InternalMapModeStateCreator and overriding
 * newMapModeState.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;

import java.util.ArrayList;

public class BaseMapModeState implements Parcelable {

    /**
     * Parcelable requires this static CREATOR; it rebuilds a plain BaseMapModeState using the
     * shared parcel reading in InternalMapModeStateCreator.
     */
    public static final Creator<BaseMapModeState> CREATOR = new InternalMapModeStateCreator<BaseMapModeState>() {

        @Override
        public BaseMapModeState[] newArray(int size) {
            return new BaseMapModeState[size];
        }

        @Override
        protected BaseMapModeState newMapModeState(int mapModeNum) {
            return new BaseMapModeState(mapModeNum);
        }

    };

    Integer lastPageFlag;

    /**
     * Final, so neither reset nor readFromIntent changes it; it is fixed at construction or read
     * first from a parcel.
     */
    final int mapModeNum;

    Integer numPageDataLimit;

    Integer pageActionFlag;

    ArrayList pageData;

    Integer pageLeftBound;

    Integer pageNum;

    Integer pageRightBound;

    public BaseMapModeState(int mapModeNum) {
        this.mapModeNum = mapModeNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getLastPageFlag() {
        return lastPageFlag;
    }

    public Integer getMapModeNum() {
        return mapModeNum;
    }

    public Integer getNumPageDataLimit() {
        return numPageDataLimit;
    }

    public Integer getPageActionFlag() {
        return pageActionFlag;
    }

    public ArrayList getPageData() {
        return pageData;
    }

    public Integer getPageLeftBound() {
        return pageLeftBound;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageRightBound() {
        return pageRightBound;
    }

    /**
     * Only fields whose extra is present are overwritten, so a partial result intent leaves the
     * other fields as they were. A stored extra of -1 is treated the same as a missing one.
     * pageData is not read here.
     */
    public void readFromIntent(Intent stateChangedResultIntent) {
        // -1 marks an extra that is absent from the intent
        int pageNum = MobileTrysterIntentExtras.getPageNum(-1, stateChangedResultIntent);
        if (pageNum != -1) {
            this.pageNum = pageNum;
        }
        int pageLeftBound = MobileTrysterIntentExtras.getPageLeftBound(-1, stateChangedResultIntent);
        if (pageLeftBound != -1) {
            this.pageLeftBound = pageLeftBound;
        }
        int pageRightBound = MobileTrysterIntentExtras.getPageRightBound(-1, stateChangedResultIntent);
        if (pageRightBound != -1) {
            this.pageRightBound = pageRightBound;
        }
        int pageActionFlag = MobileTrysterIntentExtras.getPageActionFlag(-1, stateChangedResultIntent);
        if (pageActionFlag != -1) {
            this.pageActionFlag = pageActionFlag;
        }
        int lastPageFlag = MobileTrysterIntentExtras.getLastPageFlag(-1, stateChangedResultIntent);
        if (lastPageFlag != -1) {
            this.lastPageFlag = lastPageFlag;
        }
        int numPageDataLimit = MobileTrysterIntentExtras.getNumPageDataLimit(-1, stateChangedResultIntent);
        if (numPageDataLimit != -1) {
            this.numPageDataLimit = numPageDataLimit;
        }
    }

    /**
     * Clears every field back to null except mapModeNum, which is final.
     */
    public void reset() {
        pageNum = null;
        pageLeftBound = null;
        pageRightBound = null;
        pageActionFlag = null;
        lastPageFlag = null;
        numPageDataLimit = null;
        pageData = null;
    }

    public void setLastPageFlag(Integer lastPageFlag) {
        this.lastPageFlag = lastPageFlag;
    }

    public void setNumPageDataLimit(Integer numPageDataLimit) {
        this.numPageDataLimit = numPageDataLimit;
    }

    public void setPageActionFlag(Integer pageActionFlag) {
        this.pageActionFlag = pageActionFlag;
    }

    public void setPageData(ArrayList pageData) {
        this.pageData = pageData;
    }

    public void setPageLeftBound(Integer pageLeftBound) {
        this.pageLeftBound = pageLeftBound;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageRightBound(Integer pageRightBound) {
        this.pageRightBound = pageRightBound;
    }

    /**
     * Every numeric field is always written, with nulls replaced by 0, or by NEXT_PAGE_ACTION for
     * the page action. So a reset state launches at page 0 with the next-page action. For example,
     * pageNum null and pageLeftBound 3 give extras page 0 and left bound 3. pageData is not
     * written; it travels only through parcels.
     */
    public void writeToIntent(Intent launcherIntent) {
        Integer pageNum = this.pageNum;
        if (pageNum != null) {
            MobileTrysterIntentExtras.setPageNum(pageNum, launcherIntent);
        } else {
            MobileTrysterIntentExtras.setPageNum(0, launcherIntent);
        }
        Integer pageLeftBound = this.pageLeftBound;
        if (pageLeftBound != null) {
            MobileTrysterIntentExtras.setPageLeftBound(pageLeftBound, launcherIntent);
        } else {
            MobileTrysterIntentExtras.setPageLeftBound(0, launcherIntent);
        }
        Integer pageRightBound = this.pageRightBound;
        if (pageRightBound != null) {
            MobileTrysterIntentExtras.setPageRightBound(pageRightBound, launcherIntent);
        } else {
            MobileTrysterIntentExtras.setPageRightBound(0, launcherIntent);
        }
        Integer pageActionFlag = this.pageActionFlag;
        if (pageActionFlag != null) {
            MobileTrysterIntentExtras.setPageActionFlag(pageActionFlag, launcherIntent);
        } else {
            MobileTrysterIntentExtras.setPageActionFlag(AsyncPageUpdater.NEXT_PAGE_ACTION, launcherIntent);
        }
        Integer lastPageFlag = this.lastPageFlag;
        if (lastPageFlag != null) {
            MobileTrysterIntentExtras.setLastPageFlag(lastPageFlag, launcherIntent);
        } else {
            MobileTrysterIntentExtras.setLastPageFlag(0, launcherIntent);
        }
        Integer numPageDataLimit = this.numPageDataLimit;
        if (numPageDataLimit != null) {
            MobileTrysterIntentExtras.setNumPageDataLimit(numPageDataLimit, launcherIntent);
        } else {
            MobileTrysterIntentExtras.setNumPageDataLimit(0, launcherIntent);
        }
    }

    /**
     * The write order must match createFromParcel exactly. For example, with pageNum 2, every
     * other field null and no data, the ints written are mapModeNum, 1, 2 and then six 0 markers.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // each optional field is preceded by 1 when present and 0 when null
        dest.writeInt(mapModeNum);
        Integer pageNum = this.pageNum;
        if (pageNum != null) {
            dest.writeInt(1);
            dest.writeInt(pageNum);
        } else {
            dest.writeInt(0);
        }
        Integer pageLeftBound = this.pageLeftBound;
        if (pageLeftBound != null) {
            dest.writeInt(1);
            dest.writeInt(pageLeftBound);
        } else {
            dest.writeInt(0);
        }
        Integer pageRightBound = this.pageRightBound;
        if (pageRightBound != null) {
            dest.writeInt(1);
            dest.writeInt(pageRightBound);
        } else {
            dest.writeInt(0);
        }
        Integer pageActionFlag = this.pageActionFlag;
        if (pageActionFlag != null) {
            dest.writeInt(1);
            dest.writeInt(pageActionFlag);
        } else {
            dest.writeInt(0);
        }
        Integer lastPageFlag = this.lastPageFlag;
        if (lastPageFlag != null) {
            dest.writeInt(1);
            dest.writeInt(lastPageFlag);
        } else {
            dest.writeInt(0);
        }
        Integer numPageDataLimit = this.numPageDataLimit;
        if (numPageDataLimit != null) {
            dest.writeInt(1);
            dest.writeInt(numPageDataLimit);
        } else {
            dest.writeInt(0);
        }
        ArrayList pageData = this.pageData;
        if (pageData != null) {
            dest.writeInt(1);
            // writeList needs every element to be a type Parcel can write, such as a Parcelable or
            // a String.
            dest.writeList(pageData);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Shared reader for the parcel format. Subclasses supply newMapModeState so the fields are
     * filled on the right subtype. Fields are assigned directly because this class is nested in
     * the state class.
     */
    protected static abstract class InternalMapModeStateCreator<T extends BaseMapModeState> implements
            Parcelable.Creator<T> {

        @SuppressWarnings("unchecked")
        @Override
        public T createFromParcel(Parcel source) {
            // The reads mirror writeToParcel: mode number first, then a 1 or 0 marker before each
            // optional field.
            int mapMode = source.readInt();
            T mapModeState = newMapModeState(mapMode);
            if (source.readInt() == 1) {
                mapModeState.pageNum = source.readInt();
            }
            if (source.readInt() == 1) {
                mapModeState.pageLeftBound = source.readInt();
            }
            if (source.readInt() == 1) {
                mapModeState.pageRightBound = source.readInt();
            }
            if (source.readInt() == 1) {
                mapModeState.pageActionFlag = source.readInt();
            }
            if (source.readInt() == 1) {
                mapModeState.lastPageFlag = source.readInt();
            }
            if (source.readInt() == 1) {
                mapModeState.numPageDataLimit = source.readInt();
            }
            if (source.readInt() == 1) {
                // Uses the class loader of the concrete creator class to instantiate any
                // Parcelable items in the list.
                mapModeState.pageData = source.readArrayList(getClass().getClassLoader());
            }
            return mapModeState;
        }

        protected abstract T newMapModeState(int mapMode);

    }

}
