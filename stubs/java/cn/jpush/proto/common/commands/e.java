/*
 * Stand-in for the push SDK's packet head (cn.jpush.proto.common.commands.e), the base of the
 * first commit's commands i and k. Holds the command number, the version and the request id.
 */
package cn.jpush.proto.common.commands;

public class e {

    int a; // command
    int b; // version
    long c; // request id

    public e(int command, int version, long requestId) {
        this.a = command;
        this.b = version;
        this.c = requestId;
    }

    @Override
    public String toString() {
        return "[head command=" + a + ", version=" + b + ", rid=" + c + "]";
    }
}
