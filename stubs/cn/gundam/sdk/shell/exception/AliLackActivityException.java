/* Stand-in: the channel game SDK's exception: a call got no activity. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
