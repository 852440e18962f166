/*
 * Stand-in for the push SDK's byte helper (cn.jpush.proto.common.utils.a):
 * b(ByteBuffer) reads a string written as a short length and that many UTF-8 bytes.
 */
package cn.jpush.proto.common.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class a {

    public static String b(ByteBuffer buffer) {
        int length = buffer.getShort() & 0xFFFF;
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
