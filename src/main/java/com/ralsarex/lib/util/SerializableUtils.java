/*
 * Converts objects to Java-serialized byte arrays and back, logging any failure and returning
 * null. A caller therefore cannot tell a failure from a stored null.
 */
package com.ralsarex.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from byte arrays, for objects kept as database blobs.
 */
public class SerializableUtils {

    /**
     * Returns the serialized form of obj (null is serialized too), or null when obj cannot be
     * serialized.
     */
    public static byte[] toByteArray(Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Closing flushes the stream's buffered data into bos; reading bos before this could
            // return an incomplete stream.
            oos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            LogUtils.e("toByteArray", e);
            return null;
        }
    }

    /**
     * Reads back an object written by toByteArray. An empty or unreadable blob gives null.
     */
    public static Object formBytes(byte[] bytes) {
        // This check avoids the header read, which would throw on an empty array. Reading also
        // gives null when the stored class is absent or has changed incompatibly.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            LogUtils.e("formBytes", e);
            return null;
        }
    }
}
