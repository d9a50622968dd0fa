/*
 * Resolves Android resource ids from a resource type and entry name inside the app's own package,
 * and wraps findViewById on an Activity or a View so views can be looked up by numeric id or by
 * such a name. Every name-based method goes through getIdentifier, which returns 0 for a null
 * context or a null or empty name. Resources also returns 0 for a name it cannot find.
 */
package com.cylanex.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 这个类实现了 findViewById 同样通过重载 做了几点改造
 * 1 支持通过任意资源名字查找id
 * 2 通过id资源 ,重载的 支持 Activity View
 *
 * */
public class ViewUtils {
    /**
     * These are the defType strings that Resources.getIdentifier expects. Passing "id" with the
     * name "foo" locates the entry that code writes as R.id.foo.
     */
    public static final String LAYOUT = "layout";
    public static final String ID = "id";
    public static final String STYLE = "style";
    public static final String DRAWABLE = "drawable";
    public static final String COLOR = "color";

    public static <T extends View> T find(Activity context, int id) {
        return context.findViewById(id);
    }
    public static <T extends View> T find(View context,int id){
        return context.findViewById(id);
    }
    public static <T extends View> T find(Activity context,String defType,String name){
        return context.findViewById(getIdByName(context, defType, name));
    }
    /**
     * The View variant borrows the view's Context for the lookup, then searches only that view and
     * its descendants.
     */
    public static <T extends View> T find(View context,String defType,String name){
        return context.findViewById(getIdByName(context.getContext(), defType, name));
    }

    public static <T extends View> T findId(Activity context,String name){
        return context.findViewById(getIdByName(context,ID,name));
    }

    public static <T extends View> T findId(View context , String name){
        return context.findViewById(getIdByName(context.getContext(),ID,name));
    }



    public static int getDrawable(Context context,String name){
        return getIdentifier(context, name, DRAWABLE, context.getPackageName());
    }
    public static int getStyle(Context context,String name){
        return getIdentifier(context, name, STYLE, context.getPackageName());
    }
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, ID, context.getPackageName());
    }
    public static int getIdByName(Context context,String defType,String name){
        return getIdentifier(context, name, defType, context.getPackageName());
    }

    public static int getColor(Context context,String name){
        return getIdentifier(context, name, COLOR, context.getPackageName());
    }

    public static int getLayout(Context context,String name){
        return getIdentifier(context, name, LAYOUT, context.getPackageName());
    }

    /**
     * key is used as the package name, and every caller here passes context.getPackageName(), so
     * only this app's resources can match.
     */
    public static int getIdentifier(Context context, String name, String defType, String key) {
        if(context!=null && !(name==null || name.length()==0)){
            return context.getResources().getIdentifier(name, defType, key);
        }
        return 0;
    }
    public static int getAnim(Context context,String name ){
        return getIdentifier(context, name, "anim", context.getPackageName());
    }
    /**
     * A name that does not resolve gives an empty string, instead of handing id 0 to getString,
     * which would throw NotFoundException.
     */
    public static String getString(Context context, String name) {
        int id =getIdentifier(context,name,"string",context.getPackageName());
        if(id==0)return "";
        return context.getResources().getString(id);
    }
}
