package com.zenredex.mojing.global.model;

import java.io.Serializable;

/**
 * 供应商。只作为 GuideVO 的一个字段出现，没有代码读取它的内容。
 */
public class SupplierVO implements Serializable {

}
