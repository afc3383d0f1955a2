package com.meldatia.sahara.interfaces;

import android.view.View;

import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.ReachItem;

import java.util.List;

/**
 * Interface used to communicate home screen clicks from adapter to listing fragment. Data is sent out
 * across to the interface via {@link OnHomeItemClickListener#onHomeItemClick(int, int, List, List, View)}
 */
public interface OnHomeItemClickListener {
    void onHomeItemClick(int globalSectionPosition, int insetItemPosition, List<BaseModel> items, List<ReachItem> remoteConfigParamList, View view);
}
