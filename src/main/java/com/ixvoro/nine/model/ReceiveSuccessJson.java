package com.ixvoro.nine.model;

/**
 * 支付结果的返回；DengDaiActivity 只声明了这个类型的字段，不读任何成员
 */
public class ReceiveSuccessJson {
}
