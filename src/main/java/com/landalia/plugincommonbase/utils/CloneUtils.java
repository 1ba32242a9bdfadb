/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading a new object graph back from those bytes. deepClone chains the two
 * private helpers, and each helper catches and prints its own exceptions and yields null, so a
 * failure reaches the caller only as a null result.
 */
package com.landalia.plugincommonbase.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *
 * 实现对象的深拷贝
 *
 * 此工具类使用序列化和反序列化方式，因为所有序列化的对象必须实现了java.io.Serializable接口，
 */
public final class CloneUtils {

    /**
     * 对某个对象的深拷贝
     *
     * 实现思路是将对象转化成bytes再转化成对应的对象。
     *
     * @param data 实现Serializable接口的对象
     * @param <T> 对象type
     * @return 返回深拷贝后的对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepClone(Serializable data) {
        if (data == null) {
            return null;
        }
        byte[] bytes = serializable2Bytes(data);
        // If serialization failed, bytes is null and bytes2Object returns null. The cast to T is
        // unchecked, so a type mismatch shows up as a ClassCastException where the caller assigns
        // the result.
        return (T) bytes2Object(bytes);
    }

    /**
     * 序列化对象
     *
     * @param serializable 专门序列化的接口
     * @return 返回对应的序列化好的byte[]
     */
    private static byte[] serializable2Bytes(Serializable serializable) {
        byte[] bytes = null;
        if (serializable != null) {
            ObjectOutputStream oos = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                // Every object reachable from the argument must be Serializable; if one is not,
                // writeObject throws, the catch below prints it and bytes stays null.
                oos.writeObject(serializable);

                bytes = baos.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * 反序列化对象
     *
     * @param bytes bytes
     */
    private static Object bytes2Object(byte[] bytes) {
        Object result = null;
        if (bytes != null) {
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
                result = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
