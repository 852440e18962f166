/*
 * Stand-in for the push SDK's packet head (cn.jpush.proto.common.commands.e), handed to the
 * constructors of the app's commands i and k. Nothing in the app reads a head, so it holds nothing.
 */
package cn.jpush.proto.common.commands;

public class e {
}
