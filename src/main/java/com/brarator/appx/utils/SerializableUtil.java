/*
 * Converts objects and lists to Base64 text by Java serialization, and converts that text back, so
 * that they can be stored as strings. list2String and obj2Str write with ObjectOutputStream and
 * then encode the bytes. string2List and str2Obj decode the text and then read the object back. A
 * class that cannot be found while reading yields null after its stack trace is printed.
 */
package com.brarator.appx.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class SerializableUtil {

	/**
	 * 将list转换成String方便存储
	 * 
	 * @param <E>
	 * @param list
	 * @return
	 */
	public static <E> String list2String(List<E> list) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(list);
		// Base64.DEFAULT wraps lines. Elements that are not Serializable make
		// writeObject throw.
		String listString = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
		oos.close();
		return listString;
	}

	// 序列化
	public static String obj2Str(Object obj) throws IOException {
		// A null object is stored as the empty string rather than being serialized.
		String str = "";
		if(obj==null){
			return str;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		str = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
		oos.close();
		return str;
	}

	// 反序列化
	public static Object str2Obj(String str) throws StreamCorruptedException, IOException {
		byte[] bytes = android.util.Base64.decode(str.getBytes(), android.util.Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);

		Object result = null;
		try {
			// If the class of a stored object is unknown, the result stays null instead of an
			// exception reaching the caller.
			result = ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将String类型转换成list
	 * 
	 * @param listString
	 */
	@SuppressWarnings("unchecked")
    public static <E> List<E> string2List(String listString) throws StreamCorruptedException, IOException {
		byte[] bytes = android.util.Base64.decode(listString.getBytes(), android.util.Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);

		List<E> result = null;
		try {
			// The cast checks only that the object is a List; element types are unchecked, so a
			// wrong element type fails later, where an element is used.
			result = (List<E>) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}
