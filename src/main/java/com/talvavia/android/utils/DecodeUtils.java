/*
 * Converts a Serializable object graph into a Base64 string through Java serialization, and
 * base64Decode turns such a string back into an object, so the result can be kept wherever only
 * text fits.
 */
package com.talvavia.android.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DecodeUtils {

    /**
     * 将对象序列化后进行 Base64 编码，传回编码后的字符串
     *
     * @param object 要序列化的对象
     * @return String
     */
    public static String base64Encode(Object object) throws IOException {
        ObjectOutputStream objectOutputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // A non-serializable object anywhere in the graph makes writeObject throw
            // NotSerializableException, an IOException passed on to the caller.
            objectOutputStream.writeObject(object);
            // Base64.DEFAULT wraps long output into lines; base64Decode also uses DEFAULT, so the
            // two stay compatible.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } finally {
            if (objectOutputStream != null) {
                objectOutputStream.close();
            }
        }
    }

    /**
     * base64 解码并反序列化出对象
     *
     * @param content Base64 字符串
     * @return Object，content 为 null 时返回 null
     */
    public static Object base64Decode(String content) throws IOException, ClassNotFoundException {
        if (content == null) {
            return null;
        }
        ObjectInputStream inputStream = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is not among
            // the declared exceptions.
            inputStream = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(content, Base64.DEFAULT)));
            // The caller must cast the result; ClassNotFoundException arises when the serialized
            // class cannot be loaded.
            return inputStream.readObject();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }


}
