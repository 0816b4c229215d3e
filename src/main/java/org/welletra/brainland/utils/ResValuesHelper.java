/*
 * Gives static access to string, color, dimension, array and identifier resources through a
 * Context stored by create(), which must run first.
 */
package org.welletra.brainland.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResValuesHelper {

	/**
	 * Контекст
	 */
	private static Context context;
	private static Resources res;

	/**
	 * Unlike the other getters, this one has no null guard, so calling it before create() throws
	 * NullPointerException.
	 */
	public static String getString(int resKey) {
		return context.getString(resKey);
	}

	public static int getColor(int resKey) {
		return getResources() != null ? res.getColor(resKey) : 0;
	}

	public static float getDimension(int resKey) {
		return getResources() != null ? res.getDimension(resKey) : 0;
	}

	public static String[] getStringArray(int resKey) {
		return getResources() != null ? res.getStringArray(resKey) : new String[]{};
	}

    /**
     * Fills res lazily from context. It returns null until create() has run, and the guarded
     * getters then return 0 or an empty array.
     */
    public static Resources getResources()
    {
        if(res==null&&context!=null)
            res=context.getResources();
        return res;
    }

	public static int getIdentifier(String name, String resType) {
		return getResources() != null ? res.getIdentifier(name, resType, context.getPackageName()) : 0;
	}

	/**
	 * Инициализация
	 * 
	 * @param contextCl
	 *            - контекст
	 */
	public static void create(Context contextCl) {
		context=contextCl;
		res = context.getResources();
	}

}
