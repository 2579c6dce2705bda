/*
 * Holds named negative int result codes from -1000 to -1009, one per failure kind, so a returned
 * value can be compared with a name instead of a raw number; none of them overlaps zero or
 * positive values.
 */
package com.soldaza.printerutils;

public class ErrorCode {
    /// 错误.
    public final static int ERROR = -1000;
    /// 空指针异常.
    public final static int NULLPOINTER = -1001;
    /// 无权限.
    public final static int NOPERMISSION = -1002;
    /// 无效的参数.
    public final static int INVALPARAM = -1003;
    /// 异常.
    public final static int EXCEPTION = -1004;
    /// 未连接.
    public final static int NOTCONNECTED = -1005;
    /// 未打开.
    public final static int NOTOPENED = -1006;
    /// 未实现.
    public final static int NOTIMPLEMENTED = -1007;
    /// 无蓝牙设备.
    public final static int NOBLUETOOTH = -1008;
    /// 未知错误.
    public final static int UNKNOWBLE = -1009;
}
