/*
 * Resolves Android resource IDs at runtime from a resource type name and an entry name, so SDK
 * code can find its resources inside whichever app package hosts it. getIdByName asks
 * Resources.getIdentifier. getIdByName11 and getIdsByName instead use reflection over the nested
 * classes of the package's R class. Every method logs and swallows lookup failures, returning 0 or
 * null rather than throwing.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.util.Log;

public class MResource
{

	public static int getIdByName(Context context, String className, String name)
	{
		String packageName = context.getPackageName();
		int id = 0;
		try
		{
			// getIdentifier returns 0 when no resource of that type and name exists, so 0 is also
			// the not-found value for callers.
			id = context.getResources().getIdentifier(name, className, packageName);
		}
		catch (IllegalArgumentException e)
		{
			Log.e("catch", "err: ", e);
			Log.e("findID-err", "异常：IllegalArgumentException");
		}
		catch (SecurityException e)
		{
			Log.e("catch", "err: ", e);
			Log.e("findID-err", "异常：SecurityException");
		}
		return id;
	}

	public static int getIdByName11(Context context, String className, String name)
	{
		String packageName = context.getPackageName();
		int id = 0;
		
		try
		{
			// The R class is looked up under the context's package name, so an R class compiled
			// under any other package is not searched.
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> r_desiredClass = null;
			for (int i = 0; i < classes.length; i++)
			{
				// Nested class names have the form Outer$Inner, so for a class named ending in
				// "R$layout" the part after '$' is "layout", which is compared with className.
				String rightClassName = classes[i].getName().split("\\$")[1];
				if (rightClassName.equals(className))
				{
					r_desiredClass = classes[i];
					break;
				}
			}
			if (r_desiredClass != null)
			{
				// The field is static, so the object passed to getInt is ignored; a missing field
				// lands in the NoSuchFieldException handler and id stays 0.
				id = r_desiredClass.getField(name).getInt(r_desiredClass);
			}
		}
		catch (ClassNotFoundException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (IllegalArgumentException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (SecurityException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (IllegalAccessException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (NoSuchFieldException e)
		{
			Log.e("catch", "err: ", e);
		}
		
		return id;
	}

	public static int[] getIdsByName(Context context, String className, String name)
	{
		String packageName = context.getPackageName();
		int[] id = null;
		try
		{
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> r_desiredClass = null;
			for (int i = 0; i < classes.length; i++)
			{
				String rightClassName = classes[i].getName().split("\\$")[1];
				if (rightClassName.equals(className))
				{
					r_desiredClass = classes[i];
					break;
				}
			}

			if (r_desiredClass != null)
			{
				Object obj = r_desiredClass.getField(name).get(r_desiredClass);
				// Only array-valued fields are returned; a scalar field leaves id null instead of
				// reaching the int[] cast.
				if (obj != null && obj.getClass().isArray())
				{
					id = (int[]) r_desiredClass.getField(name).get(r_desiredClass);
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (IllegalArgumentException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (SecurityException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (IllegalAccessException e)
		{
			Log.e("catch", "err: ", e);
		}
		catch (NoSuchFieldException e)
		{
			Log.e("catch", "err: ", e);
		}
		return id;
	}
}
