/*
 * Models a command whose body depends on the inherited code g. A zero g means a long followed by
 * three strings, 1007 means one string kept in i, any other non-positive value leaves every field
 * unset, and a positive value is only logged. b() hands a_5, b_2, c and d to the base in the order
 * they are read, but never i. The accessors return a_5, b_2, c and d, and toString labels them
 * with entries from z.
 */
package cn.jpush.proto.common.commands;

import java.nio.ByteBuffer;

public final class k extends h {
  long a_5;
  String b_2;
  String c;

  String d;

  String i;

  public k(e c, ByteBuffer b) {
    super(c, b);
  }

  public final long a() {
    return a_5;
  }

  @Override
  protected final void b() {
    super.b();
    // The order matches the g == 0 branch of c(): the long first, then the three strings in field
    // order.
    a(a_5);
    a(b_2);
    a(c);
    a(d);
  }

  @Override
  protected final void c() {
    super.c();
    // 返回码大于0时只记录日志，不解析包体
    if (g > 0) {
      cn.jpush.proto.common.utils.b.b(z[0] + g + z[1] + h);
    } else {
      ByteBuffer buf = f;
      // Only g values of 0 and 1007 read anything; for example g == -1 falls through both tests
      // and leaves the buffer untouched.
      if (g == 0) {
        a_5 = buf.getLong();
        b_2 = cn.jpush.proto.common.utils.a.b(buf);
        c = cn.jpush.proto.common.utils.a.b(buf);
        d = cn.jpush.proto.common.utils.a.b(buf);
      } else if (g == 1007) {
        i = cn.jpush.proto.common.utils.a.b(buf);
      }
    }
  }

  public final String g() {
    return b_2;
  }

  public final String h() {
    return c;
  }

  public final String i() {
    return d;
  }

  @Override
  public final String toString() {
    // The label slots are used in the order 6, 5, 3, 4, 2; field i does not appear in this text.
    return z[6] + a_5 + z[5] + b_2 + z[3] + c + z[4] + d + z[2] + super.toString();
  }

  private static final String[] z;

  // 解码字符串表
  static {
    // Each pass XORs the chars of text with a key picked by position mod 5, interns the result and
    // stores it in the current slot. Because state starts at -1, the default branch fills slot 0,
    // then cases 0 to 5 fill slots 1 to 6, and case 5 assigns the finished table to z.
    String[] table = new String[7];
    int index = 0;
    String text = "";
    int state = -1;
    outer:
    while (true) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int pos = 0;
      int decoded;
      if (length <= 1) {
        decoded = 0;
      } else {
        decoded = 1;
      }
      while (true) {
        if (decoded == 0) {
          int keyPos = pos;
          char[] buf = chars;
          while (true) {
            char ch = buf[pos];
            int key;
            switch (keyPos % 5) {
              case 0:
                key = 31;
                break;

              case 1:
                key = 77;
                break;

              case 2:
                key = 89;
                break;

              case 3:
                key = 29;
                break;

              default:
                key = 122;
                break;
            }
            buf[pos] = (char) (key ^ ch);
            pos = keyPos + 1;
            if (length != 0) {
              break;
            }
            buf = chars;
            keyPos = pos;
            pos = length;
          }
          decoded = 1;
          continue;
        }
        if (length <= pos) {
          String value = new String(chars).intern();
          switch (state) {
            case 0:
              table[index] = value;
              index = 2;
              text = "";
              state = 1;
              continue outer;
            case 1:
              table[index] = value;
              index = 3;
              text = "";
              state = 2;
              continue outer;
            case 2:
              table[index] = value;
              index = 4;
              text = "";
              state = 3;
              continue outer;
            case 3:
              table[index] = value;
              index = 5;
              text = "";
              state = 4;
              continue outer;
            case 4:
              table[index] = value;
              index = 6;
              text = "";
              state = 5;
              continue outer;
            case 5:
              table[index] = value;
              z = table;
              break outer;
            default:
              table[index] = value;
              index = 1;
              text = "";
              state = 0;
              continue outer;
          }
        }
        decoded = 0;
      }
    }
  }
}
