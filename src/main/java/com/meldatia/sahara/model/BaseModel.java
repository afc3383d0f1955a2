/*
 * Marker type that makes its models usable both with Java serialization and as Android
 * Parcelables.
 */
package com.meldatia.sahara.model;

import android.os.Parcelable;

import java.io.Serializable;

public interface BaseModel extends Serializable, Parcelable{


}
