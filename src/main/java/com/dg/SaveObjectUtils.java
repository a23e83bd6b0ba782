package com.dg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Reads and writes values in a private SharedPreferences file chosen by name. The file is reopened
 * from the context on each call. Simple wrapper types are read with defaults. Any serializable
 * object is stored as Java-serialized bytes, Base64-encoded into a string under its key, and
 * decoded back by getObject.
 */
public class SaveObjectUtils {
	private Context context;
	private String name;

	/**
	 * 使用这个构造函数一定要为SaveObjectUtils类里面的context和name赋值
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            SharedPreferences的名字
	 */
	public SaveObjectUtils(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * 判断某个key值是否存在
	 * 
	 * @param key
	 *            要存储文件的key
	 * @return true表示存在key
	 */
	public boolean contains(String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * 
	 * @param key
	 *            要存储文件的key
	 * @param clazz
	 *            对应基本数据类型的包装类，int对应Integer，String对应String等等
	 * @return
	 */
	public <T> T getValue(String key, Class<T> clazz) {
		// The constructor assigns context, so this throws only when null was passed in.
		if (context == null)
			throw new RuntimeException("请先调用带有context，name参数的构造！");
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return getValue(key, clazz, sp);
	}

	/**
	 *         序列化，将对象保存到到xml文件中
	 * @param key
	 * @param object
	 */
	public void setObject(String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		String objectVal = null;
		try {
			oos = new ObjectOutputStream(baos);
			// A non-serializable object throws NotSerializableException, an IOException. It is
			// caught, so nothing is stored.
			oos.writeObject(object);
			byte[] buffer = baos.toByteArray();
			// getObject decodes with the same DEFAULT flag, so the two must stay in step.
			objectVal = new String(Base64.encode(buffer, Base64.DEFAULT));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, objectVal);
			// commit writes synchronously before returning.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null)
					baos.close();
				if (oos != null)
					oos.close();
			} catch (IOException o) {
				o.printStackTrace();
			}
		}
	}

	/**
	 * 获得对象
	 * @param key
	 * @return
	 */
	public <T> T getObject(String key,Class<T> object) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		T t = null;

		// Returns null when the key is missing or when reading fails.
		if (sp.contains(key)) {
			String objectVal = sp.getString(key, null);
			byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);

			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			ObjectInputStream ois = null;

			try {
				ois = new ObjectInputStream(bais);
				// The class argument is not checked against what is read, so a mismatch surfaces
				// as a ClassCastException where the caller uses the result.
				t = (T) ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bais != null)
						bais.close();
					if (ois != null)
						ois.close();
				} catch (IOException o) {
					o.printStackTrace();
				}
			}
		}
		return t;
	}

	/**
	 * 内部方法
	 * 
	 * @param key
	 *            要存储文件的key
	 * @param clazz
	 *            对应基本数据类型的包装类，int对应Integer，String对应String等等
	 * @param sp
	 *            上下文对应的Sp
	 * @return
	 */
	private <T> T getValue(String key, Class<T> clazz, SharedPreferences sp) {
		// 包装类没有无参构造，直接比较类型
		if (clazz == Integer.class)
			return (T) Integer.valueOf(sp.getInt(key, 0));
		// A missing String key gives "" rather than null. Missing numeric keys give 0 and missing
		// Boolean keys give false.
		if (clazz == String.class)
			return (T) sp.getString(key, "");
		if (clazz == Boolean.class)
			return (T) Boolean.valueOf(sp.getBoolean(key, false));
		if (clazz == Long.class)
			return (T) Long.valueOf(sp.getLong(key, 0L));
		if (clazz == Float.class)
			return (T) Float.valueOf(sp.getFloat(key, 0.0F));
		// Any other class, such as Double.class, yields null.
		return null;
	}
}
