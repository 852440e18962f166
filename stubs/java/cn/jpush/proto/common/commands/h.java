/*
 * Stand-in for the push SDK's command base class (cn.jpush.proto.common.commands.h), the base of the
 * app's commands i and k. A command has a body (f); its head (e) is not kept.
 * Reading: the constructor, given a body, calls c(): the base reads the return code g (a short) and,
 * when it is above 0, the message h; the subclass then reads its own fields.
 * Writing: b() starts a fresh body; the subclass appends with a(String), a(long), b(int), c(int).
 * Strings are a short length and UTF-8 bytes (see utils.a).
 */
package cn.jpush.proto.common.commands;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public abstract class h {

    protected ByteBuffer f; // body
    protected int g; // return code
    protected String h; // message sent with a return code above 0

    public h(e head, ByteBuffer body) {
        this.f = body;
        if (body != null) {
            c();
        }
    }

    /** starts the body; subclasses call super.b() and then append their fields */
    protected void b() {
        f = ByteBuffer.allocate(64);
    }

    /** reads the return code (and its message); subclasses call super.c() and then read their fields */
    protected void c() {
        g = f.getShort();
        if (g > 0) {
            h = cn.jpush.proto.common.utils.a.b(f);
        }
    }

    protected final void a(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        room(2 + bytes.length);
        f.putShort((short) bytes.length);
        f.put(bytes);
    }

    protected final void a(long value) {
        room(8);
        f.putLong(value);
    }

    /** writes a short */
    protected final void b(int value) {
        room(2);
        f.putShort((short) value);
    }

    protected final void c(int value) {
        room(4);
        f.putInt(value);
    }

    private void room(int needed) {
        if (f.remaining() < needed) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(f.capacity() * 2, f.position() + needed));
            f.flip();
            bigger.put(f);
            f = bigger;
        }
    }

    @Override
    public String toString() {
        return "code=" + g + (h == null ? "" : " message=" + h);
    }
}
