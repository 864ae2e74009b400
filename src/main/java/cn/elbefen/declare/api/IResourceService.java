package cn.elbefen.declare.api;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Replacement resources of the app. An id without a replacement throws NotFoundException, and the
 * callers then use their own resource.
 */
public interface IResourceService {
    String[] getStringArray(int id) throws Resources.NotFoundException;

    Drawable getDrawable(int id) throws Resources.NotFoundException;

    String getString(int id) throws Resources.NotFoundException;

    TypedArray obtainTypedArray(int id) throws Resources.NotFoundException;
}
