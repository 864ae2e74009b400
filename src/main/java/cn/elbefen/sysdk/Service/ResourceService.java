/*
 * Lets the app replace certain SDK resources with custom ones taken from the application context.
 * Each getter maps a few known SDK ids to custom resources and throws Resources.NotFoundException
 * for every other id. It also throws for every id while useAppConfiguration is false, which is its
 * starting value. The single instance comes from Init and getInstance.
 */
package cn.elbefen.sysdk.Service;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.IResourceService;
import cn.elbefen.sysdk.R;

public class ResourceService implements IResourceService {
    @Override
    public String[] getStringArray(@ArrayRes int id) throws Resources.NotFoundException {
        // Only the tab name and tab class arrays have custom versions; the exception message shows
        // the id in hex, e.g. id 255 gives "#0xff".
        if(useAppConfiguration) {
            if (R.array.main_tab_name == id) {
                return mApp.getApplication().getApplicationContext().getResources().getStringArray(R.array.custom_main_tab_name);
            } else if (R.array.main_tab_class == id) {
                return mApp.getApplication().getApplicationContext().getResources().getStringArray(R.array.custom_main_tab_class);
            }
        }
        throw new Resources.NotFoundException("String array resource ID #0x"
                + Integer.toHexString(id));
    }

    @Override
    public Drawable getDrawable(@DrawableRes int id) throws Resources.NotFoundException {
        if(useAppConfiguration) {
            // The ids matched here come from R.id; the login logo and the about logo both map to
            // the same custom logo drawable.
            if (R.id.iv_login_header == id) {
                return mApp.getApplication().getApplicationContext().getResources().getDrawable(R.drawable.iv_custom_login_header);
            } else if (R.id.iv_login_logo == id) {
                return mApp.getApplication().getApplicationContext().getResources().getDrawable(R.drawable.iv_custom_login_logo);
            } else if (R.id.about_logo == id) {
                return mApp.getApplication().getApplicationContext().getResources().getDrawable(R.drawable.iv_custom_login_logo);
            }
        }
        throw new Resources.NotFoundException("String drawableRes resource ID #0x"
                + Integer.toHexString(id));
    }
    @Override
    public String getString(@StringRes int id) throws Resources.NotFoundException {
        if(useAppConfiguration) {
            // Only the about-screen name, matched by its R.id value, has a custom string.
            if (R.id.txt_about_name == id) {
                return mApp.getApplication().getApplicationContext().getResources().getString(R.string.custom_txt_about_name);
            }
        }
        throw new Resources.NotFoundException("String string resource ID #0x"
                + Integer.toHexString(id));
    }

    @Override
    public TypedArray obtainTypedArray(@ArrayRes int id) throws Resources.NotFoundException{
        if(useAppConfiguration) {
            // Only the tab resources array has a custom typed array.
            if (R.array.main_tab_resources == id) {
                return mApp.getApplication().getApplicationContext().getResources().obtainTypedArray(R.array.custom_main_tab_resources);
            }
        }
        throw new Resources.NotFoundException("String ArrayRes resource ID #0x"
                + Integer.toHexString(id));
    }

    private ResourceService(IApplication app)
    {
        mApp = app;
    }
    private IApplication mApp;
    private static ResourceService mResourceService=null;
    /**
     * Package-visible switch; while false, every getter throws for every id.
     */
    boolean useAppConfiguration=false;
    public static ResourceService Init(IApplication app)
    {
        // Only the first call builds the instance; later calls ignore their argument.
        if(null== mResourceService)
        {
            mResourceService = new ResourceService(app);
        }
       return  getInstance();
    }
    public static ResourceService getInstance(){
        return mResourceService;
    }
}
