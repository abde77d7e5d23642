/*
 * Maps a class to its generated counterpart, whose canonical name ends in "_". It either returns
 * that class or a new Fragment instance of it. When the given class lacks the "_", one is appended
 * and the class is loaded with Class.forName. A null class, a missing class and a class that
 * cannot be instantiated all end in a null result.
 */
package com.talmetra.arena.tools;

import android.support.v4.app.Fragment;

public class ClassUtils {

	// 得到对应的以"_"结尾的生成类的Fragment实例
	public static Fragment getAAFragment(final Class<?> cls) {
		if (cls == null) {
			return null;
		}
		// A class already ending in "_" is instantiated directly through its no-arg constructor.
		if (cls.getCanonicalName().endsWith("_"))
			try {
				return (Fragment) cls.newInstance();
			} catch (InstantiationException e) {
				return null;
			} catch (IllegalAccessException e) {
				return null;
			}
		String clsName = cls.getCanonicalName() + "_";
		try {
			Class<?> cls_ = Class.forName(clsName);
			return (Fragment) cls_.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			new RuntimeException("Cannot find class for" + clsName, e);
		}
		return null;
	}

	public static long getSoleCode(final Class<?> cls) {
		// The value is milliseconds since the epoch plus the class hash code, so two calls for the
		// same class in the same millisecond return the same value.
		return (new java.util.Date()).getTime() + cls.hashCode();
	}

	public static Class<?> getAAClass(final Class<?> cls) {
		if (cls == null) {
			return null;
		}
		if (cls.getCanonicalName().endsWith("_"))
			return cls;
		String clsName = cls.getCanonicalName() + "_";
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			new RuntimeException("Cannot find class for" + clsName, e);
		}
		return null;
	}
}
